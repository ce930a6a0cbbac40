/*
 * Singleton RxJava function that turns a stored numeric string into a DismissMethod.
 */
package com.obviza.spoilers.util;

import com.obviza.spoilers.data.local.DismissMethod;

import io.reactivex.functions.Function;

import kotlin.jvm.internal.Intrinsics;

// Maps the stored preference value, an index into DismissMethod, to its constant
final class DismissMethodMapper<T, R> implements Function {
    public static final DismissMethodMapper INSTANCE = new DismissMethodMapper();

    public final DismissMethod toDismissMethod(String it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
        // "0" gives the first constant; non-numeric text throws NumberFormatException, and an
        // index outside values() throws ArrayIndexOutOfBoundsException.
        return DismissMethod.values()[Integer.parseInt(it)];
    }

    @Override
    public Object apply(Object value) {
        return this.toDismissMethod((String) value);
    }
}
