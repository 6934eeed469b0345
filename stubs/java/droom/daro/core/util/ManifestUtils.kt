// Stand-in for the Daro SDK's manifest helper: reads a <meta-data> value of the application.
package droom.daro.core.util

import android.content.Context
import android.content.pm.PackageManager

object ManifestUtils {
    /** The value of the application's meta-data [key] as text (numbers too), or null when it
     * is absent. */
    @Suppress("DEPRECATION")
    fun getManifestMetaData(context: Context, key: String): String? {
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        return info.metaData?.get(key)?.toString()
    }
}
