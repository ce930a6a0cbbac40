// Stand-in for com.alexfu.sqlitequerybuilder.builder.SelectOrderByBuilder (alexfu
// sqlitequerybuilder, not served by any registry): "... ORDER BY <column>", given a direction by desc().
package com.alexfu.sqlitequerybuilder.builder;

public final class SelectOrderByBuilder {

    private final String sql;

    SelectOrderByBuilder(String sql) {
        this.sql = sql;
    }

    public SelectOrderTermBuilder desc() {
        return new SelectOrderTermBuilder(sql + " DESC");
    }
}
