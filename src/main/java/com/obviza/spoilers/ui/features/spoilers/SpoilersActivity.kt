/*
 * Shows the user's spoiler blockers as a list and acts as the passive view for SpoilersPresenter.
 * onCreate sets up the toolbar, the list controller and the add button, then attaches itself to
 * the presenter and asks it to load items. The presenter then drives the screen through the
 * SpoilersView methods: list-state calls go to the ListLayoutController, and the others toggle the
 * help action, open the editor or start the tutorial. Row actions from SpoilersAdapter come back
 * through SpoilerCallback and are passed on to the presenter or open KeywordsActivity.
 */
package com.obviza.spoilers.ui.features.spoilers

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AlertDialog
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageButton
import android.widget.Switch
import com.getkeepsafe.taptargetview.TapTarget
import com.getkeepsafe.taptargetview.TapTargetSequence
import com.norvezo.common.base.ListLayoutController
import com.obviza.spoilers.R
import com.obviza.spoilers.data.local.Spoiler
import com.obviza.spoilers.data.local.SpoilersListItem
import com.obviza.spoilers.di.ActivityComponent
import com.obviza.spoilers.ui.base.BaseActivity
import com.obviza.spoilers.ui.features.keywords.KeywordsActivity
import javax.inject.Inject

class SpoilersActivity : BaseActivity(), SpoilerCallback, SpoilersView {

