/*
 * Tests the blocker editor, KeywordsActivity, end to end against the repository. It covers
 * creating a blocker from the list screen, editing an existing one, the enable rules of the add
 * and save controls, and the discard prompt on back. Every test starts after the three bundled
 * blockers are seeded, so a count of 3 means nothing was saved and a count of 4 means exactly one
 * new row. The helpers reach the toolbar's save item and title, set field text directly, and
 * remove a keyword chip once it is bound.
 */
package com.obviza.spoilers.ui.features.keywords;

import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.obviza.spoilers.R;
import com.obviza.spoilers.data.local.Spoiler;
import com.obviza.spoilers.ui.features.spoilers.SpoilersActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

import static com.obviza.spoilers.TestSupport.app;
import static com.obviza.spoilers.TestSupport.blocker;
import static com.obviza.spoilers.TestSupport.blockers;
import static com.obviza.spoilers.TestSupport.repo;
import static com.obviza.spoilers.TestSupport.row;
import static com.obviza.spoilers.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BlockerEditorTest {
    /**
     * Passing null builds the intent for a new blocker; passing a Spoiler opens the editor
     * prefilled for editing it.
     */
    private static KeywordsActivity open(Spoiler spoiler) {
        return Robolectric.buildActivity(KeywordsActivity.class, KeywordsActivity.Companion.createIntent(app(), spoiler)).setup().get();
    }

    private static MenuItem save(KeywordsActivity editor) {
        return ((Toolbar) editor.findViewById(R.id.keywordsToolbar)).getMenu().findItem(R.id.action_save);
    }

    private static String title(KeywordsActivity editor) {
        return ((Toolbar) editor.findViewById(R.id.keywordsToolbar)).getTitle().toString();
    }

    private static void type(KeywordsActivity editor, int id, String text) {
        ((EditText) editor.findViewById(id)).setText(text);
    }

    private static void removeChip(RecyclerView chips, String keyword) {
        // Chips bind asynchronously, so the close button is clicked only after the chip with that
        // text is present in the RecyclerView.
        waitFor("chip " + keyword, () -> row(chips, R.id.itemKeywordKeyword, keyword) != null);
        row(chips, R.id.itemKeywordKeyword, keyword).findViewById(R.id.itemKeywordClose).performClick();
    }

    @Before
    public void bundledBlockersSeeded() {
        // Seeding of the three bundled blockers completes before any test runs, so the later size
        // checks start from a known count.
        waitFor("bundled blockers", () -> blockers().size() == 3);
    }

    @Test
    public void addsBlockerFromTheListEndToEnd() {
        SpoilersActivity list = Robolectric.buildActivity(SpoilersActivity.class).setup().get();
        list.findViewById(R.id.spoilersAddSpoiler).performClick();
        // The intent that the list screen actually started is fed to a new editor, so this is the
        // same new-blocker path the list uses.
        KeywordsActivity editor = Robolectric.buildActivity(KeywordsActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("New blocker", title(editor));
        // The name is padded with spaces; the later lookup by "Trailers" shows the name is trimmed
        // when saved.
        type(editor, R.id.keywordsName, " Trailers ");
        type(editor, R.id.keywordsKeywordEdit, "teaser");
        editor.findViewById(R.id.keywordsAddKeyword).performClick();
        type(editor, R.id.keywordsKeywordEdit, "trailer");
        ((EditText) editor.findViewById(R.id.keywordsKeywordEdit)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        RecyclerView chips = editor.findViewById(R.id.keywordsRecyclerView);
        waitFor("2 chips", () -> chips.getChildCount() == 2);

        ((Toolbar) editor.findViewById(R.id.keywordsToolbar)).getMenu().performIdentifierAction(R.id.action_save, 0);
        assertTrue(editor.isFinishing());
        waitFor("saved", () -> blocker("Trailers") != null);
        // Keywords keep their entry order, and a new blocker is saved enabled.
        assertEquals(Arrays.asList("teaser", "trailer"), blocker("Trailers").getKeywords());
        assertTrue(blocker("Trailers").isEnabled());
        RecyclerView rows = list.findViewById(R.id.spoilersRecyclerView);
        waitFor("new row", () -> row(rows, R.id.spoilerName, "Trailers") != null);
    }

    @Test
    public void editPrefillsAndSaveKeepsIdAndEnabledState() {
        // addSpoiler returns the new id, which is used below to show that the edit updates this
        // row instead of inserting a new one.
        long id = repo().addSpoiler("Show", Arrays.asList("a", "b"), true).blockingGet();
        KeywordsActivity editor = open(blocker("Show"));
        assertEquals("Edit blocker", title(editor));
        assertEquals("Show", ((EditText) editor.findViewById(R.id.keywordsName)).getText().toString());
        RecyclerView chips = editor.findViewById(R.id.keywordsRecyclerView);
        waitFor("2 chips", () -> chips.getChildCount() == 2);
        // Save stays disabled until something differs from the prefilled values.
        assertFalse(save(editor).isEnabled());

        type(editor, R.id.keywordsName, "Shows");
        assertTrue(save(editor).isEnabled());
        removeChip(chips, "a");
        ((Toolbar) editor.findViewById(R.id.keywordsToolbar)).getMenu().performIdentifierAction(R.id.action_save, 0);
        assertTrue(editor.isFinishing());
        waitFor("saved", () -> blocker("Shows") != null);
        Spoiler saved = blocker("Shows");
        assertEquals(id, saved.getId());
        assertTrue(saved.isEnabled());
        assertEquals(Collections.singletonList("b"), saved.getKeywords());
        // Four rows: the three bundled blockers plus Show under its new name, so the edit inserted
        // no duplicate.
        assertEquals(4, blockers().size());
    }

    @Test
    public void addAndSaveButtonsFollowTheirRules() {
        KeywordsActivity editor = open(null);
        View add = editor.findViewById(R.id.keywordsAddKeyword);
        View empty = editor.findViewById(R.id.keywordsEmpty);
        assertFalse(add.isEnabled());
        assertFalse(save(editor).isEnabled());
        assertEquals(View.VISIBLE, empty.getVisibility());

        // Text that is only whitespace does not count as a keyword.
        type(editor, R.id.keywordsKeywordEdit, "  ");
        assertFalse(add.isEnabled());
        type(editor, R.id.keywordsKeywordEdit, "a");
        assertTrue(add.isEnabled());
        add.performClick();
        assertEquals(View.GONE, empty.getVisibility());
        // A keyword alone is not enough to save; a name is also required.
        assertFalse(save(editor).isEnabled());
        type(editor, R.id.keywordsKeywordEdit, "a");
        // The same keyword cannot be added twice, but "A" is allowed after "a", so the duplicate
        // check is case-sensitive.
        assertFalse(add.isEnabled());
        type(editor, R.id.keywordsKeywordEdit, "A");
        assertTrue(add.isEnabled());

        type(editor, R.id.keywordsName, "Show");
        assertTrue(save(editor).isEnabled());
        removeChip(editor.findViewById(R.id.keywordsRecyclerView), "a");
        // Removing the last keyword disables save again and brings back the empty hint.
        assertFalse(save(editor).isEnabled());
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    @Test
    public void backWithChangesAsksToDiscardOrStay() {
        KeywordsActivity unchanged = open(null);
        // With nothing changed, back finishes the editor at once without a dialog.
        unchanged.onBackPressed();
        assertTrue(unchanged.isFinishing());

        KeywordsActivity editor = open(null);
        type(editor, R.id.keywordsName, "Show");
        type(editor, R.id.keywordsKeywordEdit, "a");
        editor.findViewById(R.id.keywordsAddKeyword).performClick();
        editor.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor("dialog closed", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("finishing", editor::isFinishing);
        // Discarding saved nothing, so only the three bundled blockers remain.
        assertEquals(3, blockers().size());
    }
}
