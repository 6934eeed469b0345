package kr.fenlevel.helpme.utils

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.PowerManager
import android.provider.Settings

/**
 * Battery saver, battery optimisation and background data checks for the permission screens and
 * JobMainService.
 */
class PowerSaverHelper {
    enum class PowerSaveState { ON, OFF, ERROR_GETTING_STATE }

    enum class WhiteListedInBatteryOptimizations { WHITE_LISTED, NOT_WHITE_LISTED, ERROR_GETTING_STATE }

    companion object {
        fun getPowerSaveState(context: Context): PowerSaveState {
            val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager?
                ?: return PowerSaveState.ERROR_GETTING_STATE
            return if (powerManager.isPowerSaveMode) PowerSaveState.ON else PowerSaveState.OFF
        }

        /**
         * True while background data is not restricted for this app (Data Saver off, or the app is
         * on its allow list).
         */
        fun getWhitlistDataRestricted(context: Context): Boolean {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                ?: return true
            return connectivityManager.restrictBackgroundStatus != ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED
        }

        fun getIfAppIsWhiteListedFromBatteryOptimizations(context: Context, packageName: String): WhiteListedInBatteryOptimizations {
            val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager?
                ?: return WhiteListedInBatteryOptimizations.ERROR_GETTING_STATE
            return if (powerManager.isIgnoringBatteryOptimizations(packageName)) WhiteListedInBatteryOptimizations.WHITE_LISTED
            else WhiteListedInBatteryOptimizations.NOT_WHITE_LISTED
        }

        /**
         * The system dialog that asks to exempt packageName from battery optimisation. Null when
         * the app is already exempt and alsoWhenWhiteListed is false.
         */
        fun prepareIntentForWhiteListingOfBatteryOptimization(context: Context, packageName: String, alsoWhenWhiteListed: Boolean): Intent? {
            if (!alsoWhenWhiteListed &&
                getIfAppIsWhiteListedFromBatteryOptimizations(context, packageName) == WhiteListedInBatteryOptimizations.WHITE_LISTED
            ) return null
            return Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:$packageName"))
        }
    }
}
