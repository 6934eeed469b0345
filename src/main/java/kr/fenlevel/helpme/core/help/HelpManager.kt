/*
 * Runs one emergency help request from capture to server sync. startLocalTask builds an item from
 * the device location, stores it in the database, then takes front and back photos and short and
 * long audio recordings one after another. startRemoteTask sends the request data if the item has
 * no server id, uploads the media in parallel and marks the item synced; failures other than
 * cancellation or a missing file schedule a WorkManager retry. The currentItem flow links these
 * steps: startRemoteTask and stopTask wait up to 5 seconds for startLocalTask to set it, so they
 * can be called at the same time as startLocalTask.
 */
package kr.fenlevel.helpme.core.help

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.camera.core.CameraSelector
import androidx.lifecycle.LifecycleOwner
import androidx.preference.PreferenceManager
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager
import java.io.File
import java.io.Serializable
import java.util.UUID
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kr.fenlevel.helpme.api.ServerApi
import kr.fenlevel.helpme.api.help.HelpApi
import kr.fenlevel.helpme.db.AppDatabase
import kr.fenlevel.helpme.db.HelpMeItem
import kr.fenlevel.helpme.libs.RecorderVoice
import kr.fenlevel.helpme.service.gps.FusedLocation
import kr.fenlevel.helpme.service.utils.GeocodeUtil
import kr.fenlevel.helpme.utils.FileUtils
import kr.fenlevel.helpme.utils.SharedUtils
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

class HelpManager(internal val context: Context) {

    private val prefs = PreferenceManager.getDefaultSharedPreferences(context)

    /**
     * These collaborators are lazy, so the API client, database, location, camera, recorder and
     * WorkManager are only built when a task first needs them.
     */
    internal val service by lazy { ServerApi.getInstance(context).create(HelpApi.Suspend::class.java) }
    internal val database by lazy { AppDatabase.getInstance(context) }
    private val locationManager by lazy { FusedLocation(context) }
    private val cameraManager by lazy { CameraManager(context) }
    internal val recorder by lazy { RecorderVoice(context) }
    private val workManager by lazy { WorkManager.getInstance(context) }

    /**
     * Holds the item being worked on, and null means none. Setting it releases any waitForItem
     * call that is suspended on it.
     */
    private val currentItem = MutableStateFlow<HelpMeItem?>(null)
    internal val coroutineScope = CoroutineScope(Dispatchers.IO)

    companion object {
        private const val TAG = "HelpManager"
    }

    /**
     * Once cleared, a later startRemoteTask or stopTask gives up after the 5-second wait unless a
     * new item is set meanwhile.
     */
    fun clearItem() {
        currentItem.value = null
    }

    suspend fun startLocalTask(type: String, lifecycleOwner: LifecycleOwner) {
        // createItem returns null when no location is available. In that case the flow stays null
        // and the wait below times out after 5 seconds, so no capture runs.
        currentItem.value = createItem(type)

        val item = waitForItem() ?: return
        Log.d(TAG, ">>> LOCAL: ${item.uid}")

        // Captures and recordings run one after another; a failure in one does not stop the rest
        supervisorScope {
            captureFrontCamera(item, lifecycleOwner)
            captureBackCamera(item, lifecycleOwner)
            recordShortAudio(item)
            recordLongAudio(item)
        }
    }

    suspend fun startRemoteTask(): Result<Unit> {
        val item = waitForItem() ?: return Result.failure(Exception("item was not created"))
        Log.d(TAG, ">>> REMOTE: ${item.uid}")

        // getOrThrow turns a failed Result into an exception so onFailure can inspect it. The
        // java.util.concurrent CancellationException checked below is the same type coroutines
        // throw on cancellation.
        return runCatching { startRemoteTask(item).getOrThrow() }
            .onFailure { error ->
                when (error) {
                    is CancellationException,
                    is MissingFileException -> {}

                    else -> {
                        // Only this path schedules a background retry, keyed on helpUid.
                        enqueueFailedTask(item.helpUid)
                    }
                }
            }
    }

    /**
     * If the item has no server id yet, item.data is zipped and posted as the multipart field
     * "data". Errors from that post are only logged, and the method then goes on to the media
     * upload. If serverUid is still null at that point, every media upload not yet synced fails
     * with a plain Exception, so the caller schedules a retry.
     */
    suspend fun startRemoteTask(item: HelpMeItem): Result<Unit> {
        if (item.serverUid == null) {
            val compressed = FileUtils.compress(item.data.toByteArray())
            val zip = compressed.toRequestBody("application/zip".toMediaTypeOrNull())
            val file = MultipartBody.Part.createFormData("data", "data.zip", zip)

            withContext(Dispatchers.IO) {
                runCatching {
                    service.help(file).also { result ->
                        if (result.success == true) {
                            saveRemoteResult(item, result)
                        }
                        // These preferences are written whether or not success is true. If data is
                        // null or not Serializable, the cast throws, runCatching logs the error,
                        // and the two flags below are not written.
                        SharedUtils.put(prefs, "help", result.data as Serializable)
                        SharedUtils.put(prefs, "help.isHelpMe", true)
                        SharedUtils.put(prefs, "help.request.complete", true)
                    }
                }
                    .onFailure { error -> Log.e(TAG, "failed to upload help data", error) }
            }
        }

        return runCatching {
            supervisorScope {
                // getOrThrow means markAsSynced runs only when every media upload succeeded. The
                // isActive checks skip a step once the scope is cancelled.
                if (isActive) uploadMedia(item).getOrThrow()
                if (isActive) markAsSynced(item).getOrThrow()
            }
        }
    }

