// Stand-in for com.alexfu.sqlitequerybuilder.api.SQLiteQueryBuilder (the alexfu sqlitequerybuilder
// library, which no registry serves). Only the SELECT path the app calls; it writes the SQL text.
package com.alexfu.sqlitequerybuilder.api;

import com.alexfu.sqlitequerybuilder.builder.SelectBuilder;

public final class SQLiteQueryBuilder {

    private SQLiteQueryBuilder() {
    }

    public static SelectBuilder select(String... fields) {
        return new SelectBuilder(fields);
    }
}
