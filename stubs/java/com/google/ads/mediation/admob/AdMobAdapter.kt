// Stand-in for the Google Mobile Ads SDK's own adapter class (see MobileAds.kt for why the SDK is
// not used): the key of extras meant for AdMob itself.
package com.google.ads.mediation.admob

import com.google.android.gms.ads.mediation.MediationExtrasReceiver

class AdMobAdapter : MediationExtrasReceiver
