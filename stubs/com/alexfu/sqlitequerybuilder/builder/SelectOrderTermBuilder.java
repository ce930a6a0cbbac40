// Stand-in for com.alexfu.sqlitequerybuilder.builder.SelectOrderTermBuilder (alexfu
// sqlitequerybuilder, not served by any registry): the ordered query, ready to build.
package com.alexfu.sqlitequerybuilder.builder;

public final class SelectOrderTermBuilder {

    private final String sql;

    SelectOrderTermBuilder(String sql) {
        this.sql = sql;
    }

    public String build() {
        return sql;
    }
}
