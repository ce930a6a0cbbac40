/*
 * Converts lists of database spoiler records into Spoiler models for the repository's spoiler
 * stream. apply casts its input to a list of SpoilerDbo and passes it to mapToSpoilers. That
 * method copies id, name, enabled flag and keywords into one new Spoiler per record and keeps the
 * order, so an empty list gives an empty list.
 */
package com.obviza.spoilers.analytics;

import com.obviza.spoilers.data.dbo.SpoilerDbo;
import com.obviza.spoilers.data.local.Spoiler;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

final class SpoilerMapper<T, R> implements Function<T, R> {
   public static final SpoilerMapper INSTANCE = new SpoilerMapper();

   @Override
   @SuppressWarnings("unchecked")
   public R apply(T value) {
      return (R)this.mapToSpoilers((List<SpoilerDbo>)value);
   }

   public final List<Spoiler> mapToSpoilers(List<SpoilerDbo> it) {
      Intrinsics.checkParameterIsNotNull(it, "it");
      Iterable iterable = (Iterable)it;
      // Capacity hint: the input's size, or 10 when the input is not a Collection.
      Collection spoilers = (Collection)(new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10)));
      Iterator iterator = iterable.iterator();

      while(iterator.hasNext()) {
         Object item = iterator.next();
         SpoilerDbo dbo = (SpoilerDbo)item;
         spoilers.add(new Spoiler(dbo.getId(), dbo.getName(), dbo.isEnabled(), dbo.getKeywords()));
      }

      return (List)spoilers;
   }
}
