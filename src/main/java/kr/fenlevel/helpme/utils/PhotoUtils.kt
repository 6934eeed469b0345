/*
 * Brings a photo into the app. A chooser dialog sends the user to the camera, the system photo
 * picker or an avatar bottom sheet, and the results return through launchers the caller registers.
 * A gallery pick goes through optimizationImage, which reads the EXIF rotation, decodes a
 * downsampled and rotated bitmap through optimizationImageToBitmap, and writes it to a temporary
 * file whose Uri goes to the callback. Camera shots are written to a file the caller owns through
 * a FileProvider Uri, and openUCrop sends a file to the crop screen for a fixed square result.
 */
package kr.fenlevel.helpme.utils

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.view.View
import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.core.content.FileProvider
import androidx.exifinterface.media.ExifInterface
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.savedstate.setViewTreeSavedStateRegistryOwner
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity
import com.yalantis.ucrop.model.AspectRatio
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import kotlin.math.roundToInt
import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.ui.dialog.AvatarPicker
import kr.fenlevel.helpme.ui.theme.HelpMeTheme

/**
 * Every member lives in the companion, so callers use them as PhotoUtils.name without an instance.
 */
class PhotoUtils {

    companion object {

        const val PICK_CAMERA_REQUEST = 202
        const val PICK_GALLERY_PICKER_REQUEST = 204

        /** 갤러리 호출 등록 */
        fun registerGalleryPicker(
            activity: ComponentActivity,
            resultCallback: ((Uri?) -> Unit)? = null
        ): ActivityResultLauncher<PickVisualMediaRequest> {
            // registerForActivityResult must run before the activity reaches STARTED, usually as a
            // field initializer or in onCreate; registering later throws IllegalStateException.
            return activity.registerForActivityResult(
                ActivityResultContracts.PickVisualMedia()
            ) { uri ->
                if (uri != null) {
                    // A null pick only logs and never reaches the callback. The callback gets a
                    // file Uri of the re-encoded copy, or null when the image cannot be decoded or
                    // encoding hits an IOException.
                    resultCallback?.invoke(optimizationImage(activity, uri))
                } else {
                    LogApp.d("PhotoPicker", "No media selected")
                }
            }
        }

        fun openGallery(
            context: Context,
            pickMedia: ActivityResultLauncher<PickVisualMediaRequest>,
            pickCamera: ActivityResultLauncher<Intent>,
            savedCameraFile:File) {
            // The dialog reports the tapped row index, so 0 is the camera and 1 is the picker;
            // changing the array order changes which action runs.
            DialogUtils.openItems(context, "사진등록", arrayOf(
                "카메라",
                "사진선택"
            )) { _: DialogInterface, i: Int ->
                if (i == 0) this.openCamera(context, pickCamera, savedCameraFile)
                if (i == 1) this.openGalleryPicker(pickMedia)
            }
        }

        fun openProfile(
            context: Context,
            pickMedia: ActivityResultLauncher<PickVisualMediaRequest>,
            pickCamera: ActivityResultLauncher<Intent>,
            savedCameraFile:File,
            callback: (Int) -> Unit) {
            // Index 2 opens the avatar sheet, whose callback gets an avatar id rather than a photo
            // Uri, so the caller must handle both result paths.
            DialogUtils.openItems(context, "사진등록", arrayOf(
                "카메라",
                "사진선택",
                "아바타"
            )) { _: DialogInterface, i: Int ->
                if (i == 0) this.openCamera(context, pickCamera, savedCameraFile)
                if (i == 1) this.openGalleryPicker(pickMedia)
                if (i == 2) this.openAvatarPicker(context, callback)
            }
        }

        fun openAvatarPicker(context: Context, callback: (Int) -> Unit) {
            // Any other Context, such as an application context, returns here without showing
            // anything.
            if (context !is ComponentActivity) return // LifecycleOwner, SavedStateRegistryOwner로 사용
            val dialog = BottomSheetDialog(context)
            val composeView = ComposeView(context)
            // The dialog window is outside the activity's view tree, so Compose cannot find these
            // owners on its own and would fail when attaching without them.
            composeView.setViewTreeLifecycleOwner(context)
            composeView.setViewTreeSavedStateRegistryOwner(context)

            composeView.setContent {
                HelpMeTheme {
                    // remember keyed on callback and dialog keeps the same lambda instances across
                    // recompositions while those keys stay equal; picking dismisses the sheet
                    // after the callback runs.
                    AvatarPicker(
                        onPick = remember(callback, dialog) {{ avatarId ->
                            callback(avatarId)
                            dialog.dismiss()
                        }},
                        onCancel = remember(dialog) { { dialog.dismiss() } }
                    )
                }
            }

            // 다이얼로그에 Compose View 설정
            dialog.setContentView(composeView)
            // Forcing STATE_EXPANDED when the sheet appears shows the whole picker instead of
            // stopping at the peek height.
            dialog.setOnShowListener {
                val bottomSheet = dialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
                bottomSheet?.let {
                    BottomSheetBehavior.from(it).state = BottomSheetBehavior.STATE_EXPANDED
                }
            }

            // The safe-call skips views that are null, such as a composeView with no parent yet.
            fun View?.setBackgroundTransparent() = this?.setBackgroundColor(0x00000000)

            // The Compose view, its container and the window are all cleared so that only the
            // picker's own drawn background shows.
            composeView.setBackgroundTransparent()
            (composeView.parent as? View)?.setBackgroundTransparent()
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            // 다이얼로그 보여주기
            dialog.show()
        }

        fun openGalleryPicker(pickMedia: ActivityResultLauncher<PickVisualMediaRequest>?){
            val request = PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
            // A null launcher does nothing, and ImageOnly limits the system picker to images.
            pickMedia?.launch(request)
        }

        fun openCamera(
            context: Context,
            launcher: ActivityResultLauncher<Intent>,
            file: File
        ): Boolean {

            // resolveActivity returns null when no camera app can handle the intent, and the
            // method then returns false without touching the file.
            Intent(MediaStore.ACTION_IMAGE_CAPTURE).also { intent ->
                intent.resolveActivity(context.packageManager)?.also {

                    // Deleting first means that a cancelled capture leaves no file, rather than an
                    // older photo the result handler could mistake for a new one.
                    if(file.exists())
                        file.delete()

                    // The authority has to match a FileProvider declared in the manifest, and the
                    // file must sit under one of its configured paths, or getUriForFile throws
                    // IllegalArgumentException.
                    val photoUri = FileProvider.getUriForFile(
                        context,
                        "kr.fenlevel.helpme.provider",file
                    )
                    LogApp.d("PhotoUtils", "Camera File : $photoUri")

                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)

                    // A failed launch is only printed, and the method still returns true because a
                    // camera app was found.
                    try {
                        launcher.launch(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    return true
                }
            }

            return false
        }

        fun openUCrop(context: Context, launcher: ActivityResultLauncher<Intent>, originFile: File, name:String): Boolean {

            if(originFile.exists()) {
                LogApp.d("PhotoUtils", "originFile is exists")
            } else {
                LogApp.d("PhotoUtils", "originFile is No!!!")
            }

            val extension = originFile.extension
            // The crop output goes to a new temporary file named after name and keeping
            // originFile's extension, for example avatar_ with .jpg.
            val photoFile = FileUtils.createTemporaryFile(context, "${name}_", ".${extension}")

            if(photoFile.exists()) {
                LogApp.d("PhotoUtils", "photoFile is exists")
            } else {
                LogApp.d("PhotoUtils", "photoFile is No!!!")
            }

            val outputUri = FileProvider.getUriForFile(
                context,
                "kr.fenlevel.helpme.provider", photoFile
            )
            LogApp.d("PhotoUtils", "UCrop File : $outputUri")

            val options = UCrop.Options()
            options.setCompressionQuality(100)
            options.setCompressionFormat(Bitmap.CompressFormat.JPEG)
            // Index 0 selects the only ratio offered, and with free-style cropping off the crop
            // box stays square.
            options.setAspectRatioOptions(
                0,
                AspectRatio("1:1", 1f, 1f)
            )
            options.setFreeStyleCropEnabled(false)

            // Both Uris are put into the options' own bundle as file-scheme Uris, so that the
            // later putExtras copies them together with the compression settings.
            val intent = Intent().apply {
                with(options){
                    optionBundle.apply {
                        putParcelable(UCrop.EXTRA_INPUT_URI,Uri.fromFile(originFile))
                        putParcelable(UCrop.EXTRA_OUTPUT_URI,Uri.fromFile(photoFile))
                        // This caps the cropped output at 800 by 800 pixels.
                        putInt(UCrop.EXTRA_MAX_SIZE_X, 800)
                        putInt(UCrop.EXTRA_MAX_SIZE_Y, 800)
                    }
                }
            }
            intent.putExtras(options.optionBundle)
            intent.setClass(context, UCropActivity::class.java)

            try {
                launcher.launch(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // The result is always true, including when the launch above threw.
            return true
        }

        fun optimizationImage(context: Context, uri: Uri): Uri? {
            try {
                // A null mime type falls back to jpg, which also becomes the temporary file's
                // extension.
                val mimeType = ImageUtils.getMimeType(context, uri) ?: "jpg"
                LogApp.d("PhotoUtils", "optimizationImage start")
                val photoBitmap = optimizationImageToBitmap(context, uri)
                LogApp.d("PhotoUtils", "optimizationImage end")
                if (photoBitmap == null) return null
                val bitmapByteStream = ByteArrayOutputStream()
                // Only the exact value jpg selects JPEG; any other value is encoded as PNG, which
                // ignores the quality of 100.
                photoBitmap?.compress(if(mimeType == "jpg") Bitmap.CompressFormat.JPEG else Bitmap.CompressFormat.PNG, 100, bitmapByteStream)

                val photoFile = FileUtils.createTemporaryFile(context,"image_",".${mimeType}")
                // use closes the file stream even if write throws, and an IOException is then
                // caught below and yields null.
                FileOutputStream(photoFile).use { envStorageFileOutputStream ->
                    envStorageFileOutputStream.write(bitmapByteStream.toByteArray())
                }

                LogApp.d("PhotoUtils", "optimizationImage file : ${photoBitmap?.getWidth()} x ${photoBitmap?.getHeight()} > ${photoFile.length()}")
                // The bitmap is recycled only after the log line above has read its size.
                photoBitmap?.recycle()
                bitmapByteStream.close()
                return Uri.fromFile(photoFile)

            } catch (e: IOException) {
                e.printStackTrace()
            }
           return null
        }

        /**
         * Maps the EXIF orientation to clockwise degrees, for example ORIENTATION_ROTATE_90 to 90.
         */
        fun getImageRotate(
            inputStream: InputStream): Int {
            var rotationDegree = 0
            val exifInterface = ExifInterface(inputStream)
            val exifOrientation = exifInterface.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL
            )
            // Flipped and transposed orientations match no branch, so rotationDegree stays 0 for
            // them.
            when (exifOrientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> rotationDegree = 90
                ExifInterface.ORIENTATION_ROTATE_180 -> rotationDegree = 180
                ExifInterface.ORIENTATION_ROTATE_270 -> rotationDegree = 270
                ExifInterface.ORIENTATION_NORMAL, ExifInterface.ORIENTATION_UNDEFINED -> rotationDegree = 0
            }
            return rotationDegree
        }

        fun optimizationImageToBitmap(context: Context, uri: Uri?): Bitmap? {
            LogApp.d("PhotoUtils", "optimizationImageToBitmap start")
            uri ?: return null

            // Three separate streams are opened, one each for EXIF, bounds and pixels, because
            // each read consumes its stream; a null stream leaves the rotation at 0.
            val inputStream = context.contentResolver.openInputStream(uri)
            val rotationDegree = inputStream?.use { getImageRotate(it) } ?: 0

            // The size cap depends on the OS level: 1024 on Q and newer, 512 on P, and 256 below
            // that.
            val maxImageSize = if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q) {
                1024
            } else if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.P) {
                512
            } else {
                256
            }

            // With inJustDecodeBounds set, decodeStream only fills outWidth and outHeight and
            // allocates no pixels.
            val options = BitmapFactory.Options().apply {
                inJustDecodeBounds = true
            }

            val boundsInputStream = context.contentResolver.openInputStream(uri)
            boundsInputStream?.use { BitmapFactory.decodeStream(it, null, options) }
            LogApp.d("PhotoUtils", "bitmap size : ${options.outWidth}x${options.outHeight}, rotationDegree : $rotationDegree")

            // Each side is capped separately; a 4000x3000 photo on Q gives a requested size of
            // 1024x1024, and a 600x400 one keeps 600x400.
            val reqWidth = options.outWidth.coerceAtMost(maxImageSize)
            val reqHeight = options.outHeight.coerceAtMost(maxImageSize)

            LogApp.d("PhotoUtils", "bitmap calc size : ${reqWidth}x${reqHeight}, rotationDegree : $rotationDegree")

            options.apply {
                inPreferredConfig = Bitmap.Config.ARGB_8888
                // The sample size from ImageUtils is applied to the full decode that follows, so
                // inJustDecodeBounds must be turned off here or no bitmap would be returned.
                inSampleSize = ImageUtils.calculateInSampleSize(options, reqWidth, reqHeight)
                inJustDecodeBounds = false
            }

            val bitmapInputStream = context.contentResolver.openInputStream(uri)

            val bitmap = bitmapInputStream?.use { BitmapFactory.decodeStream(it, null, options) }

            LogApp.d("PhotoUtils", "bitmap resize : ${bitmap?.width}x${bitmap?.height}, rotationDegree : $rotationDegree")

            // The matrix rotates the downsampled bitmap, with filtering on; at 90 or 270 degrees
            // the result's width and height are swapped.
            val matrix = Matrix()
            matrix.postRotate(rotationDegree * 1f)
            return bitmap?.let { Bitmap.createBitmap(it, 0, 0, bitmap.width, bitmap.height, matrix, true)}
        }

        fun scaleResizeBitmap(realImage: Bitmap, maxImageSize: Float, filter:Boolean): Bitmap {
            LogApp.d("PhotoUtils", "scaleResizeBitmap start")
            // The smaller ratio keeps the aspect ratio and fits both sides within maxImageSize; a
            // 2000x1000 image with 500 gives ratio 0.25 and 500x250, and a 200x100 image is scaled
            // up by 2.5 to the same size.
            val ratio = minOf(maxImageSize / realImage.width, maxImageSize / realImage.height)
            val width = (ratio * realImage.width).roundToInt()
            val height = (ratio * realImage.height).roundToInt()

            LogApp.d("PhotoUtils", "bitmap resize : ${width}x${height}")

            return Bitmap.createScaledBitmap(realImage, width, height, filter)
        }
    }
}
