/*
 * Holds the table names, column names and CREATE statements for the two SQLite tables, spoilers
 * and app selection flags. The open helper runs the CREATE strings, and SpoilerDatabase builds its
 * queries, value maps and SqlBrite trigger keys from these names.
 */
package com.obviza.spoilers.db;

import android.support.annotation.Keep;

@Keep
public final class Db {

    public static final Db INSTANCE = new Db();

    @Keep
    public static final class SpoilersTable {

        public static final SpoilersTable INSTANCE = new SpoilersTable();

        public static final String TABLE_NAME = "spoilers";
        public static final String COLUMN_SPOILER_ID = "spoiler_id";
        public static final String COLUMN_NAME = "spoiler_name";
        public static final String COLUMN_CREATED = "spoiler_created";
        public static final String COLUMN_UPDATED = "spoiler_updated";
        public static final String COLUMN_KEYWORDS = "spoiler_keywords";
        public static final String COLUMN_ENABLED = "enabled";

        /**
         * spoiler_id is assigned by SQLite on insert, and a row inserted without an enabled value
         * starts disabled through its default of 0.
         */
        public static final String CREATE = "CREATE TABLE spoilers (\n                        spoiler_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,\n                        spoiler_name TEXT,\n                        spoiler_created INTEGER,\n                        spoiler_updated INTEGER,\n                        spoiler_keywords TEXT,\n                        enabled INTEGER DEFAULT 0\n                         ); ";

        private SpoilersTable() {}
    }

    @Keep
    public static final class AppsTable {
        public static final AppsTable INSTANCE = new AppsTable();

        public static final String TABLE_NAME = "apps";
        public static final String COLUMN_PACKAGE_NAME = "package_name";
        public static final String COLUMN_IS_SELECTED = "is_selected";

        /**
         * Making package_name the primary key turns a second insert for the same package into a
         * conflict, which saveSelectedApps relies on to switch to an update.
         */
        public static final String CREATE = "CREATE TABLE apps (\n                        package_name TEXT PRIMARY KEY,\n                        is_selected INTEGER\n                         ); ";

        private AppsTable() {}
    }

    private Db() {}
}
