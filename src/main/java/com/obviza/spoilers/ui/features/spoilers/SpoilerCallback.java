package com.obviza.spoilers.ui.features.spoilers;

import com.obviza.spoilers.data.local.Spoiler;

/**
 * Receives the user's actions from the spoilers list.
 */
public interface SpoilerCallback {
    /**
     * Receives a copy that carries the new enabled state and is already stored in the adapter.
     */
    void onSpoilerToggled(Spoiler spoiler);
    void onSpoilerDeleted(Spoiler spoiler);
    void onSpoilerEdited(Spoiler spoiler);
    /**
     * Raised only from the error row's retry button.
     */
    void onRetryClicked();
}
