/*
 * Helpers for Android file work: staging temp files in the app's external ".temp" directory,
 * copying content URIs into files, deflating and inflating byte arrays, zipping file trees and
 * deleting directories recursively. createTemporaryFile and deleteTempFile share that ".temp"
 * directory, so files made by the first are removed by the second. compress and decompress are a
 * pair: compress returns zlib-format bytes, and decompress inflates them back and reads the result
 * as UTF-8 text.
 */
package kr.fenlevel.helpme.utils

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.Deflater
import java.util.zip.Inflater
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kr.fenlevel.helpme.libs.LogApp

class FileUtils {

	enum class MediaType {
		MediaTypeImage,
		MediaTypeVideo,
		Unknown,
	}

	companion object {
		@Throws(IOException::class)
		fun createTemporaryFile(context: Context, part: String, ext: String): File{
			// getExternalFilesDir can return null when external storage is unavailable, and
			// createTempFile then falls back to the system temporary directory.
			var tempDir = context.getExternalFilesDir(".temp")
			if(tempDir != null && !tempDir.exists()){
				tempDir.mkdir()
			}
			// The name is part, then random digits, then ext, so ext must carry its own dot, such
			// as ".jpg"; part must be at least three characters long or createTempFile throws.
			return File.createTempFile(part, ext, tempDir)
		}

		fun emptyImageUri(context: Context): Uri? {
			val values = ContentValues(1).apply {
				put(MediaStore.Images.Media.MIME_TYPE, "image/jpg")
			}
			// Inserts an empty image row into MediaStore and returns its new URI, or null when the
			// provider rejects the insert.
			return context.contentResolver.insert(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				values
			)
		}

		fun getMediaType(context: Context, source: Uri): MediaType
		{
			val cr = context.contentResolver
			val mime = cr.getType(source)

			// Only the MIME prefix decides the type: "image/png" gives MediaTypeImage and
			// "video/mp4" gives MediaTypeVideo, while a null or any other type gives Unknown.
			return if (mime != null && mime.startsWith("image")) {
				MediaType.MediaTypeImage
			} else if (mime != null && mime.startsWith("video")) {
				MediaType.MediaTypeVideo
			} else {
				MediaType.Unknown
			}
		}

		fun copy(context: Context, source: Uri, dest: File) {
			context.contentResolver.openInputStream(source).use { inputStream ->
			FileOutputStream(dest).use { outputStream ->
			val buf = ByteArray(1024)
			// A null stream counts as 0 bytes read, so the loop is skipped and dest is left empty;
			// read returns -1 at the end of the stream, which also ends the loop.
			var len: Int = inputStream?.read(buf) ?: 0
			while (len > 0) {
				outputStream.write(buf, 0, len)
				len = inputStream?.read(buf) ?: 0
			}
			}
			}
		}

		fun compress(data: ByteArray): ByteArray {

			// Create the compressor
			val compressor = Deflater()
			compressor.setInput(data)

			val bos = ByteArrayOutputStream(data.size)
			// finish() must come before the loop so that deflate drains all the input and
			// finished() eventually turns true.
			compressor.finish()

			// Compress the data
			val buf = ByteArray(1024)
			while (!compressor.finished()) {
				val count = compressor.deflate(buf)
				bos.write(buf, 0, count)
			}
			compressor.end()
			bos.close()

			// Get the compressed data
			val compressedData = bos.toByteArray()
			// Sizes are logged in whole kilobytes by integer division, so 1500 bytes shows as "1
			// Kb".
			LogApp.d("FileUtils", "Original : " + data.size / 1024 + " Kb")
			LogApp.d("FileUtils", "Compressed : " + compressedData.size / 1024 + " Kb")
			return compressedData
		}

		fun decompress(data: ByteArray): String {

			val inflater = Inflater()
			inflater.setInput(data)
			val outputStream = ByteArrayOutputStream(data.size)
			val buffer = ByteArray(1024)

			try {
				// Each inflate call fills at most 1024 bytes; the finally block frees the inflater
				// even if inflate throws on bad data.
				while (!inflater.finished()) {
					val count = inflater.inflate(buffer)
					outputStream.write(buffer, 0, count)
				}
			} finally {
				inflater.end()
			}

			outputStream.close()

			val output = outputStream.toByteArray()
			LogApp.d("FileUtils", "Original : " + data.size)
			LogApp.d("FileUtils", "Decompressed : " + output.size)
			return String(output, Charsets.UTF_8)
		}

		fun zip(files: List<File>, targetPath: String) {
			// io streams
			ZipOutputStream(BufferedOutputStream(FileOutputStream(targetPath))).use { out ->
				files.forEach { file ->
					//주어진 파일을 압축하기 위한 ZipEntry 객체를 생성하고, ZipOutputStream 객체를 통해 해당 객체를 압축 파일에 쓴다.
					//ZipOutputStream 객체는 압축 파일의 엔트리 정보를 관리한다.
					executeZip(file, out)
				}
			}
		}

		private fun executeZip(file: File, zipOut: ZipOutputStream, parentPath: String = "") {
			if (file.isDirectory) {
				// Entry names are built from the separator, so a top-level file "a.txt" becomes
				// "/a.txt" and a folder "docs" becomes "/docs/", with its children under "/docs/".
				val folderPath = parentPath + File.separator + file.name
				val zipName = if (file.name.endsWith("/")) folderPath else folderPath + File.separator
				// The directory gets its own empty entry, closed at once, before its children are
				// added.
				zipOut.putNextEntry(ZipEntry(zipName))
				zipOut.closeEntry()
				file.listFiles()?.forEach { childFile ->
					executeZip(childFile, zipOut, folderPath)
				}
			} else {
				val filePath = parentPath + File.separator + file.name
				// The entry is not closed here; the next putNextEntry call or closing the stream
				// ends it.
				zipOut.putNextEntry(ZipEntry(filePath))
				file.inputStream().buffered().use {
					it.copyTo(zipOut)
				}
			}
		}

		fun deleteTempFile(context: Context) {
			try {
				// Any exception is swallowed, so cleanup failures stay silent.
				deleteDir(context.getExternalFilesDir(".temp"))
			} catch (e: Exception) {
			}
		}

		/**
		 * Deletes depth first and returns false at the first child that fails, leaving the rest of
		 * dir in place; a null or missing path returns false.
		 */
		fun deleteDir(dir: File?): Boolean {
			return if (dir != null && dir.isDirectory) {
				val children = dir.list()
				if (children != null) {
					for (i in children) {
						LogApp.d("FileUtils", "file : " + dir.absolutePath + "/" + i)
						if (!deleteDir(File(dir, i))) {
							return false
						}
					}
				}
				dir.delete()
			} else if (dir != null && dir.isFile) {
				dir.delete()
			} else {
				false
			}
		}

		//파일의 내용을 읽어서 Byte배열로 반환하는 메소드 입니다.
		fun readFile(filePath:String): ByteArray {
			val imageFile = File(filePath);

			val inputStream = FileInputStream(imageFile)

			return inputStream.use {
				// available() sets the buffer size, and a single read fills the buffer.
				val buffer = ByteArray(it.available())

				it.read(buffer)

				buffer
			}
		}
	}
}
