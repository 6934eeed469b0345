/*
 * Keeps one persistent foreground notification that shows BLE connection and several
 * preference-driven feature toggles as icons and labels. attachTo promotes a service to the
 * foreground, then starts coroutines that fold the BleManager connection status into a
 * MutableStateFlow of TaskBarState and redraw the notification on every state emission. update
 * re-reads preferences and night mode into that state, and detach stops the coroutines and removes
 * the notification. Each redraw builds fresh RemoteViews and falls back to a notification built
 * with null views if building or posting fails.
 */
package kr.fenlevel.helpme.core

import android.app.ForegroundServiceStartNotAllowedException
import android.app.Service
import android.content.Context
import android.content.pm.ServiceInfo
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.widget.RemoteViews

import androidx.core.app.NotificationManagerCompat
import androidx.core.app.ServiceCompat
import androidx.preference.PreferenceManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update

import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.core.ble.BleManager

/**
 * Because this is a data class, StateFlow compares values by equality, so an update that produces
 * an identical snapshot emits nothing and causes no redraw.
 */
data class TaskBarState(
    val isDarkMode: Boolean = false,
    val isBleConnected: Boolean = false,
    val isHelpMe: Boolean = false,
    val isHomeMe: Boolean = false,
    val isActivity: Boolean = false,
    val isLocation: Boolean = false,
)

