/*
 * Rx Function that wraps a list of App in a Pair whose first value is false; the single shared
 * INSTANCE serves every caller.
 */
package com.obviza.spoilers.ui.features.apps;

import android.support.v4.util.Pair;

import com.obviza.spoilers.data.local.App;

import io.reactivex.functions.Function;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

final class AppsPairMapper implements Function {

   public static final AppsPairMapper INSTANCE;

   @Override
   public Object apply(Object value) {
       // The raw input is cast to List, so any other type fails with ClassCastException.
       return this.mapToPair((List)value);
   }

   public final Pair<Boolean, List<App>> mapToPair(List<App> it) {
       Intrinsics.checkParameterIsNotNull(it, "it");
       return new Pair<>(false, it);
   }

   static {
       AppsPairMapper mapper = new AppsPairMapper();
       INSTANCE = mapper;
   }
}
