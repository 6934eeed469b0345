/*
 * Computes the app's key hash: the SHA digest of the package's signing certificate, Base64-encoded
 * on one line.
 */
package kr.fenlevel.helpme.utils

import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.Build
import android.util.Base64
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import kr.fenlevel.helpme.libs.LogApp

class KeyHashUtils {
	companion object {
		@Throws(PackageManager.NameNotFoundException::class)
		fun getKeyHash(context: Context): String? {
			val packageManager = context.packageManager
			// API 28 and later read signingInfo, while older versions read the signatures field; a
			// null result becomes an empty array, so the method returns null.
			val signatures: Array<Signature> = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				packageManager.getPackageInfo(
					context.packageName,
					PackageManager.GET_SIGNING_CERTIFICATES
				).signingInfo?.apkContentsSigners
			} else {
				packageManager.getPackageInfo(
					context.packageName,
					PackageManager.GET_SIGNATURES
				).signatures
			}) ?: arrayOf()
			for (signature in signatures) {
				try {
					val md = MessageDigest.getInstance("SHA")
					md.update(signature.toByteArray())
					// Returns on the first signature, so with several signers only the first is
					// hashed; if the algorithm is missing, it logs and tries the next signature.
					return Base64.encodeToString(md.digest(), Base64.NO_WRAP)
				} catch (e: NoSuchAlgorithmException) {
					LogApp.d("KeyHashUtils", "Unable to get MessageDigest. signature=$signature", e)
				}
			}
			return null
		}
	}
}
