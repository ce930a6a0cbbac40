/*
 * Sorts App objects alphabetically by name using Kotlin's compareValues. An element that is not an
 * App fails the cast.
 */
package com.obviza.spoilers.analytics;

import com.obviza.spoilers.data.local.App;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class NameComparator<T> implements Comparator<T> {
   @Override
   public final int compare(T a, T b) {
      return ComparisonsKt.compareValues(((App)a).getName(), ((App)b).getName());
   }
}
