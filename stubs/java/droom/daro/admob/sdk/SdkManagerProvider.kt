// Stand-in for the Daro AdMob adapter's list of network SDK managers (droom.daro.a.network).
package droom.daro.admob.sdk

import droom.daro.a.network.InmobiManager
import droom.daro.a.network.IronSourceManager
import droom.daro.a.network.LiftOffManager
import droom.daro.a.network.LineManager
import droom.daro.a.network.MetaSdkManager
import droom.daro.a.network.MintegralManager
import droom.daro.a.network.MobileFuseManager
import droom.daro.a.network.MolocoManager
import droom.daro.a.network.PangleManager
import droom.daro.a.network.PubmaticManager
import droom.daro.a.network.SdkManager
import droom.daro.a.network.SmaatoManager
import droom.daro.a.network.UnityAdsManager

object SdkManagerProvider : () -> List<SdkManager> {
    override fun invoke(): List<SdkManager> = listOf(
        InmobiManager,
        IronSourceManager,
        LiftOffManager,
        LineManager,
        MetaSdkManager,
        MintegralManager,
        MobileFuseManager,
        MolocoManager,
        PangleManager,
        PubmaticManager,
        SmaatoManager,
        UnityAdsManager,
    )
}
