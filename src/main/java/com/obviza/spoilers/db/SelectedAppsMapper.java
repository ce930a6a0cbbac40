/*
 * Converts the list of selected package names into a set, so observeSelectedPackages emits a
 * collection without duplicates whose equality ignores order when distinctUntilChanged compares
 * it.
 */
package com.obviza.spoilers.db;

import io.reactivex.functions.Function;

import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

final class SelectedAppsMapper<T, R> implements Function {
    public static final SelectedAppsMapper INSTANCE = new SelectedAppsMapper();

    @Override
    public Object apply(Object o) {
        return toSet((List<String>) o);
    }

    public final Set toSet(List it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
        return CollectionsKt.toSet(it);
    }
}
