/*
 * Holds stateless string helpers for distance labels, random alphanumeric tokens, uppercase hex
 * encoding and a coarse accuracy grade, all reached through the companion object.
 */
package kr.fenlevel.helpme.utils

import java.text.DecimalFormat
import java.util.Random

class StringUtils {
    companion object {
        /** toHex 16진수 문자열로 변환함 */
        private val HEX = "0123456789ABCDEF".toCharArray()

        fun distanceText(distance: Double): String {
            val meterFormat = DecimalFormat("###.#m")
            val kilometerFormat = DecimalFormat("###.#km")

            // Below 1 m always shows 1m; otherwise up to one decimal, e.g. 250.36 gives 250.4m and
            // 1500 gives 1.5km.
            if(distance < 1.0) {
                return "1m"
            } else if(distance < 1000) {
                return meterFormat.format(distance)
            } else {
                return kilometerFormat.format(distance/1000)
            }
        }
        /** Create random String with character length */
        fun randomString(stringLength: Int): String {
            val alphanumericCharacters =
                "0123456789" + "ABCDEFGHIJKLMNOPQRSTUVWXYZ" + "abcdefghijklmnopqrstuvwxyz"
            val returnString = alphanumericCharacters.toCharArray()

            var generatedString = ""
            // Picks from 62 characters; a length of zero or less yields an empty string.
            for (i in 1..stringLength) {
                generatedString += returnString[Random().nextInt(returnString.size)]
            }

            return generatedString
        }
        /** toHexString 16진수 문자열로 변환함 */
        fun toHexString(bytes: ByteArray?): String {
            if (bytes == null || bytes.isEmpty()) return ""
            val hexChars = CharArray(bytes.size * 2)

            for (j in bytes.indices) {
                // Masking with 0xFF removes sign extension, so byte -1 becomes 255 and encodes as
                // FF.
                val v: Int = bytes[j].toInt() and 0xFF
                hexChars[j * 2] = HEX[v ushr 4]
                hexChars[j * 2 + 1] = HEX[v and 0x0F]
            }

            return String(hexChars)
        }

        fun accuracyLevel(accuracy: Float): Int {
            // Boundaries are exclusive: 99.9 gives 1, 100 gives 2, 1000 gives 3.
            return when {
                accuracy < 100.0 -> 1 // 100m 이내 높은 정확도
                accuracy < 1000.0 -> 2 // 1000m 이내 낮은 정확성
                else -> 3
            }
        }

    }
}
