/*
 * Rebuilds a SpoilerDbo from one spoilers row; observeSpoilers applies it to each row of its
 * SELECT * result. Columns are read by name, and the stored keyword string is split back into a
 * list.
 */
package com.obviza.spoilers.db;

import android.database.Cursor;

import com.obviza.spoilers.data.dbo.SpoilerDbo;

import io.reactivex.functions.Function;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

final class SpoilerRowMapper<T, R> implements Function {
    public static final SpoilerRowMapper INSTANCE = new SpoilerRowMapper();

    @Override
    public Object apply(Object o) {
        return readSpoiler((Cursor) o);
    }

    public final SpoilerDbo readSpoiler(Cursor cursor) {
        Intrinsics.checkParameterIsNotNull(cursor, "cursor");
        long id = cursor.getLong(cursor.getColumnIndexOrThrow(Db.SpoilersTable.COLUMN_SPOILER_ID));
        String name = cursor.getString(cursor.getColumnIndexOrThrow(Db.SpoilersTable.COLUMN_NAME));
        Intrinsics.checkExpressionValueIsNotNull(name, "getString(getColumnIndexOrThrow(columnName))");
        long createdDate = cursor.getLong(cursor.getColumnIndexOrThrow(Db.SpoilersTable.COLUMN_CREATED));
        long updatedDate = cursor.getLong(cursor.getColumnIndexOrThrow(Db.SpoilersTable.COLUMN_UPDATED));
        // Only a stored 1 means enabled; 0, NULL or any other number reads as false.
        boolean enabled = cursor.getInt(cursor.getColumnIndexOrThrow(Db.SpoilersTable.COLUMN_ENABLED)) == 1;
        int keywordsColumnIndex = cursor.getColumnIndexOrThrow(Db.SpoilersTable.COLUMN_KEYWORDS);
        // A NULL keywords column becomes an empty string just below, so it reads as no keywords.
        String keywordsString = cursor.isNull(keywordsColumnIndex) ? null : cursor.getString(keywordsColumnIndex);

        List keywordsList;
        if (keywordsString == null) {
            keywordsString = "";
        }
        // Empty text gives an empty list rather than a list holding one empty string.
        if (keywordsString.length() == 0) {
            keywordsList = CollectionsKt.emptyList();
        } else {
            // Kotlin's split with limit 0 sets no limit and keeps empty pieces: "ring,ending"
            // gives ["ring", "ending"] and "a,,b" gives ["a", "", "b"].
            keywordsList = StringsKt.split(keywordsString, new String[]{","}, false,
                    0);
        }
        return new SpoilerDbo(
                id, name, createdDate, updatedDate, enabled, keywordsList);
    }
}
