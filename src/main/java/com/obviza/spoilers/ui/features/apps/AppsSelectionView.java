/*
 * Callbacks the app list adapter uses to report taps and refresh requests.
 */
package com.obviza.spoilers.ui.features.apps;

import com.obviza.spoilers.data.local.App;

public interface AppsSelectionView {
   void onAppClicked(App app);

   void onRefreshRequested();
}
