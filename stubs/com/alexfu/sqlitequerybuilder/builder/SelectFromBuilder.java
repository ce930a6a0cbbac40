// Stand-in for com.alexfu.sqlitequerybuilder.builder.SelectFromBuilder (alexfu sqlitequerybuilder, not
// served by any registry): "... FROM <table>", continued by where(..) or orderBy(..).
package com.alexfu.sqlitequerybuilder.builder;

public final class SelectFromBuilder {

    private final String sql;

    SelectFromBuilder(String sql) {
        this.sql = sql;
    }

    public SelectWhereBuilder where(String condition) {
        return new SelectWhereBuilder(sql + " WHERE " + condition);
    }

    public SelectOrderByBuilder orderBy(String column) {
        return new SelectOrderByBuilder(sql + " ORDER BY " + column);
    }
}
