// Stand-in for com.alexfu.sqlitequerybuilder.builder.SelectWhereBuilder (alexfu sqlitequerybuilder,
// not served by any registry): "... WHERE <condition>", built as is or continued by orderBy(..).
package com.alexfu.sqlitequerybuilder.builder;

public final class SelectWhereBuilder {

    private final String sql;

    SelectWhereBuilder(String sql) {
        this.sql = sql;
    }

    public SelectOrderByBuilder orderBy(String column) {
        return new SelectOrderByBuilder(sql + " ORDER BY " + column);
    }

    public String build() {
        return sql;
    }
}
