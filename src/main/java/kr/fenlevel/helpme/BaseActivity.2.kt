package kr.fenlevel.helpme

import android.content.ContentResolver
import android.content.res.Resources
import android.net.Uri
import android.provider.OpenableColumns
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.TextUnitType
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okio.BufferedSink
import okio.source

/**
 * Builds a multipart form part from a content Uri. The file name comes from the provider's
 * DISPLAY_NAME, or from the Uri's last path segment if that lookup gives nothing.
 */
fun Uri.asRequestBody(name: String, contentResolver: ContentResolver): MultipartBody.Part {
    var fileName: String? = null // 파일 이름.
    val cursor = contentResolver.query(this, null, null, null, null)
    if (cursor != null) {
        // Only the first row is read. If the column is absent, getColumnIndex returns -1 and
        // getString throws. The exception is caught, so fileName stays null.
        if (cursor.moveToNext()) {
            try {
                fileName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
            } catch (e: Exception) {
                e.printStackTrace();
            }
        }
        cursor.close()
    }
    val source = object : RequestBody() {
        override fun contentType(): MediaType? {
            // The MIME type is looked up when the body is sent. A null type gives a part with no
            // Content-Type.
            val mimeType = contentResolver.getType(this@asRequestBody)
            return mimeType?.toMediaType()
        }

        // Each call to writeTo opens a fresh stream. If the resolver returns null, the !! throws
        // while the body is being written.
        override fun writeTo(sink: BufferedSink) {
            sink.writeAll(
                contentResolver.openInputStream(this@asRequestBody)?.source()!!
            )
        }
    }
    return MultipartBody.Part.createFormData(name, fileName ?: this.lastPathSegment, source)
}

val Int.dpToSp: TextUnit
    get() {
        // Converts dp to pixels, then divides by the pixels in 1sp. At density 2 and font scale
        // 1.5, 10dp is 20px and 1sp is 3px, so the result is 6.67sp.
        val fontScale = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.toFloat(), Resources.getSystem().displayMetrics)
        val scaledDensity = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1f, Resources.getSystem().displayMetrics)
        return TextUnit((fontScale/scaledDensity), TextUnitType.Sp)
    }

val Double.dpToSp: TextUnit
    get() {
        val fontScale = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.toFloat(), Resources.getSystem().displayMetrics)
        val scaledDensity = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1f, Resources.getSystem().displayMetrics)
        return TextUnit((fontScale/scaledDensity), TextUnitType.Sp)
    }

/**
 * Pixels to dp, truncated. 25px at density 2 gives 12.
 */
val Int.dp: Int
    get() = (this / Resources.getSystem().displayMetrics.density).toInt()

/**
 * Dp to pixels, truncated. 10dp at density 2.75 gives 27.
 */
val Int.px: Int
    get() = (this * Resources.getSystem().displayMetrics.density).toInt()

fun Toolbar.addStatusBarTopMargin() {
    // The parent must supply MarginLayoutParams, or the cast throws. The insets are returned
    // unconsumed, so children still receive them.
    ViewCompat.setOnApplyWindowInsetsListener(this) { view, insets ->
        val statusBarHeight = insets.getInsets(
            WindowInsetsCompat.Type.statusBars()
                    or WindowInsetsCompat.Type.displayCutout()
        ).top

        // 현재 레이아웃 매개변수를 가져와서 새로운 topMargin을 적용합니다.
        val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = statusBarHeight
        view.layoutParams = layoutParams

        insets
    }
    // Requests a new insets pass so the margin is applied even if insets were already dispatched.
    this.requestApplyInsets()
}

fun View.addStatusBarTopMargin() {
    ViewCompat.setOnApplyWindowInsetsListener(this) { view, insets ->
        val statusBarHeight = insets.getInsets(
            WindowInsetsCompat.Type.statusBars()
                    or WindowInsetsCompat.Type.displayCutout()
        ).top

        // 현재 레이아웃 매개변수를 가져와서 새로운 topMargin을 적용합니다.
        val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = statusBarHeight
        view.layoutParams = layoutParams

        insets
    }
    this.requestApplyInsets()
}

fun View.bottomNavigationBarsInsets() {
    ViewCompat.setOnApplyWindowInsetsListener(this) { view, insets ->
        val navigationBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        // Top padding is forced to 0, which replaces any padding set earlier.
        view.setPadding(navigationBarsInsets.left, 0, navigationBarsInsets.right, navigationBarsInsets.bottom)
        insets
    }
    this.requestApplyInsets()
}
