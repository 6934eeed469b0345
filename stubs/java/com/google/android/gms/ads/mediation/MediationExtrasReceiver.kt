// Stand-in for the Google Mobile Ads SDK's mediation marker (see MobileAds.kt for why the SDK is
// not used): an adapter class that extras bundles of an ad request are keyed to.
package com.google.android.gms.ads.mediation

interface MediationExtrasReceiver
