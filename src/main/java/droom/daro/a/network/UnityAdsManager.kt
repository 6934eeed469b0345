/*
 * Uses every SdkManager default: init returns true and everything else does nothing.
 */
package droom.daro.a.network

object UnityAdsManager : SdkManager
