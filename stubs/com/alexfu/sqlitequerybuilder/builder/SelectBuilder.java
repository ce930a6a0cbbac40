// Stand-in for com.alexfu.sqlitequerybuilder.builder.SelectBuilder (alexfu sqlitequerybuilder, not
// served by any registry): "SELECT <fields>", continued by from(..).
package com.alexfu.sqlitequerybuilder.builder;

public final class SelectBuilder {

    private final String sql;

    public SelectBuilder(String... fields) {
        this.sql = "SELECT " + String.join(",", fields);
    }

    public SelectFromBuilder from(String table) {
        return new SelectFromBuilder(sql + " FROM " + table);
    }
}
