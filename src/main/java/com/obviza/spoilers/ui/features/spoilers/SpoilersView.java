/*
 * List view contract the spoiler presenter drives to flag emptiness, show the tutorial and open
 * the editor.
 */
package com.obviza.spoilers.ui.features.spoilers;

import com.norvezo.common.base.ListMvpView;
import com.obviza.spoilers.data.local.SpoilersListItem;

public interface SpoilersView extends ListMvpView<SpoilersListItem> {

    void setHasSpoilers(boolean hasSpoilers);

    void showBlockersTutorial();

    void openBlockerEditor();
}