    /**
     * Filled through injectDependencies; reading it before injection throws
     * UninitializedPropertyAccessException.
     */
    @Inject lateinit var presenter: SpoilersPresenter
    /**
     * Nullable so onDestroy can drop it; every view call uses ?., so presenter calls arriving
     * after destroy do nothing.
     */
    private var spoilerList: ListLayoutController<SpoilersListItem>? = null
    /**
     * These getters call findViewById on each access instead of caching, and only resolve after
     * setContentView has run.
     */
    private val spoilersToolbar: Toolbar get() = findViewById(R.id.spoilersToolbar)
    private val spoilersRefresh: SwipeRefreshLayout get() = findViewById(R.id.spoilersRefresh)
    private val spoilersEmpty: View get() = findViewById(R.id.spoilersEmpty)
    private val spoilersRecyclerView: RecyclerView get() = findViewById(R.id.spoilersRecyclerView)
    private val spoilersAddSpoiler: View get() = findViewById(R.id.spoilersAddSpoiler)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_spoilers)

        spoilersToolbar.title = getString(R.string.title_blockers)
        spoilersToolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material)
        spoilersToolbar.setNavigationOnClickListener { onBackPressed() }

        spoilersToolbar.inflateMenu(R.menu.blockers)
        // The listener returns true for every item id, so any menu click counts as handled, not
        // only help.
        spoilersToolbar.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.action_help -> {
                    presenter.onHelpClicked()
                }
            }
            true
        }

        // Pull-to-refresh is switched off, though the layout is still handed to the list
        // controller.
        spoilersRefresh.isEnabled = false

        // Column count comes from a resource, so it can differ per screen configuration.
        val columns = resources.getInteger(R.integer.columns_spoilers)
        spoilerList = ListLayoutController(
                spoilersRefresh,
                spoilersEmpty,
                spoilersRecyclerView,
                DefaultItemAnimator(),
                SpoilersAdapter(this),
                columns,
                presenter)

        spoilersAddSpoiler.setOnClickListener {
            presenter.onAddBlockerClicked()
        }

        // The view is attached before loadItems, so whatever the presenter delivers has a screen
        // to land on.
        presenter.attachView(this)
        presenter.loadItems()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from KeywordsActivity asks the presenter again.
        presenter.showBlockersTutorialIfNeeded()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when {
            // The up item does the same as the toolbar navigation icon.
            item.itemId == android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onDestroy() {
        // Presenter and infinite loader are detached before super.onDestroy so no callbacks reach
        // a destroyed activity.
        presenter.detachView()
        spoilerList?.detachInfiniteLoader()
        spoilerList = null
        super.onDestroy()
    }

    override fun showLoading() {
        spoilerList?.showLoading()
    }

    override fun showItems(items: List<SpoilersListItem>) {
        spoilerList?.showItems(items)
    }

    override fun showEmpty() {
        spoilerList?.showEmpty()
    }

    override fun resetPaging() {
        spoilerList?.resetPaging()
    }

    override fun onRetryClicked() {
        presenter.retryLoading()
    }

    override fun onSpoilerToggled(spoiler: Spoiler) {
        presenter.updateSpoiler(spoiler)
    }

    override fun onSpoilerDeleted(spoiler: Spoiler) {
        // Deletion waits for confirmation; removeSpoiler runs only from the positive button, and
        // the null negative listener just dismisses.
        AlertDialog.Builder(this)
                .setTitle(R.string.delete_spoiler_title)
                .setPositiveButton(R.string.delete, { _, _ -> presenter.removeSpoiler(spoiler) })
                .setNegativeButton(R.string.cancel, null)
                .show()
    }


    override fun onSpoilerEdited(spoiler: Spoiler) {
        // Passes the chosen spoiler; openBlockerEditor passes null instead to create a new one.
        startActivity(KeywordsActivity.createIntent(this, spoiler))
    }

    override fun showBlockersTutorial() {
        // If row 0 is already bound to a blocker, the tutorial starts at once; otherwise it is
        // deferred to a layout listener.
        if (spoilersRecyclerView.findViewHolderForAdapterPosition(0) is SpoilersAdapter.SpoilerViewHolder) {
            showTutorial()
        } else {
            // Wait until the first item is laid out before showing the tutorial
            spoilersRecyclerView.viewTreeObserver.addOnGlobalLayoutListener(object: ViewTreeObserver.OnGlobalLayoutListener {
                // Runs on every layout pass until position 0 holds a blocker row, so the tutorial
                // waits for the first blocker to be laid out.
                override fun onGlobalLayout() {
                    if (spoilersRecyclerView.findViewHolderForAdapterPosition(0) is SpoilersAdapter.SpoilerViewHolder) {
                        showTutorial()
                        // The listener removes itself after the first success, so one request
                        // shows the tutorial once.
                        spoilersRecyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                }
            })
        }
    }

    override fun setHasSpoilers(hasSpoilers: Boolean) {
        // Hides the help action when there are no spoilers.
        spoilersToolbar.menu.findItem(R.id.action_help).isVisible = hasSpoilers
    }

    override fun openBlockerEditor() {
        startActivity(KeywordsActivity.createIntent(this, null))
    }

    override fun injectDependencies(activityComponent: ActivityComponent) {
        activityComponent.injectSpoilersActivity(this)
    }

    private fun showTutorial() {
        // Only called once position 0 holds a spoiler row, so the cast holds.
        val viewHolder : SpoilersAdapter.SpoilerViewHolder = spoilersRecyclerView.findViewHolderForAdapterPosition(0) as SpoilersAdapter.SpoilerViewHolder
        // Targets run in order: the first row's switch, its edit button, then the add button. With
        // considerOuterCircleCanceled and continueOnCancel, tapping outside a circle cancels that
        // target but the sequence moves on to the next.
        TapTargetSequence(this)
                .targets(TapTarget.forView(viewHolder.containerView!!.findViewById<Switch>(R.id.spoilerSwitch), getString(R.string.blockers_tutorial_switch_title), null)
                        .cancelable(true)
                        .outerCircleColor(R.color.tap_target_outer_circle),
                        TapTarget.forView(viewHolder.containerView!!.findViewById<ImageButton>(R.id.spoilerEdit), getString(R.string.blockers_tutorial_edit_title))
                                .cancelable(true)
                                .outerCircleColor(R.color.tap_target_outer_circle),
                        TapTarget.forView(spoilersAddSpoiler, getString(R.string.blockers_tutorial_add_title))
                                .cancelable(true)
                                .outerCircleColor(R.color.tap_target_outer_circle))
                .considerOuterCircleCanceled(true)
                .continueOnCancel(true)
                .start()
    }
}