    /**
     * A null uri from a successful capture is turned into a failure. On cancellation the camera is
     * closed so it is not left open.
     */
    private suspend fun captureFrontCamera(item: HelpMeItem, lifecycleOwner: LifecycleOwner) =
        withContext(Dispatchers.IO) {
            runCatching {
                val uri = cameraManager.capture(CameraSelector.DEFAULT_FRONT_CAMERA, lifecycleOwner).getOrThrow()
                    ?: throw Exception("failed to capture from front camera")
                item.photoFront = uri.toString()
                // If database is null, the row is not updated, but the in-memory item still keeps
                // the uri for upload.
                database?.helpMeDao()?.updateSuspend(item)

            }.also { result ->
                result.onSuccess { Log.d(TAG, "front camera was captured") }
                result.onFailure { error ->
                    Log.e(TAG, "failed to capture front camera", error)
                    if (error is CancellationException) cameraManager.close()
                }
            }
        }

    /**
     * Works like captureFrontCamera, but uses the back camera and photoBack.
     */
    private suspend fun captureBackCamera(item: HelpMeItem, lifecycleOwner: LifecycleOwner) =
        withContext(Dispatchers.IO) {
            runCatching {
                val uri = cameraManager.capture(CameraSelector.DEFAULT_BACK_CAMERA, lifecycleOwner).getOrThrow()
                    ?: throw Exception("failed to capture from back camera")
                item.photoBack = uri.toString()
                database?.helpMeDao()?.updateSuspend(item)

            }.also { result ->
                result.onSuccess { Log.d(TAG, "back camera was captured") }
                result.onFailure { error ->
                    Log.e(TAG, "failed to capture back camera", error)
                    if (error is CancellationException) cameraManager.close()
                }
            }
        }

    /**
     * Calls the top-level function of the same name, passing this manager. The supervisorScope
     * keeps failures of its child coroutines inside this call. On cancellation the recorder is
     * stopped so the microphone is freed.
     */
    private suspend fun recordShortAudio(item: HelpMeItem) =
        withContext(Dispatchers.IO) {
            runCatching { supervisorScope { recordShortAudio(this@HelpManager, item) } }
                .also { result ->
                    result.onSuccess { Log.d(TAG, "short audio was recorded") }
                    result.onFailure { error ->
                        Log.e(TAG, "failed to record short audio", error)
                        if (error is CancellationException) recorder.stopRecording()
                    }
                }
        }

    /**
     * Works like recordShortAudio for the long recording.
     */
    private suspend fun recordLongAudio(item: HelpMeItem) =
        withContext(Dispatchers.IO) {
            runCatching { supervisorScope { recordLongAudio(this@HelpManager, item) } }
                .also { result ->
                    result.onSuccess { Log.d(TAG, "long audio was recorded") }
                    result.onFailure { error ->
                        Log.e(TAG, "failed to record long audio", error)
                        if (error is CancellationException) recorder.stopRecording()
                    }
                }
        }

    private suspend fun uploadMedia(item: HelpMeItem): Result<Unit> {
        Log.d(TAG, "--- Media uploading started ---")
        return runCatching {
            supervisorScope {
                // All four uploads run at once. Failures are rethrown only after all have
                // finished, with other errors ahead of a missing file, in list order otherwise.
                awaitAll(
                    async { uploadFrontPhoto(item) },
                    async { uploadBackPhoto(item) },
                    async { uploadShortAudio(item) },
                    async { uploadLongAudio(item) }

                ).sortedBy { result -> result.exceptionOrNull() is MissingFileException }
                    .forEach { result -> result.getOrThrow() }
            }
        }
    }

    /**
     * All four upload methods share these checks. An item already flagged as synced succeeds
     * without uploading. A missing server id gives a plain failure, which causes a retry. A null
     * path gives MissingFileException, which does not.
     */
    private suspend fun uploadFrontPhoto(item: HelpMeItem): Result<Unit> {
        if (item.syncPhotoFront) return Result.success(Unit)
        val serverUid = item.serverUid ?: return Result.failure(Exception())
        val front = item.photoFront ?: run {
            Log.d(TAG, "front photo is null")
            return Result.failure(MissingFileException())
        }
        val uri = Uri.parse(front)
        // Delegates to the overload that takes the parsed uri and the server id.
        return withContext(Dispatchers.IO) { uploadFrontPhoto(uri, serverUid, item) }
    }

