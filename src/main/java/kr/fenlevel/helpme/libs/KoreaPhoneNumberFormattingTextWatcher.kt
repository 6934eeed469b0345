package kr.fenlevel.helpme.libs

import android.telephony.PhoneNumberFormattingTextWatcher

/**
 * Formats a phone number as it is typed, the Korean way ("010-1234-5678"), for the country code
 * given (Locale.KOREA.country).
 */
class KoreaPhoneNumberFormattingTextWatcher(countryCode: String) : PhoneNumberFormattingTextWatcher(countryCode)
