/*
 * View contract for the app list; it adds nothing to ListMvpView of AppsListItem.
 */
package com.obviza.spoilers.ui.features.apps;

import com.norvezo.common.base.ListMvpView;
import com.obviza.spoilers.data.local.AppsListItem;

public interface AppsView extends ListMvpView<AppsListItem> {
}
