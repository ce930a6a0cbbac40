/*
 * Reads the integer in the first column of a cursor row, for the single-row COUNT(*) query that
 * observeSelectedCount maps with mapToOne.
 */
package com.obviza.spoilers.db;

import android.database.Cursor;

import io.reactivex.functions.Function;

import kotlin.jvm.internal.Intrinsics;

final class CountMapper<T, R> implements Function {
    public static final CountMapper INSTANCE = new CountMapper();

    @Override
    public Object apply(Object o) {
        return readCount((Cursor) o);
    }

    public final int readCount(Cursor cursor) {
        Intrinsics.checkParameterIsNotNull(cursor, "cursor");
        return cursor.getInt(0);
    }
}
