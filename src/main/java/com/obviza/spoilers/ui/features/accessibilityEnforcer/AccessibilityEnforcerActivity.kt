/*
 * Blocks the app until its accessibility service is enabled. On each resume it searches the
 * system's list of enabled services and passes the result to the presenter. The presenter then
 * either sends the user to the system accessibility settings or moves on to the settings screen.
 * The button only forwards its click to the presenter; the view is attached in onCreate and
 * detached in onDestroy.
 */
package com.obviza.spoilers.ui.features.accessibilityEnforcer

import android.accessibilityservice.AccessibilityServiceInfo
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.accessibility.AccessibilityManager

import com.obviza.spoilers.R
import com.obviza.spoilers.di.ActivityComponent
import com.obviza.spoilers.ui.base.BaseActivity
import com.obviza.spoilers.ui.features.settings.SettingsActivity

import javax.inject.Inject

class AccessibilityEnforcerActivity : BaseActivity(),
        AccessibilityEnforcerView {

    @Inject
    lateinit var presenter: AccessibilityEnforcerPresenter
    /**
     * Looked up again on every access rather than cached.
     */
    private val enforcerToolbar: Toolbar get() = findViewById(R.id.enforcerToolbar)
    private val enforcerGoToSettings: View get() = findViewById(R.id.enforcerGoToSettings)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_accessibility_enforcer)

        enforcerToolbar.setTitle(R.string.app_name)

        enforcerGoToSettings.setOnClickListener( object: View.OnClickListener {
            override fun onClick(v: View?) {
                presenter.onGoToSettingsClicked()
            }
        })
        presenter.attachView(this)
    }

    override fun openAccessibilitySettings() {
        startActivity(Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
    }

    override fun finishEnforcement() {
        startActivity(Intent(this, SettingsActivity::class.java));
        // finish removes this screen, so pressing back from the settings screen does not return
        // here.
        finish()
    }

    override fun onResume() {
        super.onResume()
        // Checked in onResume so the result is fresh when the user comes back from system
        // settings.
        var isAccessibilityEnabled = isServiceEnabled(this, packageName + "/.service.SpoilersService")
        presenter.onAccessibilityChecked(isAccessibilityEnabled)
    }

    override fun onDestroy() {
        presenter.detachView()
        super.onDestroy()
    }

    private fun isServiceEnabled(context: Context, serviceName: String): Boolean {
        val accessibilityManager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager

        // FEEDBACK_ALL_MASK asks for enabled services of every feedback type, so the match does
        // not depend on the type the service declares.
        val enabledServices = accessibilityManager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK)
        enabledServices.forEach {
            // Returns on the first exact id match; an empty list gives false.
            if (serviceName == it.id)
                return true
        }
        return false
    }

    override fun injectDependencies(activityComponent: ActivityComponent) {
        activityComponent.injectAccessibilityEnforcerActivity(this)
    }
}