    internal suspend fun uploadBackPhoto(item: HelpMeItem): Result<Unit> {
        if (item.syncPhotoBack) return Result.success(Unit)
        val serverUid = item.serverUid ?: return Result.failure(Exception())
        val back = item.photoBack ?: run {
            Log.d(TAG, "back photo is null")
            return Result.failure(MissingFileException())
        }
        val uri = Uri.parse(back)
        return withContext(Dispatchers.IO) { uploadBackPhoto(uri, serverUid, item) }
    }

    internal suspend fun uploadShortAudio(item: HelpMeItem): Result<Unit> {
        if (item.syncAudioShort) return Result.success(Unit)
        val serverUid = item.serverUid ?: return Result.failure(Exception())
        val short = item.audioShort?.let { File(it) } ?: run {
            Log.d(TAG, "short audio is null")
            return Result.failure(MissingFileException())
        }
        // The action object is built and invoked at once, and its Result is returned.
        return withContext(Dispatchers.IO) { UploadShortAudioAction(short, this@HelpManager, serverUid, item)() }
    }

    internal suspend fun uploadLongAudio(item: HelpMeItem): Result<Unit> {
        if (item.syncAudioLong) return Result.success(Unit)
        val serverUid = item.serverUid ?: return Result.failure(Exception())
        val long = item.audioLong?.let { File(it) } ?: run {
            Log.d(TAG, "long audio is null")
            return Result.failure(MissingFileException())
        }
        return withContext(Dispatchers.IO) { uploadLongAudio(long, serverUid, item) }
    }

    private suspend fun markAsSynced(item: HelpMeItem): Result<Unit> = withContext(Dispatchers.IO) {
        markItemSynced(item, this@HelpManager)
    }

    /**
     * Waits up to 5 seconds for the item. It then deletes the item's row, cancels pending retry
     * work under the same unique name that enqueueFailedTask uses, and clears the current item.
     */
    suspend fun stopTask() {
        Log.d(TAG, "--- Task was stopped ---")
        val item = waitForItem() ?: return

        database?.helpMeDao()?.deleteSuspend(item)
        workManager.cancelUniqueWork("help_sync_${item.helpUid}")
        currentItem.value = null
    }

    /**
     * Schedules HelpSyncWork with the item's helpUid as input "uid". The work waits for any
     * network connection and asks for expedited execution, running as normal work when the quota
     * is used up. Retries use linear backoff from 10 seconds, so waits are about 10, 20, 30
     * seconds and so on.
     */
    private fun enqueueFailedTask(uid: String) {
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        // Every request carries its own freshly generated id.
        val uploader = OneTimeWorkRequest.Builder(HelpSyncWork::class.java)
            .setId(UUID.randomUUID())
            .setInputData(
                Data.Builder().put("uid", uid).build()
            )
            .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
            .setConstraints(constraints)
            .setBackoffCriteria(
                BackoffPolicy.LINEAR,
                10_000,
                TimeUnit.MILLISECONDS
            )
            .build()

        // REPLACE cancels any pending sync for the same uid, so at most one retry chain exists per
        // request.
        workManager.enqueueUniqueWork(
            "help_sync_$uid",
            ExistingWorkPolicy.REPLACE,
            uploader
        )
    }

    // Waits up to 5 seconds for the current item to be set
    private suspend fun waitForItem(): HelpMeItem? {
        // first returns at once if an item is already set. A timeout returns null instead of
        // throwing.
        return withTimeoutOrNull(5000) { currentItem.filterNotNull().first() }
    }

    /**
     * Returns null when no location is available. An item that already has a uid is not inserted
     * again.
     */
    private suspend fun createItem(type: String): HelpMeItem? {
        val item = createLocalItem(type) ?: return null
        if (item.uid != null) return item
        // The insert's returned id becomes the uid. If database is null, uid stays null.
        item.uid = database?.helpMeDao()?.insertSuspend(item)
        return item
    }

    private suspend fun createLocalItem(type: String): HelpMeItem? {
        // Uses a fresh fix first and falls back to the last known location. If both are null, the
        // whole local task stops.
        val location = locationManager.currentLocation() ?: locationManager.lastLocation() ?: return null
        val address = GeocodeUtil.getTotalAddress(context, location.latitude, location.longitude)
        val uuid = UUID.randomUUID().toString()
        val data = GeocodeUtil.getDataText(context, "Help", type, location, address)
        // Saves an empty string when geocoding returns no address.
        SharedUtils.put(prefs, "help.gps.address", address?.address ?: "")
        return HelpMeItem.local(uuid, type, data)
    }
}
