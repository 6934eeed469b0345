/*
 * Lets Glide load contact photos by turning a ContactPhoto model into an InputStream from
 * ContactUtils.loadPhoto. Factory builds the loader for Glide's registry. buildLoadData keys the
 * cache by the model and creates a fresh fetcher per request. The fetcher opens the stream
 * synchronously in loadData and closes it in cleanup. The companion separately caches the
 * provider's display and thumbnail maximum dimensions, querying them at most once per process.
 */
package kr.fenlevel.helpme.libs

import android.content.Context
import android.provider.ContactsContract

import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.signature.ObjectKey

import java.io.IOException
import java.io.InputStream

import kr.fenlevel.helpme.items.ContactPhoto
import kr.fenlevel.helpme.utils.ContactUtils

class ContactsGlideLoader(val context : Context) : ModelLoader<ContactPhoto, InputStream> {
    /**
     * Every ContactPhoto is accepted; a missing photo surfaces later as a load failure from the
     * fetcher.
     */
    override fun handles(model: ContactPhoto): Boolean {
        return true
    }


    override fun buildLoadData(
        model: ContactPhoto,
        width: Int,
        height: Int,
        options: Options
    ): ModelLoader.LoadData<InputStream>? {
        // ObjectKey relies on ContactPhoto's equals and hashCode, so models that compare equal
        // share cache entries.
        return ModelLoader.LoadData(ObjectKey(model), ContactDataFetcher(model, context))
    }

    class ContactDataFetcher(private val model : ContactPhoto?, private val context: Context) : DataFetcher<InputStream> {
        private var inputStream: InputStream? = null
        private var isCancelled = false

        override fun getDataClass(): Class<InputStream> {
            return InputStream::class.java
        }

        override fun getDataSource(): DataSource {
            // The reported source feeds Glide's disk cache strategy decisions.
            return DataSource.REMOTE
        }

        /**
         * Runs after the data has been consumed or the load has failed. A close error is swallowed
         * because the stream is no longer needed.
         */
        override fun cleanup() {
            try {
                inputStream?.close()
            } catch (ex : IOException) {
                // Ignored
            }
        }

        /**
         * This only matters if it happens before loadData checks the flag; a stream already opened
         * is not interrupted.
         */
        override fun cancel() {
            isCancelled = true
        }

        override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
            // A null model or an earlier cancel leaves inputStream null, which turns into
            // onLoadFailed below.
            if (model != null && !isCancelled) {
                inputStream = ContactUtils.loadPhoto(context, model.personKey, model.photoKey)
            }

            if (inputStream != null) {
                callback.onDataReady(inputStream)
            } else {
                callback.onLoadFailed(IOException("Forced Glide network failure. Can't load Album image"))
            }
        }
    }

    class Factory(val context: Context) : ModelLoaderFactory<ContactPhoto, InputStream> {
        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<ContactPhoto, InputStream> {
            return ContactsGlideLoader(context)
        }

        override fun teardown() {
            // Empty Impl
        }

    }

    companion object {
        @Volatile
        private var photoSizeInitialized = false

        private var photoSize = 96
        private var thumbnailSize = 96

        @Synchronized
        fun initContactsPhotoSize(context: Context) {
            if(photoSizeInitialized)
                return

            try {
                val cursor = context.contentResolver.query(
                    ContactsContract.DisplayPhoto.CONTENT_MAX_DIMENSIONS_URI,
                    arrayOf(
                        ContactsContract.DisplayPhoto.DISPLAY_MAX_DIM,
                        ContactsContract.DisplayPhoto.THUMBNAIL_MAX_DIM
                    ),
                    null,
                    null,
                    null
                )

                try {
                    // A null cursor throws here and ends in the outer catch. Columns are read by
                    // projection position: display maximum first, thumbnail second.
                    cursor!!.moveToFirst()
                    photoSize = cursor.getInt(0)
                    thumbnailSize = cursor.getInt(1)
                    photoSizeInitialized = true
                } finally {
                    cursor!!.close()
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
                photoSizeInitialized = true
            }

        }
    }
}
