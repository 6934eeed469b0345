package droom.daro.a.network

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.google.ads.mediation.pangle.PangleMediationAdapter
import com.inmobi.sdk.InMobiSdk
import com.ironsource.mediationsdk.IronSource
import com.mbridge.msdk.out.MBridgeSDKFactory
import com.moloco.sdk.publisher.privacy.MolocoPrivacy
import com.vungle.ads.VunglePrivacySettings
import droom.daro.admob.GrantCcpaAction
import droom.daro.admob.GrantCoppaAction
import droom.daro.admob.GrantGdprAction
import droom.daro.admob.RejectCcpaAction
import droom.daro.admob.RejectCoppaAction
import droom.daro.admob.RejectGdprAction
import droom.daro.initDaro
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The consent actions reach every network through the adapter that Daro selects at start
 * (the app's DaroAMediationAdManager, registered as a service) and its SDK managers.
 */
@RunWith(RobolectricTestRunner::class)
class ConsentTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val mbridge = MBridgeSDKFactory.getMBridgeSDK()

    @Before
    fun start() {
        initDaro(app)
        // Moloco keeps the flags that earlier calls set, so each case starts from those of a new
        // start.
        MolocoManager.grantGdpr(app, "")
        MolocoManager.grantCcpa(app, "")
        MolocoManager.rejectCoppa(app)
    }

    private fun moloco(consent: Boolean, ageRestricted: Boolean, doNotSell: Boolean) =
        MolocoPrivacy.PrivacySettings(consent, ageRestricted, doNotSell)

    @Test
    fun gdprGrantAndRejectReachEachNetwork() = runBlocking {
        GrantGdprAction(app, "tcf-1")()
        assertEquals(true, InMobiSdk.gdprConsent!!.get(InMobiSdk.IM_GDPR_CONSENT_AVAILABLE))
        assertEquals(1, InMobiSdk.gdprConsent!!.get(InMobiSdk.IM_GDPR_CONSENT_GDPR_APPLIES))
        assertEquals(true, IronSource.consent)
        assertEquals(true, VunglePrivacySettings.gdprStatus)
        assertEquals("tcf-1", VunglePrivacySettings.gdprMessageVersion)
        assertEquals(1, mbridge.consentStatus)
        assertEquals(moloco(true, false, false), MolocoPrivacy.privacySettings)
        assertEquals(1, PangleMediationAdapter.gdprConsent)

        RejectGdprAction(app, "tcf-2")()
        assertEquals(false, InMobiSdk.gdprConsent!!.get(InMobiSdk.IM_GDPR_CONSENT_AVAILABLE))
        assertEquals(0, InMobiSdk.gdprConsent!!.get(InMobiSdk.IM_GDPR_CONSENT_GDPR_APPLIES))
        assertEquals(false, IronSource.consent)
        assertEquals(false, VunglePrivacySettings.gdprStatus)
        assertEquals("tcf-2", VunglePrivacySettings.gdprMessageVersion)
        assertEquals(0, mbridge.consentStatus)
        assertEquals(moloco(false, false, false), MolocoPrivacy.privacySettings)
        assertEquals(0, PangleMediationAdapter.gdprConsent)
    }

    @Test
    fun ccpaGrantAndRejectReachEachNetworkWithDoNotSellInverted() = runBlocking {
        GrantCcpaAction(app, "1YNN")()
        assertEquals("false", IronSource.metaData["do_not_sell"])
        assertEquals(true, VunglePrivacySettings.ccpaStatus)
        assertEquals(false, mbridge.doNotTrackStatus)
        assertEquals(moloco(true, false, false), MolocoPrivacy.privacySettings)
        assertEquals(1, PangleMediationAdapter.paConsent)

        RejectCcpaAction(app, "1YYN")()
        assertEquals("true", IronSource.metaData["do_not_sell"])
        assertEquals(false, VunglePrivacySettings.ccpaStatus)
        assertEquals(true, mbridge.doNotTrackStatus)
        assertEquals(moloco(true, false, true), MolocoPrivacy.privacySettings)
        assertEquals(0, PangleMediationAdapter.paConsent)
    }

    @Test
    fun coppaReachesMolocoAsAgeRestriction() = runBlocking {
        GrantCoppaAction(app)()
        assertEquals(moloco(true, true, false), MolocoPrivacy.privacySettings)
        RejectCoppaAction(app)()
        assertEquals(moloco(true, false, false), MolocoPrivacy.privacySettings)
    }

    @Test
    fun molocoKeepsTheAgeRestrictionAndDoNotSellWhenGdprIsGrantedAfterThem() = runBlocking {
        GrantCoppaAction(app)()
        RejectCcpaAction(app, "1YYN")()
        GrantGdprAction(app, "tcf-1")()
        assertEquals(moloco(true, true, true), MolocoPrivacy.privacySettings)
    }
}
