/*
 * Turns one row of the apps table into its package name, the per-row step of
 * observeSelectedPackages before the names are gathered into a set.
 */
package com.obviza.spoilers.db;

import android.database.Cursor;

import io.reactivex.functions.Function;

import kotlin.jvm.internal.Intrinsics;

final class PackageNameMapper<T, R> implements Function {

    public static final PackageNameMapper INSTANCE = new PackageNameMapper();

    @Override
    public Object apply(Object o) {
        return readPackageName((Cursor) o);
    }

    public final String readPackageName(Cursor cursor) {
        Intrinsics.checkParameterIsNotNull(cursor, "cursor");
        String columnName = Db.AppsTable.COLUMN_PACKAGE_NAME;
        // Looking the column up by name lets this work with the SELECT * query; a missing column
        // throws.
        String str = cursor.getString(cursor.getColumnIndexOrThrow(columnName));
        Intrinsics.checkExpressionValueIsNotNull(str, "getString(getColumnIndexOrThrow(columnName))");
        return str;
    }
}
