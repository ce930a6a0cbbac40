/*
 * Singleton RxJava function that wraps a loaded spoiler list in a Pair whose first value is always
 * false, rejecting a null list through the Kotlin null check.
 */
package com.obviza.spoilers.ui.features.spoilers;

import android.support.v4.util.Pair;

import com.obviza.spoilers.data.local.Spoiler;

import io.reactivex.functions.Function;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

final class SpoilerPairMapper<T, R> implements Function {
    public static final SpoilerPairMapper INSTANCE = new SpoilerPairMapper();

    public final Pair<Boolean, List<Spoiler>> toPair(List<Spoiler> it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
        return new Pair<>(false, it);
    }

    @Override
    public Object apply(Object value) {
        return this.toPair((List) value);
    }
}
