// Stand-in for Moloco's privacy settings (not served): records the last settings it is given.
package com.moloco.sdk.publisher.privacy

object MolocoPrivacy {
    @Volatile
    var privacySettings: PrivacySettings? = null
        private set

    @JvmStatic
    fun setPrivacy(settings: PrivacySettings) {
        privacySettings = settings
    }

    data class PrivacySettings(
        val isUserConsent: Boolean?,
        val isAgeRestrictedUser: Boolean?,
        val isDoNotSell: Boolean?,
    )
}
