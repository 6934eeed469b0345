/*
 * Device-side helpers: opening an app's store listing, guessing whether the app runs on an
 * emulator from build properties, and assembling the DeviceData record. getDeviceData keeps a
 * generated device id in default shared preferences, so it creates the id on the first call and
 * reuses it afterward.
 */
package kr.fenlevel.helpme.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.preference.PreferenceManager
import java.util.UUID
import kr.fenlevel.helpme.api._model.DeviceData

class DeviceUtils {

    companion object {

        /**
         * Tries the store app's market scheme first, then the web listing, and shows a message
         * dialog only when neither has a handler.
         */
        fun install(context: Context, packageName: String) {
            try {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+ packageName)))
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
                try {
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)))
                } catch (e:ActivityNotFoundException) {
                    DialogUtils.message(context, "설치된 인터넷 앱이 없습니다. 설치후 다시 시도해 주세요.")
                }
            }
        }

        /**
         * True when any build fingerprint, model, manufacturer, brand/device or product value
         * matches a known emulator pattern.
         */
        fun isEmulator(): Boolean {
            return (Build.FINGERPRINT.startsWith("generic")
                    || Build.FINGERPRINT.startsWith("unknown")
                    || Build.MODEL.contains("google_sdk")
                    || Build.MODEL.contains("Emulator")
                    || Build.MODEL.contains("Android SDK built for x86")
                    || Build.MANUFACTURER.contains("Genymotion")
                    || Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")
                    || "google_sdk" == Build.PRODUCT)
        }

        fun getDeviceData(context: Context): DeviceData {

            val prefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
            var device_id = prefs?.getString("app.device_id", null)
            // Only a missing id triggers generation, so a stored id survives later calls; storage
            // goes through SharedUtils.put.
            if(device_id == null) {
                device_id = UUID.randomUUID().toString()
                SharedUtils.put(prefs, "app.device_id", device_id)
            }
            var os_ver = android.os.Build.VERSION.RELEASE;

            // Multi-line "KEY : value" text; the version code and name are literals, not read from
            // the installed package.
            val device_info = StringBuilder()
            device_info.append("SDK_INT : ").append(android.os.Build.VERSION.SDK_INT)
            device_info.append("\nRELEASE : ").append(android.os.Build.VERSION.RELEASE)
            device_info.append("\nBRAND : ").append(android.os.Build.BRAND)
            device_info.append("\nDEVICE : ").append(android.os.Build.DEVICE)
            device_info.append("\nDISPLAY : ").append(android.os.Build.DISPLAY)
            device_info.append("\nID : ").append(android.os.Build.ID)
            device_info.append("\nMODEL : ").append(android.os.Build.MODEL)
            device_info.append("\nVERSION_CODE : ").append("1023")
            device_info.append("\nVERSION_NAME : ").append("1.1.664")

            // Stays null until a token has been stored under this key.
            val device_token = prefs?.getString("app.device_token", null)
            return DeviceData(device_id, "Android", os_ver, device_info.toString(), device_token)
        }

    }

}
