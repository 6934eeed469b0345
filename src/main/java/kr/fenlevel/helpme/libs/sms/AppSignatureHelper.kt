/*
 * Computes SHA-256 fingerprints of this app's own signing certificates as colon-separated
 * upper-case hex strings. getAppSignatures asks the package manager for the package's signers,
 * using the signing-certificates API on Android P and later and the older signatures field before
 * that. It then hashes each certificate through the companion helpers. A signature whose hash
 * fails is skipped, and a missing package yields an empty list instead of an exception.
 */
package kr.fenlevel.helpme.libs.sms

import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.Build

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

import kr.fenlevel.helpme.libs.LogApp

class AppSignatureHelper(context: Context) : ContextWrapper(context){
    companion object {
        val TAG: String = "AppSignatureHelper"
        private const val HASH_TYPE = "SHA-256"
        /**
         * Returns null when the digest algorithm is unavailable, so the caller drops that
         * signature rather than failing.
         */
        private fun hashKey(signature: ByteArray): String? {
            try {
                val messageDigest: MessageDigest = MessageDigest.getInstance(HASH_TYPE)
                messageDigest.update(signature)
                return stringToHex(messageDigest.digest())
            } catch (e: NoSuchAlgorithmException) {
                LogApp.d(TAG, "hash:NoSuchAlgorithm", e)
            }
            return null
        }

        // Upper-case hex bytes joined by ':'
        private fun stringToHex(bytes: ByteArray): String {
            var hex = ""
            for ((index, b) in bytes.withIndex()) {
                // Only the last byte gets no separator, so bytes 0x0A, 0xFF, 0x01 give "0A:FF:01",
                // and a 32-byte digest gives 95 characters.
                hex += String.format("%02X" + (if (index == bytes.size - 1) "" else ":"), b)
            }
            return hex
        }
    }

    fun getAppSignatures(): ArrayList<String> {
        val appCodes = ArrayList<String>()
        try {
            val packageName = packageName
            val packageManager = packageManager
            val signatures: Array<Signature>?
            signatures = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val packageInfo: PackageInfo = packageManager.getPackageInfo(
                    packageName, PackageManager.GET_SIGNING_CERTIFICATES)
                packageInfo.signingInfo?.apkContentsSigners
            }else {
                val packageInfo: PackageInfo = packageManager.getPackageInfo(
                    packageName, PackageManager.GET_SIGNATURES)
                packageInfo.signatures
            }
            // A null signer array from either branch adds nothing, leaving the list empty.
            for (signature in signatures ?: emptyArray()) {
                val hash = hashKey(signature.toByteArray())
                hash?.let { appCodes.add(String.format("%s", it)) }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            LogApp.d(TAG, "Unable to find package to obtain hash.", e)
        }
        return appCodes
    }
}
