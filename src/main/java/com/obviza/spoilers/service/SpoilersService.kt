/*
 * Runs as an accessibility service that covers on-screen text containing spoiler keywords with
 * label overlays. On create it subscribes to the repository for spoilers, selected apps, display
 * settings and an update-required flag, and it schedules remote config fetches. Each event from a
 * selected app walks the event window's node tree and records every matching node with its screen
 * bounds. Those records are then paired with a growing set of attached TextView overlays: paired
 * overlays move over their nodes and the rest collapse to zero size. Dismissing an overlay stores
 * its view id and text, so that content is skipped until the next window state change.
 */
package com.obviza.spoilers.service

import android.accessibilityservice.AccessibilityService
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.support.v4.content.res.ResourcesCompat
import android.support.v4.widget.TextViewCompat
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.WindowManager.LayoutParams
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED
import android.view.accessibility.AccessibilityNodeInfo
import android.view.accessibility.AccessibilityWindowInfo.TYPE_ACCESSIBILITY_OVERLAY
import android.widget.TextView

import com.obviza.spoilers.R
import com.obviza.spoilers.SpoilersApplication
import com.obviza.spoilers.analytics.AnalyticsLogger
import com.obviza.spoilers.analytics.RemoteConfigHelper
import com.obviza.spoilers.analytics.SpoilerRepository
import com.obviza.spoilers.data.local.Config
import com.obviza.spoilers.data.local.DismissMethod.CLICK
import com.obviza.spoilers.data.local.DismissMethod.LONG_CLICK
import com.obviza.spoilers.data.local.DismissMethod.NO_DISMISS
import com.obviza.spoilers.data.local.Spoiler
import com.obviza.spoilers.util.ObjectPool
import com.obviza.spoilers.util.ObjectPool.ObjectPoolFactory

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

import javax.inject.Inject

import timber.log.Timber

/**
 * The service listens for both clicks and long clicks on its own overlays. The dismiss method
 * decides which listener is wired, so onClick and onLongClick differ only in the analytics event
 * they log.
 */
class SpoilersService : AccessibilityService(), View.OnClickListener, View.OnLongClickListener {

    /**
     * Injected fields are set only by injectService in onCreate, and reading them earlier throws.
     */
    @Inject
    lateinit var dataManager: SpoilerRepository
    @Inject
    lateinit var configHelper: RemoteConfigHelper
    @Inject
    lateinit var analyticsHelper: AnalyticsLogger

    /**
     * Assigned in onCreate and used for every overlay add and layout update.
     */
    private lateinit var windowManager: WindowManager

