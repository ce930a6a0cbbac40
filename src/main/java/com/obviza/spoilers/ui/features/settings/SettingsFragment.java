/*
 * Runs the settings screen as the view half of a presenter pair. The preference list is loaded
 * from XML, and onViewCreated wires the toolbar and each preference row to presenter callbacks
 * before attaching this fragment as the view. The presenter then calls back through the
 * SettingsView methods to set row summaries, raise the update dialog or the "no apps" bar, run
 * tap-target tutorials, share the app, send feedback or open other screens. The fragment's own
 * state is the update dialog, the flash bar and a view cache. The presenter is attached in
 * onViewCreated and detached in onDestroyView, and the preference listener is registered in
 * onResume and unregistered in onPause.
 */
package com.obviza.spoilers.ui.features.settings;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceScreen;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;

import com.andrognito.flashbar.Flashbar;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.norvezo.common.share.ShareAppDialog;
import com.norvezo.common.utils.IntentHelper;
import com.norvezo.common.utils.ViewsKt;
import com.obviza.spoilers.R;
import com.obviza.spoilers.di.ActivityComponent;
import com.obviza.spoilers.ui.base.BaseFragment;
import com.obviza.spoilers.ui.features.apps.AppsSelectionActivity;
import com.obviza.spoilers.ui.features.spoilers.SpoilersActivity;
import com.jaredrummler.android.colorpicker.ColorPreference;

import io.reactivex.functions.Consumer;
import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

public final class SettingsFragment extends BaseFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener, SettingsView {

    /**
     * Set by SettingsFragment_MembersInjector and used without a null check in onViewCreated,
     * onResume and onDestroyView, so it must be injected before the view is created.
     */
    public SettingsPresenter presenter;
    /**
     * Holds the most recently shown update dialog, so a repeat showUpdateRequired can dismiss it
     * first and onDestroyView can close it along with the views.
     */
    private AlertDialog dialog;
    /**
     * The "no apps selected" bar that is showing, or null when none is; showNoAppsSelected checks
     * it so bars never stack.
     */
    private Flashbar flashBar;
    /**
     * A raw map from an Integer view id to the View found for it. findCachedView creates it lazily
     * and clearCachedViews empties it.
     */
    private HashMap viewCache;

    /**
     * Static so the anonymous tap listener in showNoAppsSelected can clear the field of the
     * enclosing fragment.
     */
    public static final void setFlashBar(SettingsFragment fragment, Flashbar bar) {
        fragment.flashBar = bar;
    }

    public final SettingsPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void showSelectedAppCount(int count) {
        // count is passed twice: once to choose the plural form and once as the format argument
        // that puts the number into the text.
        String summary = getResources().getQuantityString(R.plurals.num_of_apps_selected, count, count);
        // The key must be declared in R.xml.preferences; otherwise findPreference returns null and
        // setSummary throws a NullPointerException.
        Preference preference = findPreference(getString(R.string.pref_key_apps_stub));
        preference.setSummary(summary);
    }

    @Override
    public void showSpoilerCount(int count) {
        String summary = getResources().getQuantityString(R.plurals.num_of_spoilers_selected, count, count);
        Preference preference = findPreference(getString(R.string.pref_key_spoilers_stub));
        preference.setSummary(summary);
    }