class TaskBarManager(
    private val context: Context,
    private val bleManager: BleManager,
    private val notificationManager: NotificationManager
) {
    companion object {
        private const val NOTIFICATION_BUTTON_EVENT = "kr.fenlevel.helpme.notification.button.click"
        private const val TAG = "TaskBarManager"
        /**
         * The same id is used for startForeground, every notify and cancel, so each call replaces
         * or removes the one task bar notification.
         */
        private const val notifyId = 1000
    }

    /**
     * Parent of both collectors started in attachTo; cancelling it stops both, since they are
     * launched into its scope.
     */
    private var updateJob: Job? = null
    private val coroutineScope = CoroutineScope(Dispatchers.Main)
    private val prefs = PreferenceManager.getDefaultSharedPreferences(context)

    /**
     * Seeded at construction with the same rules update uses. isActivity is true for any stored
     * limit other than "0", so "30" gives true and a missing key gives false. isLocation is true
     * if either location key is true.
     */
    private val _state =
        MutableStateFlow(
            TaskBarState(
                isDarkMode = isDarkMode(),
                isBleConnected = bleManager.registeredDevices.value.any { it.value.connected },
                isHelpMe = prefs.getBoolean("help.isHelpMe", false),
                isHomeMe = prefs.getBoolean("home.isHomeMe", false),
                isActivity = prefs.getString("activity.still.limit", "0") != "0",
                isLocation = prefs.getBoolean("service.location.start", false) || prefs.getBoolean("service.location.live.start", false),
            )
        )

    /**
     * From Android 12 (API 31, S) onward a different compact layout is used. The expanded view
     * below makes the same choice.
     */
    private fun getTaskBarView(): RemoteViews {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            RemoteViews(context.packageName, R.layout.main_service_notification_new)
        } else {
            RemoteViews(context.packageName, R.layout.main_service_notification)
        }
    }

    private fun getTaskBarExpandedView(): RemoteViews {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            RemoteViews(context.packageName, R.layout.main_service_notification_new_big)
        } else {
            RemoteViews(context.packageName, R.layout.main_service_notification_big)
        }
    }

    fun attachTo(service: Service) {
        // The fallback is built before the custom views, so it is available even when inflating or
        // building with RemoteViews throws. The custom views here are still unfilled; the first
        // state emission redraws them.
        val defaultNotification = notificationManager.createTaskBarNotification(null, null)
        val notification = runCatching {
            val contentView = getTaskBarView()
            val bigContentView = getTaskBarExpandedView()
            notificationManager.createTaskBarNotification(contentView, bigContentView)
        }.getOrElse { defaultNotification }

        // The service is started with the location foreground-service type.
        try {
            ServiceCompat.startForeground(
                service,
                notifyId,
                notification,
                ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION
            )
        } catch (e: Exception) {
            // Only these two exceptions give up: the service stops itself and no collectors are
            // started. Any other exception retries with the plain notification, and a second
            // failure propagates.
            if (e is SecurityException || e is ForegroundServiceStartNotAllowedException) {
                service.stopSelf()
                return
            } else {
                ServiceCompat.startForeground(
                    service,
                    notifyId,
                    defaultNotification,
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION
                )
            }
        }

        // Cancelling the previous job first keeps repeated attachTo calls from stacking duplicate
        // collectors.
        updateJob?.cancel()
        updateJob = coroutineScope.launch {
            // The device map is reduced to a single connected flag, and distinctUntilChanged drops
            // map changes that leave that flag unchanged.
            bleManager.registeredDevices
                .map { it.values.any { device -> device.connected } }
                .distinctUntilChanged()
                .onEach { isConnected ->
                    _state.update { currentState ->
                        currentState.copy(
                            isBleConnected = isConnected
                        )
                    }
                }
                .launchIn(this)

            // StateFlow emits its current value right away, so the notification is filled in
            // immediately after attaching.
            _state.onEach {
                notify(it)
            }.launchIn(this)
        }
    }

    /**
     * Only the notification with notifyId is cancelled here; the service itself is not touched.
     */
    fun detach() {
        updateJob?.cancel()
        updateJob = null
        NotificationManagerCompat.from(context).cancel(notifyId)
    }

    /**
     * With no argument, the latest state is drawn. Both views are filled from the same snapshot.
     */
    fun notify(state: TaskBarState = _state.value) {
        val contentView = getTaskBarView()
        val bigContentView = getTaskBarExpandedView()
        contentView.updateByState(state)
        bigContentView.updateByState(state)
        notify(contentView, bigContentView)
    }

    /**
     * Two-stage fallback: a build failure switches to the plain notification, and a posting
     * failure reposts the plain one. If that also fails, the exception propagates.
     */
    fun notify(view: RemoteViews, expandedView: RemoteViews) {
        val defaultNotification = notificationManager.createTaskBarNotification(null, null)
        val notification = runCatching {
            notificationManager.createTaskBarNotification(view, expandedView)
        }.getOrElse { defaultNotification }
        runCatching {
            notificationManager.notify(notifyId, notification)
        }.onFailure {
            notificationManager.notify(notifyId, defaultNotification)
        }
    }

    fun update(key: String? = null) {
        // A null key refreshes unconditionally; other keys only when they affect the task bar
        if (key != null && key !in listOf(
                "home.isHomeMe",
                "ring.update.time",
                "activity.still.limit",
                "service.location.live.start",
                "service.location.start",
                "help.isHelpMe"
            )
        ) return

        // Recomputes every field, including night mode, so a call with a null key also picks up a
        // theme change. "ring.update.time" passes the filter but maps to no field, so unless
        // something else changed, no redraw follows.
        _state.update { currentState ->
            currentState.copy(
                isDarkMode = isDarkMode(),
                isBleConnected = bleManager.registeredDevices.value.any { it.value.connected },
                isHelpMe = prefs.getBoolean("help.isHelpMe", false),
                isHomeMe = prefs.getBoolean("home.isHomeMe", false),
                isActivity = prefs.getString("activity.still.limit", "0") != "0",
                isLocation = prefs.getBoolean("service.location.start", false) || prefs.getBoolean(
                    "service.location.live.start",
                    false
                ),
            )
        }
    }

    /**
     * Masks uiMode to its night bits and compares them with UI_MODE_NIGHT_YES.
     */
    private fun isDarkMode(): Boolean {
        return (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
    }

    /**
     * Colors come from isDarkMode() at draw time rather than from state.isDarkMode. Only the BLE
     * icon reads the state; the activity, home, help and location icons are read from prefs again
     * below.
     */
    private fun RemoteViews.updateByState(state: TaskBarState) {
        updateIconColor(R.id.imgHelp, if (isDarkMode()) Color.WHITE else Color.BLACK)
        updateIconColor(R.id.imgHome, if (isDarkMode()) Color.WHITE else Color.BLACK)
        updateIconColor(R.id.imgServiceVolume, if (isDarkMode()) Color.WHITE else Color.BLACK)
        updateIconColor(R.id.imgServiceActivity, if (isDarkMode()) Color.WHITE else Color.BLACK)
        updateIconColor(R.id.imgServiceLocation, if (isDarkMode()) Color.WHITE else Color.BLACK)
        updateColorText(R.id.textHelp, if (isDarkMode()) Color.WHITE else Color.BLACK)
        updateColorText(R.id.textHome, if (isDarkMode()) Color.WHITE else Color.BLACK)
        updateColorText(R.id.textServiceVolume, if (isDarkMode()) Color.WHITE else Color.BLACK)
        updateColorText(R.id.textServiceActivity, if (isDarkMode()) Color.WHITE else Color.BLACK)
        updateColorText(R.id.textServiceLocation, if (isDarkMode()) Color.WHITE else Color.BLACK)

        updateIcon(state.isBleConnected, R.id.imgServiceVolume, R.drawable.ic_noti_ring_on, R.drawable.ic_noti_ring)

        // The ?. and ?: fallbacks repeat the same defaults used in the state, so the icon matches
        // the state rules.
        val isActivity = (prefs?.getString("activity.still.limit", "0") ?: "0") != "0"
        updateIcon(isActivity, R.id.imgServiceActivity, R.drawable.ic_noti_old_man_on, R.drawable.ic_noti_old_man)

        updateIcon(prefs?.getBoolean("home.isHomeMe", false) ?: false, R.id.imgHome, R.drawable.ic_noti_house_on, R.drawable.ic_noti_house)
        updateIcon(prefs?.getBoolean("help.isHelpMe", false) ?: false, R.id.imgHelp, R.drawable.ic_noti_alarm_on, R.drawable.ic_noti_alarm)

        val isLocation = (prefs?.getBoolean("service.location.start", false) ?: false) || (prefs?.getBoolean("service.location.live.start", false) ?: false)
        updateIcon(isLocation, R.id.imgServiceLocation, R.drawable.ic_noti_location_on, R.drawable.ic_noti_location)
        // The location label switches between its active and inactive text using the same flag as
        // the icon.
        updateText(isLocation, R.id.textServiceLocation, "위치수집중", "위치수집")
    }

    /**
     * Any Throwable from setting the image is discarded, so the remaining icon updates still run.
     */
    private fun RemoteViews.updateIcon(value: Boolean, id: Int, activeIcon: Int, inActiveIcon: Int) {
        try {
            setImageViewResource(id, if (!value) inActiveIcon else activeIcon)
        } catch (e: Throwable) {
        }
    }

    private fun RemoteViews.updateIconColor(id: Int, color: Int) {
        // RemoteViews calls the named setColorFilter(int) method on the target view when it is
        // applied, which tints the icon.
        this.setInt(id, "setColorFilter", color)
    }

    private fun RemoteViews.updateText(value: Boolean, id: Int, activeText: String, inActiveText: String) {
        this.setTextViewText(id, if (!value) inActiveText else activeText)
    }

    private fun RemoteViews.updateColorText(id: Int, color: Int) {
        // The named setTextColor(int) is called on the target TextView when the views are applied.
        this.setInt(id, "setTextColor", color)
    }
}