    // re-used
    private lateinit var typeface: Typeface
    /**
     * Holds the wrappers for the nodes matched in the latest tree walk. The set is emptied, and
     * its wrappers go back to wrappersPool, at the start of each updateOverlays.
     */
    private val activeNodes = mutableSetOf<Wrapper>()
    private val wrappersPool = ObjectPool(WrapperFactory)
    private val tagPool = ObjectPool(TagFactory)
    /**
     * Builds an overlay with text auto-sized from 8 to 16 dp in steps of 2 and a background with
     * rounded corners of radius 10. Colors and listeners come from style at creation time. While
     * style is still null, they stay unset until the next settings emission restyles
     * activeOverlays. The typeface must already be loaded, which onCreate does before any overlay
     * is acquired.
     */
    private val overlayPool = ObjectPool { _ ->
        TextView(this@SpoilersService).apply {
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                this, 8, 16, 2,
                TypedValue.COMPLEX_UNIT_DIP
            )
            setTypeface(this@SpoilersService.typeface)
            gravity = Gravity.CENTER
            setPadding(2, 2, 2, 2)
            val background = ShapeDrawable(
                RoundRectShape(
                    floatArrayOf(
                        10f, 10f, 10f, 10f,
                        10f, 10f, 10f, 10f
                    ), null, null
                )
            )
            style?.let {
                setTextColor(it.textColor)
                background.paint.color = it.bgColor
                // The settings subscription in onCreate repeats this mapping from dismiss method
                // to listeners, so the two must change together.
                when (it.dismissMethod) {
                    LONG_CLICK -> {
                        setOnLongClickListener(this@SpoilersService)
                        setOnClickListener(null)
                    }
                    CLICK -> {
                        setOnLongClickListener(null)
                        setOnClickListener(this@SpoilersService)
                    }
                    NO_DISMISS -> {
                        setOnLongClickListener(null)
                        setOnClickListener(null)
                    }
                }
            }
            setBackground(background)
            // Each overlay gets its own params object. placeOverlays, hideOverlays and
            // dismissSpoiler mutate it in place and push it with updateViewLayout.
            layoutParams = createOverlayParams()
        }
    }
    /**
     * Holds every overlay added to the window manager. The shown code only appends to it, so it
     * grows to one more than the largest match count seen.
     */
    private val activeOverlays = mutableListOf<TextView>()
    /**
     * Stores copies of the tags of dismissed overlays, matched by viewId and text equality. The
     * set is cleared on each TYPE_WINDOW_STATE_CHANGED event.
     */
    private val dismissedViews = mutableSetOf<Tag>()

    // helper
    private val screenBounds = Rect()
    /**
     * Scratch rect, overwritten by each isStatusBarEvent call.
     */
    private val tmpBounds = Rect()

    // app state
    private var style: Config? = null
    /**
     * This is null when no spoiler has keywords. matchSpoiler then finds nothing and
     * onAccessibilityEvent never calls updateOverlays.
     */
    private var spoilerPattern: Pattern? = null
    /**
     * Maps each lowercased keyword to a spoiler name.
     */
    private var spoilerNamesByKeyword = emptyMap<String, String>()
    private val disposables = CompositeDisposable()
    private var spoilers = listOf<Spoiler>()
    /**
     * While this is true, every incoming event only hides overlays.
     */
    private var updateRequired: Boolean = false
    private var selectedPackageNames = emptyList<String>()

    override fun onClick(v: View) {
        analyticsHelper.logDismissBlockerClick()
        dismissSpoiler(v)
    }

    override fun onLongClick(v: View): Boolean {
        analyticsHelper.logDismissBlockerLongClick()
        dismissSpoiler(v)
        // Returning true marks the long press as handled.
        return true
    }

    /**
     * note view itself may have been re-used for a different spoiler so establish the identity of
     * the spoiler first
     */
    private fun dismissSpoiler(view: View) {
        // The tag object stays attached to the overlay and placeOverlays rewrites it in place.
        // Storing that same instance would let its viewId and text change while it sits in the
        // hash set.
        val tag = view.tag as Tag
        dismissedViews.add(tag.copy())
        // Zero size at the origin is this class's way of hiding an overlay without removing it
        // from the window manager.
        val layoutParams = view.layoutParams as LayoutParams
        layoutParams.x = 0
        layoutParams.y = 0
        layoutParams.width = 0
        layoutParams.height = 0
        windowManager.updateViewLayout(view, layoutParams)
    }


    override fun onCreate() {
        Timber.i("onCreate")
        super.onCreate()
        // The !! makes onCreate fail if the font resolves to null.
        typeface = ResourcesCompat.getFont(this, R.font.lato)!!
        windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // Injection has to come before the subscriptions below, which read dataManager.
        SpoilersApplication.from(this).getComponent().injectService(this)

        disposables.add(dataManager.loadSpoilers(true).subscribe { result ->
            spoilers = result
            // When keywords collide, toMap keeps the later pair. For example, spoiler A with "Foo"
            // and "bar" plus spoiler B with "BAR" gives foo→A and bar→B, so "bar" shows B's name.
            val keywordToName = spoilers.map { spoiler -> spoiler.keywords.map { keyword -> keyword.toLowerCase() to spoiler } }
                .flatten()
                .toMap()
            spoilerNamesByKeyword = keywordToName.mapValues { it.value.name }
            // all keywords, each quoted to match as typed, joined into one case-insensitive alternation
            val keywords = spoilers.flatMap { spoiler -> spoiler.keywords.map { keyword -> keyword.toLowerCase() } }.toSet()
            // With no keywords the pattern stays null, so no node can match.
            spoilerPattern = if (keywords.isEmpty()) null
            else Pattern.compile(keywords.joinToString(separator = "|") { Pattern.quote(it) }, Pattern.CASE_INSENSITIVE)
        })
        disposables.add(dataManager.getInstalledApps().subscribe { result ->
            Timber.i("subscribe - $result")
            // Only packages flagged as selected are kept, and onAccessibilityEvent draws overlays
            // only for these.
            selectedPackageNames = result.filter { it.isSelected }.map { it.packageName }
        })
        disposables.add(dataManager.observeSettings().subscribe { result ->
            style = result
            // Restyles every existing overlay, collapsed ones included, so colors and the dismiss
            // gesture follow settings without recreating views.
            activeOverlays.forEach { overlay ->
                overlay.setTextColor(result.textColor)
                (overlay.background as ShapeDrawable).paint.color = result.bgColor

                when (result.dismissMethod) {
                    LONG_CLICK -> {
                        overlay.setOnLongClickListener(this@SpoilersService)
                        overlay.setOnClickListener(null)
                    }
                    CLICK -> {
                        overlay.setOnLongClickListener(null)
                        overlay.setOnClickListener(this@SpoilersService)
                    }
                    NO_DISMISS -> {
                        overlay.setOnLongClickListener(null)
                        overlay.setOnClickListener(null)
                    }
                }
            }
        })
        disposables.add(dataManager.observeUpdateRequired().subscribe { result -> updateRequired = result })
        // Emits at once and then every 4 hours until disposables are cleared.
        disposables.add(Observable.interval(0, 4, TimeUnit.HOURS).subscribe { configHelper.fetchRemoteConfig() })
        // The bounds span the full display width and the status bar height. isStatusBarEvent
        // compares a window root's bounds against them exactly.
        screenBounds.set(0, 0, Resources.getSystem().displayMetrics.widthPixels, getStatusBarHeight(this))
    }

    override fun onDestroy() {
        Timber.i("onDestroy")
        // Clearing disposes every subscription above, including the interval.
        disposables.clear()
        super.onDestroy()
    }

    override fun onInterrupt() {
    }

    override fun onAccessibilityEvent(event: AccessibilityEvent) {
        // Skips events from this service's own overlay windows, so placing or moving overlays does
        // not start another pass.
        if (event.packageName == packageName && event.source?.window?.type == TYPE_ACCESSIBILITY_OVERLAY) {
            Timber.i("onAccessibilityEvent IGNORING, event: ${AccessibilityEvent.eventTypeToString(event.eventType)}, package: ${event.packageName}")
            return
        }
        Timber.i("onAccessibilityEvent, event: ${AccessibilityEvent.eventTypeToString(event.eventType)}, package: ${event.packageName}")
        if (updateRequired) {
            hideOverlays()
            return
        }

        if (event.eventType == TYPE_WINDOW_STATE_CHANGED) {
            // A new window state starts with no dismissals, so content dismissed earlier is
            // covered again after the user navigates.
            dismissedViews.clear()
        }

        // If the source is null or its window is not in windows, root is null. The event is then
        // ignored and overlays stay where they are.
        val root = findWindowRoot(event.source)
        if (root != null) {
                // Overlays are drawn only for the selected apps.
                if (spoilerPattern != null // only display overlays for certain packages
                    && selectedPackageNames.contains<CharSequence?>(event.packageName)) {

                    // delegate text-decoration to separate method
                    updateOverlays(root)
                } else if (isStatusBarEvent(root, event.packageName)) {
                    // the above is to attempt match if this item is notification
                    Timber.i("Ignoring status bar event with root in window: ${root.windowId}")
                } else {
                    // Status bar events from system UI take the branch above instead, so they
                    // leave the overlays as placed.
                    hideOverlays()
                }
            }

    }

    /**
     * Returns true only for the system UI package when the node's bounds equal screenBounds
     * exactly. For example, a root at (0,0) that is display-wide and status-bar tall passes, while
     * a root one pixel taller fails.
     */
    private fun isStatusBarEvent(node: AccessibilityNodeInfo, eventPackageName: CharSequence?): Boolean {
        return if (eventPackageName == SYSTEM_UI_PACKAGE) {
            node.getBoundsInScreen(tmpBounds)
            tmpBounds == screenBounds
        } else false
    }

    /**
     * Overlays already collapsed are skipped, so no redundant window update is sent.
     */
    private fun hideOverlays() {
        activeOverlays.forEach { overlay ->
            val params = overlay.layoutParams as LayoutParams
            if (params.x == 0 && params.y == 0 && params.width == 0 && params.height == 0) {
                return@forEach
            }
            params.x = 0
            params.y = 0
            params.width = 0
            params.height = 0
            windowManager.updateViewLayout(overlay, params)
        }
    }

    /**
     * Wrappers from the previous pass go back to the pool before the walk refills activeNodes. The
     * count returned by the walk is only logged.
     */
    private fun updateOverlays(root: AccessibilityNodeInfo) {
        activeNodes.forEach { node -> wrappersPool.release(node) }
        activeNodes.clear()
        val checkedCount = countSpoilerNodes(root)
        Timber.i("checkedCount: $checkedCount")
        placeOverlays()

    }

    /**
     * Matches by window id against the service's current windows. A null source compares null with
     * an Int id, so no window matches.
     */
    private fun findWindowRoot(root: AccessibilityNodeInfo?): AccessibilityNodeInfo? {
        return windows.firstOrNull {
            it.id == root?.windowId
        }?.root
    }

    /**
     * Node bounds are screen coordinates. Each overlay's y is moved up by the status bar height
     * before the layout update.
     */
    private fun placeOverlays() {
        val statusBarHeight = getStatusBarHeight(this@SpoilersService)

        // ensure enough re-usable boxes
        val viewToPlace = activeNodes.size
        // The inclusive range leaves one overlay more than there are nodes, e.g. 0 overlays and 2
        // nodes adds 3. Each node takes one overlay of its own, so next() below never runs out.
        if (activeOverlays.size <= viewToPlace) {
            for (i in activeOverlays.size..viewToPlace) {
                val overlay = overlayPool.acquire() as TextView
                windowManager.addView(overlay, overlay.layoutParams as LayoutParams)
                activeOverlays.add(overlay)
            }
        }

        // Pairing runs in two passes over activeNodes. First, nodes claim free overlays whose tag
        // already holds their matched text. Then the remaining nodes take whatever free overlays
        // are left, in set iteration order.
        val freeOverlays = mutableSetOf<TextView>()
        freeOverlays.addAll(activeOverlays)
        val nodeToOverlay = mutableMapOf<Wrapper, TextView>()
        activeNodes.forEach { wrapper ->
            val matchedText = wrapper.getMatchedText()
            // A free overlay already tagged with the same text keeps that text; each is claimed once.
            val reusableOverlay = freeOverlays.find { overlay ->
                val tag = overlay.tag as? Tag
                tag?.text == matchedText
            }
            if (reusableOverlay != null) {
                nodeToOverlay[wrapper] = reusableOverlay
                freeOverlays.remove(reusableOverlay)
            }
        }

        // make pairs from remaining
        val freeOverlayIterator = freeOverlays.iterator()
        activeNodes.forEach { wrapper ->
            if (!nodeToOverlay.containsKey(wrapper)) {
                // Nodes paired in the first pass keep their overlay, and only unpaired nodes draw
                // from the iterator.
                nodeToOverlay[wrapper] = freeOverlayIterator.next()
                freeOverlayIterator.remove()
            }
        }

        // position overlays matching active nodes
        activeNodes.forEach { wrapper ->
            val overlay = nodeToOverlay[wrapper]!!
            // An overlay without a tag gets one from tagPool. An existing tag is rewritten in
            // place, which is why dismissSpoiler stores a copy.
            val tag = (overlay.tag as? Tag ?: tagPool.acquire()) as Tag
            tag.text = wrapper.getMatchedText()
            // viewIdResourceName may be null. Tag accepts that, and a null id then compares equal
            // only to another null id.
            tag.viewId = wrapper.node!!.viewIdResourceName
            overlay.tag = tag
            // The label is the spoiler_alert string formatted with the spoiler's name.
            overlay.text = getString(R.string.spoiler_alert, wrapper.spoilerName)
            val layoutParams = overlay.layoutParams as LayoutParams
            val bounds = wrapper.rect
            layoutParams.x = bounds.left
            layoutParams.y = bounds.top - statusBarHeight
            layoutParams.width = bounds.width()
            layoutParams.height = bounds.height()
            windowManager.updateViewLayout(overlay, layoutParams)
        }

        // At least one overlay is left over on every pass, and each leftover collapses to zero
        // size while staying attached.
        freeOverlays.forEach { overlay ->
            val layoutParams = overlay.layoutParams as LayoutParams
            layoutParams.x = 0
            layoutParams.y = 0
            layoutParams.width = 0
            layoutParams.height = 0
            windowManager.updateViewLayout(overlay, layoutParams)
        }
    }

    override fun onServiceConnected() {
        Timber.i("onServiceConnected")
    }

    /**
     * A matching node counts 1 and its subtree is not visited, so matches nested inside it get no
     * overlay of their own. A non-matching node counts itself plus its children's counts. For
     * example, a non-matching root with two non-matching leaves and one matching child gives
     * 1+1+1+1 = 4.
     */
    private fun countSpoilerNodes(node: AccessibilityNodeInfo): Int {
        Timber.i("SAMDEBUG: ${node.viewIdResourceName}")
        return if (trackSpoiler(node)) {
            1
        } else {
            var childrenCount = 1
            // The range is empty when childCount is 0, and null children are skipped.
            for (index in 0..node.childCount - 1) {
                val child = node.getChild(index)
                if (child != null) {
                    childrenCount += countSpoilerNodes(child)
                }
            }
            childrenCount
        }
    }

    /**
     * The wrapper is taken from the pool before the bounds are known. If width times height is not
     * positive, the wrapper goes straight back and the node counts as non-matching, so the walk
     * continues into its children.
     */
    private fun trackSpoiler(node: AccessibilityNodeInfo): Boolean {
        val match = matchSpoiler(node)
        if (match != null) {
            val wrapper = wrappersPool.acquire() as Wrapper
            node.getBoundsInScreen(wrapper.rect)
            if (wrapper.rect.width() * wrapper.rect.height() > 0) {
                wrapper.node = node
                wrapper.spoilerName = match.first
                wrapper.offender = match.second
                activeNodes.add(wrapper)
                return true
            } else {
                wrappersPool.release(wrapper)
            }
        }
        return false
    }

    /**
     * Text is checked before content description. The description is used only when text is null
     * or contains no known keyword. A node dismissed through either its text or its description is
     * skipped entirely.
     */
    private fun matchSpoiler(node: AccessibilityNodeInfo): Pair<String, MatchSource>? {
        val text = node.text
        val contentDescription = node.contentDescription
        val pattern = spoilerPattern
        if ((text == null && contentDescription == null)
            || isDismissed(node)
            || pattern == null) return null

        val nameText = text?.run {
            val spoilerName = findKeyword(pattern, text)
            if (spoilerName != null) spoilerName to MatchSource.TEXT else null
        }
        if (nameText != null) return nameText
        val nameDescription = contentDescription?.run {
            val spoilerName = findKeyword(pattern, contentDescription)
            if (spoilerName != null) spoilerName to MatchSource.DESCRIPTION else null
        }
        if (nameDescription != null) return nameDescription
        return null
    }

    /**
     * Only the first match is used. With keywords "foo" and "bar", text "Bar then foo" finds
     * "Bar", lowercases it to "bar" and returns that keyword's spoiler name.
     */
    private fun findKeyword(pattern: Pattern, text: CharSequence): String? {
        val matcher = pattern.matcher(text)
        return if (matcher.find()) {
            val keyword = text.subSequence(matcher.start(), matcher.end()).toString().toLowerCase()
            spoilerNamesByKeyword[keyword]
        } else null
    }

    /**
     * A node counts as dismissed when a stored tag has its view id and either its full text or its
     * full description. The empty-set check avoids borrowing a pooled tag for every node when
     * nothing is dismissed.
     */
    private fun isDismissed(node: AccessibilityNodeInfo): Boolean {
        if (dismissedViews.isEmpty()) return false
        val text = node.text
        val dismissedText = text != null && isDismissedTag(node, text.toString())
        val contentDescription = node.contentDescription
        val dismissedDescription =
            !dismissedText && contentDescription != null && isDismissedTag(node, contentDescription.toString())
        return dismissedText || dismissedDescription
    }

    /**
     * A pooled Tag serves as a throwaway lookup key and is released right away. contains relies on
     * data class equality of viewId and text.
     */
    private fun isDismissedTag(node: AccessibilityNodeInfo, text: String): Boolean {
        val tag = tagPool.acquire() as Tag
        tag.viewId = node.viewIdResourceName
        tag.text = text

        val dismissed = dismissedViews.contains(tag)
        tagPool.release(tag)

        return dismissed
    }

    /**
     * With top-left gravity, x and y are offsets from the left and top edges, and placeOverlays
     * sets them from node bounds. FLAG_NOT_FOCUSABLE leaves key input to the window underneath.
     */
    @SuppressLint("RtlHardcoded")
    private fun createOverlayParams(): WindowManager.LayoutParams {
        val params = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT,
            LayoutParams.TYPE_ACCESSIBILITY_OVERLAY,
            LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT)
        params.gravity = Gravity.TOP or Gravity.LEFT
        return params
    }

    /**
     * Holds one pooled match record per node. Its rect is filled by getBoundsInScreen in
     * trackSpoiler, and all fields are overwritten on reuse. A wrapper is therefore valid only
     * until the next updateOverlays releases it.
     */
    data class Wrapper(
        val rect: Rect = Rect(),
        var node: AccessibilityNodeInfo? = null,
        var spoilerName: String? = null,
        var offender: MatchSource = MatchSource.TEXT
    ) {
        /**
         * Reads the live node each time, so the result is the node's current text or description.
         * placeOverlays uses it both to pair overlays and as Tag.text. node!! throws on a wrapper
         * that has no node.
         */
        fun getMatchedText(): String {
            return when (offender) {
                MatchSource.TEXT -> node!!.text.toString()
                MatchSource.DESCRIPTION -> node!!.contentDescription.toString()
            }
        }

    }

    /**
     * Identifies a piece of covered content. Equality on viewId and text is what dismissedViews
     * and isDismissedTag depend on, so any field added here changes which content counts as
     * dismissed.
     */
    data class Tag(var viewId: String? = null, var text: String = "")

    enum class MatchSource {
        TEXT, DESCRIPTION
    }

    /**
     * Both factories ignore the class argument and always return a fresh empty instance.
     */
    private object WrapperFactory : ObjectPoolFactory {
        override fun create(clazz: Class<*>): Wrapper {
            return Wrapper()
        }
    }

    private object TagFactory : ObjectPoolFactory {
        override fun create(clazz: Class<*>): Tag {
            return Tag()
        }
    }

    companion object {
        private const val SYSTEM_UI_PACKAGE: String = "com.android.systemui"
        /**
         * Looks up the platform status_bar_height dimen by name. getIdentifier returns 0 when the
         * name is unknown, and in that case the height is 0.
         */
        private fun getStatusBarHeight(context: Context): Int {
            var heightResId =
                context.resources.getIdentifier("status_bar_height", "dimen", "android")
            if (heightResId <= 0) return 0

            return context.resources.getDimensionPixelSize(heightResId)
        }

    }

}
