/*
 * Reports whether the mobile data setting is switched on, not whether any network is reachable. On
 * API 26 and later it asks TelephonyManager, and only when the SIM is ready. On older versions it
 * calls ConnectivityManager's getMobileDataEnabled through reflection. Any exception leaves the
 * result false, and the value is logged before it is returned.
 */
package kr.fenlevel.helpme.utils

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.telephony.TelephonyManager
import kr.fenlevel.helpme.libs.LogApp

class MobileUtil {

    companion object {

        fun isConnected(context: Context) : Boolean {
            var isMobileData = false
            val telephonyService = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.O) {
                // A SIM that is absent or locked gives false even if data is enabled in settings.
                isMobileData= if (telephonyService.simState== TelephonyManager.SIM_STATE_READY) telephonyService.isDataEnabled
                else false
            }
            else {
                val conmanager = context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                conmanager?.javaClass?.name?.let { className ->
                    // getMobileDataEnabled is hidden, so it is read through reflection
                    try {
                        // The class comes from the runtime instance, and getDeclaredMethod
                        // searches only that class, not its superclasses.
                        val conmanagerClass = Class.forName(className)
                        val iConnectivityManagerField = conmanagerClass.getDeclaredMethod("getMobileDataEnabled")
                        iConnectivityManagerField.isAccessible = true
                        isMobileData = iConnectivityManagerField.invoke(conmanager) as Boolean
                    }
                    catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            LogApp.d("MobileUtil", "isMobileData : $isMobileData")
            return isMobileData
        }

    }
}