    @Override
    public void showUpdateRequired() {
        // Closes any earlier update dialog first, so repeated calls leave only one on screen.
        if (this.dialog != null) {
            if (this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        // The dialog is not cancelable, so the user must pick a button. Every button, and the back
        // key, ends in finishAffinity, which closes this task's activities.
        builder.setTitle(R.string.main_must_update_title).setCancelable(false).setIcon(R.mipmap.ic_launcher)
                .setMessage(R.string.main_must_update_message)
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                        // Only the back key dismisses the dialog and finishes the task.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dialogInterface.dismiss();
                            SettingsFragment.this.requireActivity().finishAffinity();
                        }

                        // Returning true consumes every key event, not only back. Other keys are
                        // swallowed while the dialog is up.
                        return true;
                    }
                }).setPositiveButton(R.string.main_must_update_positive, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int which) {
                        // Opens the store page from the helper's intent, then finishes the task,
                        // so the app cannot be used until it is updated.
                        SettingsFragment.this.startActivity(
                                IntentHelper.DEFAULT.createStoreIntent(SettingsFragment.this.requireContext()));
                        SettingsFragment.this.requireActivity().finishAffinity();
                    }
                }).setNegativeButton(R.string.main_must_update_negative, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int which) {
                        SettingsFragment.this.requireActivity().finishAffinity();
                    }
                });
        // show() builds and displays the dialog in one step; the returned instance is kept so it
        // can be dismissed later.
        this.dialog = builder.show();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Must run before onViewCreated, because every findPreference lookup there depends on this
        // hierarchy.
        addPreferencesFromResource(R.xml.preferences);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // super runs first to set up the preference list. The toolbar is then fetched three times
        // through findCachedView, which searches the view tree only on the first call and answers
        // the later two from the map.
        super.onViewCreated(view, savedInstanceState);
        ((Toolbar) this.findCachedView(R.id.settingsToolbar)).setTitle(R.string.app_name);
        ((Toolbar) this.findCachedView(R.id.settingsToolbar)).inflateMenu(R.menu.settings);
        ((Toolbar) this.findCachedView(R.id.settingsToolbar)).setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public final boolean onMenuItemClick(MenuItem item) {
                // Only the help item is forwarded to the presenter, but returning true marks every
                // menu click as handled.
                if (item.getItemId() == R.id.action_help) {
                    SettingsFragment.this.getPresenter().onHelpClicked();
                }
                return true;
            }
        });
        // The four stub rows are used only as click targets. Each listener returns true so the
        // preference's default click handling is skipped.
        Preference feedbackPreference = findPreference(getString(R.string.pref_key_feedback_stub));
        feedbackPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public final boolean onPreferenceClick(Preference preference) {
                SettingsFragment.this.getPresenter().onFeedbackClicked();
                return true;
            }
        });
        Preference sharePreference = findPreference(getString(R.string.pref_key_share_stub));
        sharePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public final boolean onPreferenceClick(Preference preference) {
                SettingsFragment.this.getPresenter().onShareClicked();
                return true;
            }
        });
        Preference spoilersPreference = findPreference(getString(R.string.pref_key_spoilers_stub));
        spoilersPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public final boolean onPreferenceClick(Preference preference) {
                SettingsFragment.this.getPresenter().onBlockersClicked();
                return true;
            }
        });
        Preference appsPreference = findPreference(getString(R.string.pref_key_apps_stub));
        appsPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public final boolean onPreferenceClick(Preference preference) {
                SettingsFragment.this.getPresenter().onProtectedAppsClicked();
                return true;
            }
        });
        // The colour and dismiss-method listeners return false, so after the presenter is told the
        // preference still runs its own click handling. For a ColorPreference that ends in
        // onDisplayPreferenceDialog below.
        Preference bgColorPreference = findPreference(getString(R.string.pref_key_bg_color));
        bgColorPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public final boolean onPreferenceClick(Preference preference) {
                SettingsFragment.this.getPresenter().onBgColorClicked();
                return false;
            }
        });
        Preference textColorPreference = findPreference(getString(R.string.pref_key_text_color));
        textColorPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public final boolean onPreferenceClick(Preference preference) {
                SettingsFragment.this.getPresenter().onTextColorClicked();
                return false;
            }
        });
        Preference dismissMethodPreference = findPreference(getString(R.string.pref_key_dismiss_blocker_method));
        dismissMethodPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public final boolean onPreferenceClick(Preference preference) {
                SettingsFragment.this.getPresenter().onDismissMethodClicked();
                return false;
            }
        });
        // Attached last, after every listener is in place, so any callbacks the presenter makes on
        // attach find the rows ready.
        this.presenter.attachView(this);
    }

    @Override
    public void showNoAppsSelected() {
        // Only one flash bar at a time. While the field is non-null, repeat calls do nothing until
        // the bar is cleared here or in hideNoAppsSelected.
        if (this.flashBar == null) {
            Activity activity = requireActivity();
            // The bar sits at the bottom with one action. Tapping that action dismisses it, clears
            // the field and hands off to the presenter.
            this.flashBar = new Flashbar.Builder(activity)
                    .gravity(Flashbar.Gravity.BOTTOM).backgroundColorRes(R.color.bg_snack_bar)
                    .title(R.string.snack_bar_no_apps_selected_title).message(R.string.snack_bar_no_apps_selected_text)
                    .primaryActionText(R.string.snack_bar_no_apps_selected_action).showIcon()
                    .primaryActionTapListener(new Flashbar.OnActionTapListener() {
                        @Override
                        public void onActionTapped(Flashbar bar) {
                            bar.dismiss();
                            // Clear the field once the bar is dismissed so a later
                            // showNoAppsSelected can build a fresh one.
                            SettingsFragment.setFlashBar(SettingsFragment.this, null);
                            SettingsFragment.this.getPresenter().onSnackBarAppsClicked();
                        }
                    }).build();
            // The field is copied to a local before the null check and show.
            Flashbar shownFlashBar = this.flashBar;
            if (shownFlashBar != null) {
                shownFlashBar.show();
            }
        }
    }

    @Override
    public void hideNoAppsSelected() {
        Flashbar currentFlashBar = this.flashBar;
        if (currentFlashBar != null) {
            currentFlashBar.dismiss();
        }

        // Null the field even when no bar existed, so the next showNoAppsSelected always creates
        // one.
        this.flashBar = null;
    }

    @Override
    public void openAppsSelection() {
        startActivity(new Intent(requireContext(), AppsSelectionActivity.class));
    }

    @Override
    public void openBlockers() {
        startActivity(new Intent(requireContext(), SpoilersActivity.class));
    }

    @Override
    public void showSettingsTutorial() {
        // Takes the title views in list order and uses index 0 for the blockers row and index 1
        // for the apps row. It relies on those two rows coming first in the preference XML.
        final Runnable tutorial = new Runnable() {
            @Override
            public void run() {
                RecyclerView listView = SettingsFragment.this.getListView();
                List<View> titles = ViewsKt.findViewsById(listView, android.R.id.title);
                View blockersTitle = titles.get(0);
                View appsTitle = titles.get(1);
                new TapTargetSequence(SettingsFragment.this.requireActivity())
                        .targets(TapTarget.forView(blockersTitle,
                                SettingsFragment.this.getString(R.string.settings_tutorial_blockers_title),
                                SettingsFragment.this.getString(R.string.settings_tutorial_blockers_text))
                                .outerCircleColor(R.color.tap_target_outer_circle),
                                TapTarget.forView(appsTitle,
                                        SettingsFragment.this.getString(R.string.settings_full_tutorial_apps_title),
                                        SettingsFragment.this.getString(R.string.settings_full_tutorial_apps_text))
                                        .outerCircleColor(R.color.tap_target_outer_circle))
                        .continueOnCancel(true).considerOuterCircleCanceled(true).start();
            }
        };
        // The tutorial needs the preference rows, so wait for them to be laid out.
        RecyclerView listView = getListView();
        // More than two laid-out children is taken as the rows being ready, so the tutorial starts
        // at once. Otherwise it waits for a layout pass that reaches that count.
        if (listView.getChildCount() > 2) {
            tutorial.run();
        } else {
            listView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    RecyclerView currentListView = SettingsFragment.this.getListView();
                    if (currentListView.getChildCount() > 2) {
                        tutorial.run();
                        // The listener removes itself only once the tutorial has started. Layout
                        // passes with two or fewer children leave it registered so it can check
                        // again.
                        SettingsFragment.this.getListView().getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }
    }

    @Override
    public void showBlockersTutorial() {
        // Shows a single target on the blockers row, index 0 of the title views, and reports a
        // cancel or a finish back to the presenter.
        final Runnable tutorial = new Runnable() {
            @Override
            public void run() {
                RecyclerView listView = SettingsFragment.this.getListView();
                View blockersTitle = ViewsKt.findViewsById(listView, android.R.id.title).get(0);
                new TapTargetSequence(SettingsFragment.this.requireActivity())
                        .targets(new TapTarget[]{TapTarget.forView(blockersTitle,
                                SettingsFragment.this.getString(R.string.settings_tutorial_blockers_title),
                                SettingsFragment.this.getString(R.string.settings_tutorial_blockers_text))
                                .outerCircleColor(R.color.tap_target_outer_circle)})
                        .listener(new TapTargetSequence.Listener() {
                            @Override
                            public void onSequenceCanceled(TapTarget target) {
                                SettingsFragment.this.getPresenter().onBlockersTutorialCanceled();
                            }

                            @Override
                            public void onSequenceFinish() {
                                SettingsFragment.this.getPresenter().onBlockersTutorialFinished();
                            }

                            @Override
                            public void onSequenceStep(TapTarget lastTarget, boolean targetClicked) {
                            }
                        }).start();
            }
        };
        // The tutorial needs the preference rows, so wait for them to be laid out.
        RecyclerView listView = getListView();
        // Uses the same more-than-two-children readiness test and one-shot layout listener as
        // showSettingsTutorial.
        if (listView.getChildCount() > 2) {
            tutorial.run();
        } else {
            listView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    RecyclerView currentListView = SettingsFragment.this.getListView();
                    if (currentListView.getChildCount() > 2) {
                        tutorial.run();
                        SettingsFragment.this.getListView().getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }
    }

    @Override
    public void showAppsTutorial() {
        final Runnable tutorial = new Runnable() {
            @Override
            public void run() {
                RecyclerView listView = SettingsFragment.this.getListView();
                // Index 1 of the title views is taken as the apps row, as in the two-target
                // tutorial.
                View appsTitle = ViewsKt.findViewsById(listView, android.R.id.title).get(1);
                new TapTargetSequence(SettingsFragment.this.requireActivity())
                        .targets(new TapTarget[]{TapTarget.forView(appsTitle,
                                SettingsFragment.this.getString(R.string.settings_tutorial_apps_title),
                                SettingsFragment.this.getString(R.string.settings_tutorial_apps_text))
                                .outerCircleColor(R.color.tap_target_outer_circle)})
                        .listener(new TapTargetSequence.Listener() {
                            @Override
                            public void onSequenceCanceled(TapTarget target) {
                                SettingsFragment.this.getPresenter().onAppsTutorialCanceled();
                            }

                            @Override
                            public void onSequenceFinish() {
                                SettingsFragment.this.getPresenter().onAppsTutorialFinished();
                            }

                            @Override
                            public void onSequenceStep(TapTarget lastTarget, boolean targetClicked) {
                            }
                        }).start();
            }
        };
        // The tutorial needs the preference rows, so wait for them to be laid out.
        RecyclerView listView = getListView();
        // Same readiness check and self-removing layout listener as the other tutorials.
        if (listView.getChildCount() > 2) {
            tutorial.run();
        } else {
            listView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    RecyclerView currentListView = SettingsFragment.this.getListView();
                    if (currentListView.getChildCount() > 2) {
                        tutorial.run();
                        SettingsFragment.this.getListView().getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }
    }

    @Override
    public void shareApp() {
        // Builds the share dialog on the io scheduler and delivers it to the main thread, where
        // the consumer shows it.
        Single.fromCallable(new Callable<ShareAppDialog>() {
            @Override
            public ShareAppDialog call() {
                return this.buildShareDialog();
            }

            public final ShareAppDialog buildShareDialog() {
                FragmentActivity activity = SettingsFragment.this.requireActivity();
                // The store details address is made from this app's package name and then embedded
                // in the share message.
                String storeUrl = String.format("https://play.google.com/store/apps/details?id=%s",
                        activity.getPackageName());
                String shareWithInvitesItemTitle = SettingsFragment.this.getString(R.string.share_via_sms_email);
                String shareMessage = SettingsFragment.this.getString(R.string.share_message, storeUrl);
                String inviteTitle = SettingsFragment.this.getString(R.string.invite_title);
                String inviteMessage = SettingsFragment.this.getString(R.string.invite_message);
                Context context = SettingsFragment.this.requireActivity();
                // The builder receives the title of the invite item, its icon, the share text and
                // the invite text, plus the package names added next.
                return new ShareAppDialog.ShareDialogBuilder(context, shareWithInvitesItemTitle,
                        R.drawable.ic_mail_color_24dp, shareMessage, inviteTitle, inviteMessage)
                        .addPackageName("com.facebook.orca", "com.whatsapp", "com.snapchat.android",
                                "org.telegram.messenger", "com.google.android.gm", "com.facebook.katana")
                        .build();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<ShareAppDialog>() {
            @Override
            public void accept(ShareAppDialog shareDialog) {
                this.showShareDialog(shareDialog);
            }

            public final void showShareDialog(ShareAppDialog shareDialog) {
                // Shown with the fragment manager taken when the result arrives, under the tag
                // "share_dialog".
                shareDialog.show(SettingsFragment.this.getFragmentManager(), "share_dialog");
            }
        });
    }

    @Override
    public void sendFeedback() {
        FragmentActivity activity = requireActivity();
        // The defaults stay in force on failure: if the package lookup throws, the subject is
        // still formatted, with an empty name and a version code of 0.
        int versionCode = 0;
        String versionName;

        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "";
        }

        // The version name and version code fill the subject's format arguments, so the support
        // message shows which build sent it.
        String subject = getString(R.string.about_contact_us_subject, versionName, versionCode);
        Intent contactUsIntent = IntentHelper.DEFAULT.createEmailIntent("support@mail.example", subject);
        // A null result means no installed app can handle the email intent. A Snackbar is shown
        // instead of calling startActivity, which would otherwise throw ActivityNotFoundException.
        if (contactUsIntent.resolveActivity(activity.getPackageManager()) == null) {
            View view = getView();
            Snackbar.make(view, R.string.about_no_email_app_available, Snackbar.LENGTH_LONG).show();
        } else {
            startActivity(contactUsIntent);
        }
    }

    @Override
    public void onDestroyView() {
        // Detach before the views are torn down so the presenter stops calling into this view, and
        // close the update dialog with them; the next attach shows it again while an update is due.
        // The view cache is cleared last so no views survive into the next onViewCreated.
        this.presenter.detachView();
        // The field is not cleared, so showUpdateRequired may later dismiss an already closed
        // dialog, which does nothing.
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
        // super.onDestroyView runs before the view cache is cleared.
        super.onDestroyView();
        this.clearCachedViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        PreferenceScreen screen = getPreferenceScreen();
        // Registered here and unregistered in onPause(), so the two must stay paired. The presenter then
        // refreshes its alert state each time this runs.
        screen.getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        // Runs on every resume, so alert state that changed while the screen was hidden is applied
        // when it returns.
        this.presenter.refreshAlertState();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        findPreference(key);
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        // Returns early when a preference dialog is already showing under the support library's
        // dialog tag, so a second tap cannot stack another one.
        if (requireFragmentManager().findFragmentByTag("android.support.v7.preference.PreferenceFragment.DIALOG") != null) {
            return;
        }
        // A ColorPreference opens its own picker dialog. Making this fragment the target lets the
        // result reach this screen, and the shared tag means the guard above also covers it.
        if (preference instanceof ColorPreference) {
            com.jaredrummler.android.colorpicker.ColorPickerDialog colorDialog = ((ColorPreference) preference).createDialog();
            colorDialog.setTargetFragment(this, 0);
            colorDialog.show(getFragmentManager(), "android.support.v7.preference.PreferenceFragment.DIALOG");
        } else {
            super.onDisplayPreferenceDialog(preference);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        PreferenceScreen screen = getPreferenceScreen();
        // Counterpart of the registration in onResume(). Without it the shared preferences would keep a
        // listener pointing at this fragment.
        screen.getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void injectDependencies(ActivityComponent activityComponent) {
        // Hands this fragment to the activity component, which fills the presenter field.
        activityComponent.injectSettingsFragment(this);
    }

    @Override
    public void clearCachedViews() {
        // The map is null until findCachedView has run once; there is nothing to clear before
        // then.
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    @Override
    public View findCachedView(int id) {
        // The map is created on first use, so a fragment that never looks up a view never
        // allocates it.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        // The int id is autoboxed to an Integer key for both get and put.
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View root = getView();
            // Before the view exists or after it is destroyed there is nothing to search. The
            // method returns null and stores nothing.
            if (root == null) {
                return null;
            }

            view = root.findViewById(id);
            // A missing id stores null, so the next call for that id searches the tree again
            // instead of reading a cached miss.
            this.viewCache.put(id, view);
        }

        return view;
    }
}
