/*
 * Uploads locally stored help records and their media files to the server on a background
 * coroutine, then writes the server's answers back to the local database. performSync drives each
 * pass: it creates server records through syncRequestHelp for rows that have no server uid yet,
 * then sends the pending photo and audio files of one row through updateRequestHelpMedia. Both
 * senders enqueue Retrofit calls and return at once, so a pass ends before any response arrives.
 * Completion flags change only inside the response callbacks, so anything that failed stays
 * unflagged and is sent again on a later pass. pendingRequests is shared by the pass and the
 * callbacks and stops a second creation request for the same row while one is in flight.
 */
package kr.fenlevel.helpme.core.help

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences

import androidx.preference.PreferenceManager

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken

import java.io.File
import java.io.Serializable
import java.lang.reflect.Type
import java.util.Collections
import java.util.Date

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api.ServerApi
import kr.fenlevel.helpme.api._model.HelpData
import kr.fenlevel.helpme.api.help.HelpApi
import kr.fenlevel.helpme.db.AppDatabase
import kr.fenlevel.helpme.db.HelpMeItem
import kr.fenlevel.helpme.items.HelpItem
import kr.fenlevel.helpme.libs.GsonDateFormatAdapter
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.utils.SharedUtils

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

    /**
     * Every coroutine started here runs in lifecycleScope, including the database writes made from
     * network callbacks.
     */
    class HelpSyncManager(
        val context: Context,
        private val lifecycleScope: CoroutineScope
    ) {
        /**
         * Used only to store the server's HelpData under "help" after a creation request succeeds;
         * the callbacks read login state from the application context's default preferences
         * instead.
         */
        private val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        // Rows whose creation request is still in flight, keyed by their JSON as loaded.
        private val pendingRequests: MutableSet<String> = Collections.synchronizedSet(HashSet<String>())

        /**
         * Returns at once; the whole pass runs on Dispatchers.IO, and each network request it
         * starts finishes later in its own callback.
         */
        fun performSync() {
            LogApp.d("MainService", "syncHelMeData")
            lifecycleScope.launch(Dispatchers.IO) {
                val db = AppDatabase.getInstance(context)
                // Runs the DAO's date-based deletion first, so the rows read next come after that
                // cleanup.
                db?.helpMeDao()?.deleteDate(-7)

                val list: List<HelpMeItem>? = db?.helpMeDao()?.getSyncList()
                LogApp.d("MainService", "syncHelMeData : list count : ${list?.size}")
                // Each row serialized here is used only for the log line below.
                list?.forEach { helpMeItem: HelpMeItem ->
                    val json = Gson().toJson(helpMeItem)
                    LogApp.d("MainService", "syncHelMeData list Item : $json")
                    // Only unfinished rows that carry data are synced; rows already marked
                    // syncFinish that have non-empty data match neither branch and are left alone.
                    if(!helpMeItem.syncFinish && helpMeItem.data.isNotEmpty()) {
                        // A row with no server uid needs a creation request; its status and
                        // timestamps become the request body.
                        if(helpMeItem.serverUid.isNullOrEmpty()) {
                            val helpItem = HelpItem(
                                helpMeItem.data,
                                helpMeItem.status,
                                helpMeItem.startedAt,
                                helpMeItem.finishedAt
                            )
                            syncRequestHelp(helpMeItem, helpItem)
                        } else {
                            // The row already has a server uid, so it is marked started and
                            // finished and saved without any request.
                            helpMeItem.syncStart = true
                            helpMeItem.syncFinish = true
                            db?.helpMeDao()?.update(helpMeItem)
                        }
                    }
                    // data가 없는 item 삭제
                    else if(helpMeItem.data.isEmpty()) {
                        // Rows with empty data can never be sent, so they are removed rather than
                        // kept in later sync lists.
                        db?.helpMeDao()?.delete(helpMeItem)
                    }
                }

                // Media are sent for just the one row this query returns. A row whose creation
                // response has not yet been written back still reads with a null serverUid, so the
                // let below skips it.
                val lastAsset: HelpMeItem? = db?.helpMeDao()?.getSyncAssetsLast()
                LogApp.d("MainService", "syncHelMeData lastAsset : ${Gson().toJson(lastAsset)}")
                lastAsset?.let { helpMeItem ->
                    helpMeItem.serverUid?.let {
                        LogApp.d("MainService", "syncHelMeData SyncAssetsLast !! serverUid : ${helpMeItem.serverUid}")
                        // Each media file goes up in its own request that carries only one part. A
                        // null path or a file of length 0 (File.length also gives 0 for a missing
                        // file) is marked synced and saved without an upload. A real upload leaves
                        // the flag false until its callback sees success.
                        if(!helpMeItem.syncPhotoBack) {
                            helpMeItem.photoBack?.let { path ->
                                val file = File(path)
                                LogApp.d("MainService", "sync file size : ${file.length()} - $path")
                                if(file.length() > 0) {
                                    updateRequestHelpMedia(
                                        helpMeItem,
                                        photo = MultipartBody.Part.createFormData(
                                            "photo",
                                            "photo.jpg",
                                            file.asRequestBody("image/jpeg".toMediaTypeOrNull())
                                        )
                                    )
                                } else {
                                    helpMeItem.syncPhotoBack = true
                                    db?.helpMeDao()?.update(helpMeItem)
                                }
                            } ?: {
                                LogApp.d("MainService", "sync photoBack is null")
                                helpMeItem.syncPhotoBack = true
                                db?.helpMeDao()?.update(helpMeItem)
                            }.invoke()
                        }
                        // Same rule as the back photo, sent in the "front" form field.
                        if(!helpMeItem.syncPhotoFront) {
                            helpMeItem.photoFront?.let { path ->
                                val file = File(path)
                                LogApp.d("MainService", "sync file size : ${file.length()} - $path")
                                if(file.length() > 0) {
                                    updateRequestHelpMedia(
                                        helpMeItem,
                                        front = MultipartBody.Part.createFormData(
                                            "front",
                                            "front.jpg",
                                            file.asRequestBody("image/jpeg".toMediaTypeOrNull())
                                        )
                                    )
                                } else {
                                    helpMeItem.syncPhotoFront = true
                                    db?.helpMeDao()?.update(helpMeItem)
                                }
                            } ?: {
                                LogApp.d("MainService", "sync syncPhotoFront is null")
                                helpMeItem.syncPhotoFront = true
                                db?.helpMeDao()?.update(helpMeItem)
                            }.invoke()
                        }
                        // Same rule, sent as the "audio" form field, which updateRequestHelpMedia
                        // routes into its shared audio slot.
                        if(!helpMeItem.syncAudioShort) {
                            helpMeItem.audioShort?.let { path ->
                                val file = File(path)
                                LogApp.d("MainService", "sync file size : ${file.length()} - $path")
                                if(file.length() > 0) {
                                    updateRequestHelpMedia(
                                        helpMeItem,
                                        audio1 = MultipartBody.Part.createFormData(
                                            "audio",
                                            "audio.mp3",
                                            file.asRequestBody("audio/mpeg".toMediaTypeOrNull())
                                        )
                                    )
                                } else {
                                    helpMeItem.syncAudioShort = true
                                    db?.helpMeDao()?.update(helpMeItem)
                                }
                            } ?: {
                                LogApp.d("MainService", "sync syncAudioShort is null")
                                helpMeItem.syncAudioShort = true
                                db?.helpMeDao()?.update(helpMeItem)
                            }.invoke()
                        }
                        // Same rule, sent as "audio2"; in updateRequestHelpMedia it uses the same
                        // audio slot as the short clip.
                        if(!helpMeItem.syncAudioLong) {
                            helpMeItem.audioLong?.let { path ->
                                val file = File(path)
                                LogApp.d("MainService", "sync file size : ${file.length()} - $path")
                                if(file.length() > 0) {
                                    updateRequestHelpMedia(
                                        helpMeItem,
                                        audio2 = MultipartBody.Part.createFormData(
                                            "audio2",
                                            "audio.mp3",
                                            file.asRequestBody("audio/mpeg".toMediaTypeOrNull())
                                        )
                                    )
                                } else {
                                    helpMeItem.syncAudioLong = true
                                    db?.helpMeDao()?.update(helpMeItem)
                                }
                            } ?: {
                                LogApp.d("MainService", "sync syncAudioLong is null")
                                helpMeItem.syncAudioLong = true
                                db?.helpMeDao()?.update(helpMeItem)
                            }.invoke()
                        }
                    }
                }
            }
        }

        /**
         * Sends whichever parts are non-null for the row's server record, then sets the sync flag
         * of each part sent once the server reports success. performSync passes one part per call.
         */
        fun updateRequestHelpMedia(
            item: HelpMeItem,
            photo: MultipartBody.Part? = null,
            front: MultipartBody.Part? = null,
            audio1: MultipartBody.Part? = null,
            audio2: MultipartBody.Part? = null,
            video: MultipartBody.Part? = null
        ) {
            // Without a server uid there is no record to attach media to; this check is what lets
            // the !! below not throw.
            if (item.serverUid == null) return
            LogApp.d("MainService", "도와줘 업로드 요청")

            // Both audio parameters share one request slot, with audio1 taking precedence. A call
            // made with only audio2 sends the long clip in that slot.
            val part = audio1 ?: audio2
            val helpApi = ServerApi.getInstance(context).create(HelpApi::class.java)

            helpApi.helpMedia(item.serverUid!!, part, photo, front, video)
                .enqueue(object : Callback<ApiResult<HelpData>> {
                    override fun onResponse(
                        call: Call<ApiResult<HelpData>>,
                        response: Response<ApiResult<HelpData>>
                    ) {
                        val appPrefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                        // A 401 logs the user out and broadcasts LOGIN_STATUS with isLogin false,
                        // but only if the user was still logged in. A response that arrives while
                        // logged out within 2 seconds of user.logout.time is dropped. For example,
                        // 1500 ms after logout gives 1.5 < 2 and the response is dropped, while
                        // 2500 ms gives 2.5 and it is processed. Otherwise the body, or the error
                        // body parsed into the same ApiResult shape, is used.
                        val helpResponse: ApiResult<HelpData>? = if (response.code() == 401) {
                            // 인증 만료 시 로그아웃 처리
                            if (appPrefs.getBoolean("user.isLogin", false)) {
                                SharedUtils.logout(context, false)
                                val intent = Intent("LOGIN_STATUS")
                                intent.putExtra("isLogin", false)
                                context.sendBroadcast(intent)
                            }
                            null
                        } else if (!appPrefs.getBoolean("user.isLogin", false)
                            && (System.currentTimeMillis() - appPrefs.getLong("user.logout.time", 0L)) / 1000f < 2f
                        ) {
                            // 로그아웃 직후 2초 이내의 응답은 무시
                            null
                        } else if (response.isSuccessful) {
                            LogApp.d("ServiceApi", "body : ${response.body()}")
                            response.body()
                        } else {
                            val error = response.errorBody()?.string()
                            LogApp.d("ServiceApi", "error : $error")
                            // Error bodies are parsed with the Date adapter registered, so they
                            // read into the same ApiResult<HelpData> type as successful bodies.
                            // Malformed JSON gives null instead of throwing.
                            val gson = GsonBuilder()
                                .registerTypeAdapter(Date::class.java, GsonDateFormatAdapter())
                                .create()
                            val type: Type = TypeToken.getParameterized(ApiResult::class.java, HelpData::class.java).type
                            try {
                                gson.fromJson<ApiResult<HelpData>>(error, type)
                            } catch (e: JsonSyntaxException) {
                                e.printStackTrace()
                                null
                            }
                        }

                        // A null result or success != true changes nothing, so the unflagged media
                        // are sent again on a later pass.
                        if (helpResponse != null) {
                            if (helpResponse.success == true) {
                                // 업로드 성공한 파일은 sync 완료 처리
                                lifecycleScope.launch(Dispatchers.IO) {
                                    // Only the parts that were actually sent get flagged. The
                                    // video part has no flag, and the upload is reported only
                                    // through these flags.
                                    if (audio1 != null) {
                                        item.syncAudioShort = true
                                        LogApp.d("MainService", "업로드 성공 : AudioShort")
                                    }
                                    if (audio2 != null) {
                                        item.syncAudioLong = true
                                        LogApp.d("MainService", "업로드 성공 : AudioLong")
                                    }
                                    if (photo != null) {
                                        item.syncPhotoBack = true
                                        LogApp.d("MainService", "업로드 성공 : PhotoBack")
                                    }
                                    if (front != null) {
                                        item.syncPhotoFront = true
                                        LogApp.d("MainService", "업로드 성공 : PhotoFront")
                                    }
                                    val db = AppDatabase.getInstance(context)
                                    db?.helpMeDao()?.update(item)
                                }
                            }
                        }
                    }

                    // A network failure only logs; the flags stay false, so the next pass retries
                    // the upload.
                    override fun onFailure(call: Call<ApiResult<HelpData>>, t: Throwable) {
                        LogApp.d("ServiceApi", "onFailure : ${t.message}")
                        LogApp.d("MainService", "도와줘 업로드 실패")
                    }
                })
        }

        /**
         * Creates the server record for one local row and, on success, saves the returned uid and
         * marks the row finished.
         */
        fun syncRequestHelp(helpMe: HelpMeItem, data: HelpItem) {
            LogApp.d("MainService", "구조 요청 동기화 : syncRequestHelp")
            val helpApi = ServerApi.getInstance(context).create(HelpApi::class.java)
            // The key is the row's JSON before syncStart is changed below. A later pass that loads
            // the same unchanged row builds an equal key, add returns false, and no duplicate
            // request is sent.
            val requestKey = Gson().toJson(helpMe)
            if (!pendingRequests.add(requestKey)) return
            // This change is in memory only; it reaches the database together with the uid in the
            // update after success.
            helpMe.syncStart = true
            helpApi.helpSync(data).enqueue(object : Callback<ApiResult<HelpData>> {
                override fun onResponse(
                    call: Call<ApiResult<HelpData>>,
                    response: Response<ApiResult<HelpData>>
                ) {
                    val appPrefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                    // Same response handling as the media upload: logout on 401, the 2-second
                    // window after logout, then the body or the parsed error body.
                    val helpResponse: ApiResult<HelpData>? = if (response.code() == 401) {
                        // 인증 만료 시 로그아웃 처리
                        if (appPrefs.getBoolean("user.isLogin", false)) {
                            SharedUtils.logout(context, false)
                            val intent = Intent("LOGIN_STATUS")
                            intent.putExtra("isLogin", false)
                            context.sendBroadcast(intent)
                        }
                        null
                    } else if (!appPrefs.getBoolean("user.isLogin", false)
                        && (System.currentTimeMillis() - appPrefs.getLong("user.logout.time", 0L)) / 1000f < 2f
                    ) {
                        // 로그아웃 직후 2초 이내의 응답은 무시
                        null
                    } else if (response.isSuccessful) {
                        LogApp.d("ServiceApi", "body : ${response.body()}")
                        response.body()
                    } else {
                        val error = response.errorBody()?.string()
                        LogApp.d("ServiceApi", "error : $error")
                        val gson = GsonBuilder()
                            .registerTypeAdapter(Date::class.java, GsonDateFormatAdapter())
                            .create()
                        val type: Type = TypeToken.getParameterized(ApiResult::class.java, HelpData::class.java).type
                        try {
                            gson.fromJson<ApiResult<HelpData>>(error, type)
                        } catch (e: JsonSyntaxException) {
                            e.printStackTrace()
                            null
                        }
                    }

                    // Unless the server returned success together with data, the key is released
                    // at once so a later pass can resend the row. On a full success the key is
                    // held until the database update below has run.
                    if (helpResponse?.success != true || helpResponse?.data == null) {
                        pendingRequests.remove(requestKey)
                    }
                    if (helpResponse != null) {
                        if (helpResponse.success == true) {
                            val serverHelp: HelpData? = helpResponse.data
                            serverHelp?.let { help ->
                                SharedUtils.put(prefs, "help", help as Serializable)
                                lifecycleScope.launch(Dispatchers.IO) {
                                    // Storing the uid marks the row as created; later passes take
                                    // the branch that only sets the flags, and the media query can
                                    // pick the row up.
                                    helpMe.serverUid = help.uid
                                    helpMe.syncFinish = true
                                    try {
                                        val db = AppDatabase.getInstance(context)
                                        db?.helpMeDao()?.update(helpMe)
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                    pendingRequests.remove(requestKey)
                                    val json = Gson().toJson(helpMe)
                                    LogApp.d("MainService", "syncRequestHelp helpMeItem : $json")
                                }
                            }
                        }
                    }
                }

                override fun onFailure(call: Call<ApiResult<HelpData>>, t: Throwable) {
                    LogApp.d("MainService", "onFailure : ${t.message}")
                    LogApp.d("MainService", "도와줘 요청 실패")
                    // Releasing the key lets the next pass retry this row's creation request.
                    pendingRequests.remove(requestKey)
                }
            })
        }
    }
