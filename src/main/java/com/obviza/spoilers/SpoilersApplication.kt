/*
 * Sets up crash reporting and logging when the app starts, then builds the dependency graph. It
 * injects the repository into the application and seeds the bundled spoilers through it. The
 * component is built lazily and cached, so later callers reach the same graph through
 * from(context).
 */
package com.obviza.spoilers

import android.app.Application
import android.content.Context

import com.crashlytics.android.Crashlytics
import com.obviza.spoilers.analytics.SpoilerRepository
import com.obviza.spoilers.di.AppComponent
import com.obviza.spoilers.di.AppComponentImpl
import com.obviza.spoilers.di.AppModule

import io.fabric.sdk.android.Fabric

import javax.inject.Inject

import timber.log.Timber

class SpoilersApplication : Application() {

    @Inject
    lateinit var dataManager : SpoilerRepository

    private var component : AppComponent? = null

    override fun onCreate() {
        super.onCreate()

        // Initialize Crashlytics.
        val crashlytics = Crashlytics()
        Fabric.with(Fabric.Builder(this).kits(crashlytics)
                .debuggable(false)
                .build())

        Timber.plant(CrashlyticsTree())
        // Must run before seeding: dataManager is lateinit, and reading it before injection
        // throws.
        getComponent().injectApplication(this) // Sets dataManager

        dataManager.seedBundledSpoilers()
    }

    /**
     * Builds the component on the first call and returns the cached one on every later call.
     */
    fun getComponent() : AppComponent {
        val localComponent = component
        return if (localComponent == null) {
            val newComponent = AppComponentImpl.builder()
                    .setModule(AppModule(this))
                    .build()
            this.component = newComponent
            newComponent
        } else localComponent
    }

    companion object {
        /**
         * Works from any Context because it goes through applicationContext; the cast throws if
         * the application object is another class.
         */
        fun from(context: Context) = context.applicationContext as SpoilersApplication
    }
}
