package kr.fenlevel.helpme.utils

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.net.Uri
import android.view.View
import android.widget.ImageButton
import android.widget.ProgressBar

import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import kr.fenlevel.helpme.PhotoViewActivity
import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.RequestHelpAssetActivity
import kr.fenlevel.helpme.VideoActivity
import kr.fenlevel.helpme.adapter.AcceptAdapter
import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api.ServerApi
import kr.fenlevel.helpme.api._model.AcceptData
import kr.fenlevel.helpme.api._model.HelpAssetData
import kr.fenlevel.helpme.api.accept.AcceptApi
import kr.fenlevel.helpme.api.help.HelpApi
import kr.fenlevel.helpme.config.ApiConfig
import kr.fenlevel.helpme.db.AppDatabase
import kr.fenlevel.helpme.libs.HttpsURLTrust
import kr.fenlevel.helpme.libs.LogApp

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Handles the buttons of the accept rows for AcceptDialog and AcceptListFragment: answering a
 * request, help media (play, view, request), help completion and volunteers, and deleting a row.
 * The list and adapter are the caller's; an answered request goes back through OnLoadListener.
 */
class AcceptUtils(
    val context: Context,
    private val prefs: SharedPreferences?,
    private val items: ArrayList<out AcceptData?>,
    val acceptAdapter: AcceptAdapter
) {
    interface OnLoadListener {
        fun load(data: AcceptData)
    }

    private var loadListener: OnLoadListener? = null
    private var isDisableDelete = false
    private var database: AppDatabase? = AppDatabase.getInstance(context)
    private var mediaPlayer: MediaPlayer? = null
    private var playingAsset: HelpAssetData? = null
    private var playingType: String? = null
    private var playingButton: ImageButton? = null

    fun setLoadCallback(listener: OnLoadListener) {
        loadListener = listener
    }

    fun setDisableDelete(disable: Boolean) {
        isDisableDelete = disable
    }

    fun baseEvent() {
        acceptAdapter.setOnLoadHelpMeDataListener { adapter, holder, pos ->
            val data = adapter.getItemAtPosition(pos)
            CoroutineScope(Dispatchers.IO).launch { acceptBaseEvent(data, database, holder) }
        }
        acceptAdapter.setOnAgreeItemClickListener { adapter, _, pos -> requestAccept(adapter.getItemAtPosition(pos), "Agree") }
        acceptAdapter.setOnCancelItemClickListener { adapter, _, pos -> requestAccept(adapter.getItemAtPosition(pos), "Cancel") }
        acceptAdapter.setOnCompleteItemClickListener { adapter, _, pos ->
            adapter.getItemAtPosition(pos).help?.uid?.let { requestHelp(ServerApi.getInstance(context).create(HelpApi::class.java).completeParent(it)) }
        }
        acceptAdapter.setOnVolunteerItemClickListener { adapter, _, pos ->
            adapter.getItemAtPosition(pos).help?.uid?.let { requestHelp(ServerApi.getInstance(context).create(HelpApi::class.java).requestVolunteer(it)) }
        }
        acceptAdapter.setOnHelpAudioItemClickListener { adapter, _, pos, button, progressBar ->
            toggleAudio(adapter.getItemAtPosition(pos), "AUDIO", button, progressBar)
        }
        acceptAdapter.setOnHelpAudio2ItemClickListener { adapter, _, pos, button, progressBar ->
            toggleAudio(adapter.getItemAtPosition(pos), "AUDIO2", button, progressBar)
        }
        acceptAdapter.setOnHelpPhotoItemClickListener { adapter, _, pos -> showPhoto(adapter.getItemAtPosition(pos), "PHOTO") }
        acceptAdapter.setOnHelpPhoto2ItemClickListener { adapter, _, pos -> showPhoto(adapter.getItemAtPosition(pos), "FRONT") }
        acceptAdapter.setOnHelpVideoItemClickListener { adapter, _, pos ->
            val asset = adapter.getItemAtPosition(pos).help?.assets?.firstOrNull { it.type == "VIDEO" } ?: return@setOnHelpVideoItemClickListener
            context.startActivity(Intent(context, VideoActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                putExtra("url", String.format(ApiConfig.STREAM_URL(context), asset.uid))
            })
        }
        acceptAdapter.setOnHelpDataItemClickListener { adapter, _, pos ->
            val data = adapter.getItemAtPosition(pos)
            context.startActivity(Intent(context, RequestHelpAssetActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                putExtra("accept_uid", data.uid)
                data.created_at?.let {
                    putExtra("accept_text", "${data.simple_user?.name} 님의 자료요청 ( ${SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.KOREA).format(it)} )")
                }
            })
        }
        acceptAdapter.setOnItemLongClickListener { adapter, _, pos ->
            if (isDisableDelete) return@setOnItemLongClickListener
            val data = adapter.getItemAtPosition(pos)
            DialogUtils.confirm(context, "요청삭제", "요청 내용을 삭제 하시겠습니까?") { _, _ -> requestDelete(data) }
        }
    }

    /**
     * Sends the answer; on success the row takes the new status and goes to the load listener.
     */
    private fun requestAccept(data: AcceptData, status: String) {
        ServerApi.getInstance(context).create(AcceptApi::class.java).accept(data.uid, status)
            .enqueue(result { message ->
                data.status = status
                message?.let { DialogUtils.toast(context, it) }
                loadListener?.load(data)
            })
    }

    private fun <T> requestHelp(call: Call<ApiResult<T>>) {
        call.enqueue(result { message -> message?.let { DialogUtils.toast(context, it) } })
    }

    private fun requestDelete(data: AcceptData) {
        ServerApi.getInstance(context).create(AcceptApi::class.java).delete(data.uid)
            .enqueue(result {
                val index = items.indexOfFirst { it === data }
                if (index >= 0) {
                    items.removeAt(index)
                    acceptAdapter.notifyItemRemoved(index)
                }
            })
    }

    /**
     * A failed answer shows the server's message; a transport failure the not-connected text.
     */
    private fun <T> result(onSuccess: (String?) -> Unit) = object : Callback<ApiResult<T>> {
        override fun onResponse(call: Call<ApiResult<T>>, response: Response<ApiResult<T>>) {
            @Suppress("UNCHECKED_CAST")
            val api = ServerApi.resultResponse<Any>(context, response as Response<ApiResult<Any>?>) ?: return
            if (api.success == true) {
                onSuccess(api.message)
            } else {
                (if (ServerApi.hasError(api)) ServerApi.getErrorMessage(api) else ServerApi.getMessage(api))
                    ?.let { DialogUtils.toast(context, it) }
            }
        }

        override fun onFailure(call: Call<ApiResult<T>>, t: Throwable) {
            LogApp.d("ServiceApi", "onFailure : ${t.message}")
            DialogUtils.toast(context, context.getString(R.string.is_not_connected_notwork))
        }
    }

    private fun showPhoto(data: AcceptData, type: String) {
        val intent = Intent(context, PhotoViewActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val asset = data.help?.assets?.firstOrNull { it.type == type && !it.uid.isNullOrEmpty() }
        val localPath = if (type == "PHOTO") data.localHelpMe?.photoBack else data.localHelpMe?.photoFront
        if (asset != null) {
            intent.putExtra("data", arrayListOf(String.format(ApiConfig.FILE_URL(context), asset.uid)))
        } else if (localPath != null && File(localPath).length() > 0) {
            intent.putExtra("data", arrayListOf(Uri.fromFile(File(localPath))))
        } else return
        context.startActivity(intent)
    }

    /**
     * One recording plays at a time: a tap on the playing one stops it, a tap on another switches.
     * The server stream is used, or the local file while the upload is pending.
     */
    private fun toggleAudio(data: AcceptData, type: String, button: ImageButton, progressBar: ProgressBar) {
        val asset = data.help?.assets?.firstOrNull { it.type == type } ?: return
        val isPlaying = if (type == "AUDIO") asset.isPlayAudio else asset.isPlayAudio2
        stopHelpAssetAudio(null)
        if (isPlaying) return

        val localPath = if (type == "AUDIO") data.localHelpMe?.audioShort else data.localHelpMe?.audioLong
        val uri = if (!asset.uid.isNullOrEmpty()) Uri.parse(String.format(ApiConfig.STREAM_URL(context), asset.uid))
        else if (localPath != null && File(localPath).length() > 0) Uri.fromFile(File(localPath))
        else return

        if (type == "AUDIO") asset.isPlayAudio = true else asset.isPlayAudio2 = true
        playingAsset = asset
        playingType = type
        playingButton = button
        button.setImageResource(R.drawable.ic_pause_24px)
        progressBar.visibility = View.VISIBLE
        try {
            HttpsURLTrust.apply(context)
            mediaPlayer = MediaPlayer().apply {
                setAudioAttributes(AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build())
                setDataSource(context, uri)
                setOnPreparedListener {
                    progressBar.visibility = View.GONE
                    it.start()
                }
                setOnCompletionListener { stopHelpAssetAudio(null) }
                setOnErrorListener { _, _, _ ->
                    progressBar.visibility = View.GONE
                    stopHelpAssetAudio(null)
                    true
                }
                prepareAsync()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            progressBar.visibility = View.GONE
            stopHelpAssetAudio(null)
        }
    }

    /**
     * Stops the given asset's recording, or with null whatever is playing.
     */
    fun stopHelpAssetAudio(asset: HelpAssetData?) {
        if (asset != null && asset !== playingAsset) return
        playingAsset?.let {
            if (playingType == "AUDIO") it.isPlayAudio = false else it.isPlayAudio2 = false
        }
        playingButton?.setImageResource(R.drawable.ic_play_arrow_24px)
        playingAsset = null
        playingType = null
        playingButton = null
        mediaPlayer?.let {
            runCatching { if (it.isPlaying) it.stop() }
            it.release()
        }
        mediaPlayer = null
    }

    fun destory() {
        stopHelpAssetAudio(null)
        loadListener = null
        database = null
    }
}
