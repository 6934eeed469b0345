// Stand-in for PubMatic OpenWrap's AdMob banner adapter (not served): the class that AdMob
// requests key OpenWrap's extras to.
package com.google.ads.mediation.openwrap

import com.google.android.gms.ads.mediation.MediationExtrasReceiver

class AdMobOpenWrapBannerCustomEventAdapter : MediationExtrasReceiver
