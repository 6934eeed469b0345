/*
 * Implements SdkManager with no overrides, so it uses only the interface's defaults.
 */
package droom.daro.a.network

import androidx.annotation.Keep

@Keep
object MetaSdkManager : SdkManager
