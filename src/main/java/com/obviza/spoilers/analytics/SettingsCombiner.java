/*
 * Merges the latest background color, text color and dismiss method into one Config, as the
 * combiner for SpoilerRepository.observeSettings. The shared INSTANCE keeps no state, so one
 * object serves every subscription.
 */
package com.obviza.spoilers.analytics;

import com.obviza.spoilers.data.local.Config;
import com.obviza.spoilers.data.local.DismissMethod;

import io.reactivex.functions.Function3;

import kotlin.jvm.internal.Intrinsics;

final class SettingsCombiner<T1, T2, T3, R> implements Function3<Integer, Integer, DismissMethod, Config> {
   public static final SettingsCombiner INSTANCE = new SettingsCombiner();

   @Override
   public final Config apply(Integer bgColor, Integer textColor, DismissMethod dismissMethod) {
      // Each argument must be non-null. A null throws before any Config is built.
      Intrinsics.checkParameterIsNotNull(bgColor, "bgColor");
      Intrinsics.checkParameterIsNotNull(textColor, "textColor");
      Intrinsics.checkParameterIsNotNull(dismissMethod, "dismissMethod");
      return new Config(bgColor.intValue(), textColor.intValue(), dismissMethod);
   }
}
