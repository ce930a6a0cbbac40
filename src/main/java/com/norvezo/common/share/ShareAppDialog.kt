/*
 * Shows a bottom sheet that lists the apps accepting a plain-text ACTION_SEND, plus an invite
 * entry. Picking an app launches it with the share message, and picking the invite entry starts an
 * App Invites flow. ShareDialogBuilder queries the package manager, sorts the matches and packs
 * them, with all share and invite settings, into the fragment's arguments Bundle. The dialog reads
 * every value back from that Bundle, so instances must come from build(). The adapter calls back
 * into onAppSelected or onInviteSelected, each outcome reaches the host through ShareListener, and
 * shareCompleted lets onDismiss tell a finished share from a plain cancel.
 */
package com.norvezo.common.share

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.BottomSheetDialogFragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import timber.log.Timber
import com.google.android.gms.appinvite.AppInviteInvitation
import com.norvezo.common.R
import java.util.Collections

class ShareAppDialog : BottomSheetDialogFragment(),
        ShareAppAdapter.ShareAppCallback {

    /**
     * Null when the host does not implement ShareListener, or after onDestroyView clears it; each
     * callback checks it before use.
     */
    private var listener: ShareListener? = null
    /**
     * Set just before dismiss() on the app and invite paths, so that onDismiss does not also
     * report onDismissed.
     */
    private var shareCompleted: Boolean = false

    companion object {

        /**
         * build() writes these keys and the dialog reads them back, so a key renamed in one place
         * must be renamed in the other.
         */
        private val ITEMS_KEY = "items"
        private val SHARE_WITH_INVITES_TITLE_KEY = "share_with_invites_title"
        private val SHARE_WITH_INVITES_ICON_KEY = "share_with_invites_icon"

        private val SHARE_MESSAGE_KEY = "share_message"
        private val INVITES_TITLE_KEY = "invites_title"
        private val INVITES_MESSAGE_KEY = "invites_message"
        private val INVITES_CALL_TO_ACTION_KEY = "invites_call_to_action"
        private val INVITES_DEEP_LINK_KEY = "invites_deep_link"
        private val INVITES_EMAIL_HTML_CONTENT_KEY = "invites_email_html_content"
        private val INVITES_EMAIL_SUBJECT_KEY = "invites_email_subject"
        private val INVITES_EMAIL_CUSTOM_IMAGE_KEY = "invites_email_custom_image"
        private val INVITES_IOS_OAUTH2_CLIENT_ID_KEY = "invites_ios_oauth2_client_id"
        /**
         * onActivityResult matches this code to pick out the invite result and passes any other
         * code to the superclass.
         */
        private val REQUEST_CODE_INVITE = 2

        /**
         * The same intent shape queries the matching apps in build() and launches the chosen one,
         * so the list holds only activities that accept a text/plain send.
         */
        private fun buildSendIntent(text: String): Intent {
            val sendIntent = Intent(Intent.ACTION_SEND)
            sendIntent.putExtra(Intent.EXTRA_TEXT, text)
            sendIntent.type = "text/plain"
            return sendIntent
        }
    }

    override
    fun onAttach(context: Context?) {
        super.onAttach(context)
        // The host screen hears the share events when it implements ShareListener.
        listener = context as? ShareListener
    }

    override
    fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.dialog_share_app, container)
        val recyclerView = root.findViewById(R.id.recycler_view) as RecyclerView
        setupRecycler(recyclerView)
        return root
    }

    override
    fun onDestroyView() {
        // Dropped with the view, so callbacks that arrive later skip notifying the host.
        listener = null
        super.onDestroyView()
    }

    private fun setupRecycler(view: RecyclerView) {

        view.layoutManager = LinearLayoutManager(activity)

        val args = arguments

        // Both !! calls assume the fragment came from build() and is attached to an activity;
        // otherwise they throw.
        val activities = args!!.getParcelableArrayList<ResolveInfo>(ITEMS_KEY)
        // The adapter gets the invite entry's title and icon, and this dialog as the callback for
        // both kinds of selection.
        val adapter = ShareAppAdapter(activity!!, activities, args.getString(SHARE_WITH_INVITES_TITLE_KEY), args.getInt(SHARE_WITH_INVITES_ICON_KEY), this)

        view.adapter = adapter
    }

    override
    fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        // Runs on every dismissal, including back press or an outside tap; only when
        // shareCompleted is still false does it report onDismissed.
        if (!shareCompleted && listener != null) {
            listener!!.onDismissed()
        }
    }

    override
    fun onInviteSelected() {
        // The host is told before the intent is built, so it hears onInviteStarted even when no
        // activity can handle the invite.
        if (listener != null) {
            listener!!.onInviteStarted()
        }

        val currentArguments = arguments

        val title = currentArguments!!.getString(INVITES_TITLE_KEY)

        val message = currentArguments.getString(INVITES_MESSAGE_KEY)

        // build() always stores the title from a non-null constructor argument, so the !! holds
        // for dialogs made that way.
        val intentBuilder = AppInviteInvitation.IntentBuilder(title!!).setMessage(message as CharSequence?)

        val callToAction = currentArguments.getString(INVITES_CALL_TO_ACTION_KEY)
        if (!TextUtils.isEmpty(callToAction)) {
            intentBuilder.setCallToActionText(callToAction!! as CharSequence)
        }

        val emailHtmlContent = currentArguments.getString(INVITES_EMAIL_HTML_CONTENT_KEY)

        val emailSubject = currentArguments.getString(INVITES_EMAIL_SUBJECT_KEY)

        // The HTML body and subject are applied only as a pair; if either is null or empty,
        // neither is set.
        if (!TextUtils.isEmpty(emailHtmlContent) && !TextUtils.isEmpty(emailSubject)) {
            intentBuilder.setEmailHtmlContent(emailHtmlContent)
            intentBuilder.setEmailSubject(emailSubject)
        }

        // Optional values that the builder left null are skipped, which keeps the IntentBuilder's
        // own defaults.
        val deepLink = currentArguments.getParcelable<Uri>(INVITES_DEEP_LINK_KEY)
        if (deepLink != null) {
            intentBuilder.setDeepLink(deepLink)
        }

        val customImageUri = currentArguments.getParcelable<Uri>(INVITES_EMAIL_CUSTOM_IMAGE_KEY)
        if (customImageUri != null) {
            intentBuilder.setCustomImage(customImageUri)
        }

        val clientId = currentArguments.getString(INVITES_IOS_OAUTH2_CLIENT_ID_KEY)

        if (!TextUtils.isEmpty(clientId)) {
            intentBuilder.setOtherPlatformsTargetApplication(
                    AppInviteInvitation.IntentBuilder.PlatformMode.PROJECT_PLATFORM_IOS,
                    clientId)
        }

        val intent = intentBuilder.build()

        // When nothing resolves, only a warning is logged: shareCompleted stays false and the
        // sheet stays open.
        if (intent.resolveActivity(context?.packageManager) != null) {
            startActivityForResult(intent, REQUEST_CODE_INVITE)
        } else {
            Timber.w("Can't handle invite intent")
        }
    }

    override
    fun onAppSelected(appInfo: ResolveInfo) {
        if (listener != null) {
            listener!!.onAppChosen(appInfo)
        }
        val args = arguments

        val sendIntent = buildSendIntent(args!!.getString(SHARE_MESSAGE_KEY))
        // The explicit class name sends the text straight to the activity the user picked, with no
        // chooser.
        sendIntent.setClassName(appInfo.activityInfo.packageName, appInfo.activityInfo.name)

        startActivity(sendIntent)
        // Set before dismiss() so that onDismiss sees the share as done.
        shareCompleted = true
        dismiss()
    }

    override
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE_INVITE) {
            // Any result other than RESULT_OK, including a user cancel, is reported as
            // onInviteFailed.
            if (resultCode == Activity.RESULT_OK) {
                // IDs are read only when a listener exists; on RESULT_OK, data must be non-null or
                // the !! throws.
                if (listener != null) {
                    // Get the invitation IDs of all sent messages
                    val ids = AppInviteInvitation.getInvitationIds(resultCode, data!!)

                    listener!!.onInvitesSent(ids)
                }
            } else {
                if (listener != null) {
                    listener!!.onInviteFailed()
                }
            }
            // Both outcomes end the share, and the flag keeps onDismiss from adding onDismissed.
            shareCompleted = true

            dismiss()
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * onInviteStarted and onAppChosen fire on selection, onInvitesSent or onInviteFailed fire
     * after the invite result, and onDismissed fires only on a dismissal without a completed
     * share.
     */
    interface ShareListener {
        fun onInviteStarted()
        fun onAppChosen(appInfo: ResolveInfo)
        fun onInvitesSent(ids: Array<String>)
        fun onInviteFailed()
        fun onDismissed()
    }

    /**
     * Required strings come through the constructor; the optional invite fields start null, and
     * onInviteSelected skips the ones still null.
     */
    class ShareDialogBuilder(private val context: Context, private val shareWithInvitesItemTitle: String, private val shareWithInvitesIcon: Int, private val shareMessage: String, private val inviteTitle: String, private val inviteMessage: String) {

        private var packageNames: MutableList<String>? = null
        private var callToAction: String? = null
        private var deepLink: Uri? = null
        private var emailHtmlContent: String? = null
        private var emailSubject: String? = null
        private var emailCustomImage: Uri? = null
        private var oauth2ClientId: String? = null

        /**
         * Appends names in call order and creates the list on first use. A repeated name keeps its
         * first position, since sorting uses indexOf. Returns this for chaining.
         */
        fun addPackageName(firstPackageName: String, vararg morePackageNames: String): ShareDialogBuilder {
            if (this.packageNames == null) {
                this.packageNames = ArrayList()
            }

            this.packageNames!!.add(firstPackageName)

            for (name in morePackageNames) {
                this.packageNames!!.add(name)
            }

            return this
        }

        fun build(): ShareAppDialog {
            val packageManager = context.packageManager
            // Flags 0 adds no extra filtering, and the list reflects the apps installed when
            // build() runs, not when the sheet is shown.
            val activities = packageManager.queryIntentActivities(buildSendIntent(shareMessage), 0)

            sortByPackagePriority(activities)

            val args = Bundle()

            // Copied into an ArrayList because the Bundle stores parcelable lists only as
            // ArrayList.
            args.putParcelableArrayList(ITEMS_KEY, ArrayList(activities))
            args.putString(SHARE_WITH_INVITES_TITLE_KEY, shareWithInvitesItemTitle)
            args.putInt(SHARE_WITH_INVITES_ICON_KEY, shareWithInvitesIcon)
            args.putString(SHARE_MESSAGE_KEY, shareMessage)
            //Inviting arguments

            args.putString(INVITES_TITLE_KEY, inviteTitle)
            args.putString(INVITES_MESSAGE_KEY, inviteMessage)
            args.putString(INVITES_CALL_TO_ACTION_KEY, callToAction)
            args.putParcelable(INVITES_DEEP_LINK_KEY, deepLink)
            args.putString(INVITES_EMAIL_HTML_CONTENT_KEY, emailHtmlContent)
            args.putString(INVITES_EMAIL_SUBJECT_KEY, emailSubject)
            args.putParcelable(INVITES_DEEP_LINK_KEY, deepLink)
            args.putParcelable(INVITES_EMAIL_CUSTOM_IMAGE_KEY, emailCustomImage)
            args.putString(INVITES_IOS_OAUTH2_CLIENT_ID_KEY, oauth2ClientId)

            val fragment = ShareAppDialog()

            fragment.arguments = args

            return fragment

        }


        // Listed packages come first in their given order, the rest are sorted by label
        private fun sortByPackagePriority(apps: MutableList<ResolveInfo>) {
            Collections.sort(apps, object : Comparator<ResolveInfo> {
                override fun compare(lhs: ResolveInfo, rhs: ResolveInfo): Int {

                    val leftInfo = lhs.activityInfo.applicationInfo
                    val rightInfo = rhs.activityInfo.applicationInfo

                    val left = leftInfo.packageName
                    val right = rightInfo.packageName

                    // Example with packageNames [a, b]: a vs b gives 0 - 1 = -1, so a comes first;
                    // unlisted c vs b gives 1, so b comes first; two unlisted apps fall through to
                    // their labels.
                    if (packageNames != null) {
                        val leftPosition = packageNames!!.indexOf(left)
                        val rightPosition = packageNames!!.indexOf(right)
                        if (leftPosition != -1) {
                            return if (rightPosition != -1) {
                                leftPosition - rightPosition
                            } else -1
                        }
                        if (rightPosition != -1) {
                            return 1
                        }
                    }
                    // Labels are loaded again on every comparison and compared case-sensitively,
                    // so labels starting with an uppercase letter sort before lowercase ones.
                    val leftLabel = lhs.loadLabel(context.packageManager).toString()
                    val rightLabel = rhs.loadLabel(context.packageManager).toString()
                    return leftLabel.compareTo(rightLabel)
                }
            })
        }

    }
}
