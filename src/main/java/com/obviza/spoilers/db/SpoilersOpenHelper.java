/*
 * Opens the spoilers.db file at schema version 1, turns on foreign-key enforcement for each
 * connection and creates both tables when the file is first made.
 */
package com.obviza.spoilers.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SpoilersOpenHelper extends SQLiteOpenHelper {
    public static final Companion Companion = new Companion(null);

    public SpoilersOpenHelper(Context context) {
        super(context, "spoilers.db", null, 1);
        Intrinsics.checkParameterIsNotNull(context, "context");
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        Intrinsics.checkParameterIsNotNull(db, "db");
        super.onConfigure(db);

        db.execSQL("PRAGMA foreign_keys=ON;");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Intrinsics.checkParameterIsNotNull(db, "db");
        // Both CREATE statements share one transaction, so a failure leaves neither table behind.
        db.beginTransaction();

        try {
            db.execSQL(Db.SpoilersTable.CREATE);
            db.execSQL(Db.AppsTable.CREATE);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Intrinsics.checkParameterIsNotNull(db, "db");
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
