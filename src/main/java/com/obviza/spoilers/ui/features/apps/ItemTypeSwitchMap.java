/*
 * Two identical lookup tables, each sized to the number of AppsListItemType constants, map a
 * constant's ordinal to a case number from 1 to 4.
 */
package com.obviza.spoilers.ui.features.apps;

import com.obviza.spoilers.data.local.AppsListItemType;

public final class ItemTypeSwitchMap {
   public static final int[] $EnumSwitchMapping$0 = new int[AppsListItemType.values().length];
   public static final int[] $EnumSwitchMapping$1;

   static {
       // An ordinal with no entry here stays 0, so a constant added without a matching line maps
       // to no case.
       $EnumSwitchMapping$0[AppsListItemType.APP.ordinal()] = 1;
       $EnumSwitchMapping$0[AppsListItemType.LOADING.ordinal()] = 2;
       $EnumSwitchMapping$0[AppsListItemType.ERROR.ordinal()] = 3;
       $EnumSwitchMapping$0[AppsListItemType.EMPTY.ordinal()] = 4;
       $EnumSwitchMapping$1 = new int[AppsListItemType.values().length];
       $EnumSwitchMapping$1[AppsListItemType.APP.ordinal()] = 1;
       $EnumSwitchMapping$1[AppsListItemType.LOADING.ordinal()] = 2;
       $EnumSwitchMapping$1[AppsListItemType.ERROR.ordinal()] = 3;
       $EnumSwitchMapping$1[AppsListItemType.EMPTY.ordinal()] = 4;
   }
}
