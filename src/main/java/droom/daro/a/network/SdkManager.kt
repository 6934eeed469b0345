/*
 * Sets the shared contract for ad network managers, with defaults so each object overrides only
 * what it needs: init succeeds, and the consent hooks do nothing.
 */
package droom.daro.a.network

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle

/**
 * Because it extends ActivityLifecycleCallbacks, a manager can be registered with an Application;
 * all seven callbacks default to no-ops.
 */
interface SdkManager : Application.ActivityLifecycleCallbacks {
    /**
     * Returns true without touching any SDK.
     */
    suspend fun init(context: Context, isTestMode: Boolean) = true
    fun grantCcpa(context: Context, consentString: String) {}
    fun rejectCcpa(context: Context, consentString: String) {}
    fun grantGdpr(context: Context, consentString: String) {}
    fun rejectGdpr(context: Context, consentString: String) {}
    fun grantCoppa(context: Context) {}
    fun rejectCoppa(context: Context) {}
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
