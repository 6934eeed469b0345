/*
 * Plays one CCTV video stream full screen. onCreate reads the camera id and labels from the
 * launching intent, sets up an ExoPlayer with its on-screen controls hidden, and asks CctvApi for
 * the camera's info. The reply's URL and video type then pass through updateCctvInfo, playVideo
 * and buildMediaSource into the player. A playback-state listener switches between a loading
 * spinner and a message, and a runnable delayed on baseHandler shows the message if buffering
 * takes longer than VIDEO_TIMEOUT. The lifecycle callbacks play, pause and release the player, and
 * tapping the video shows or hides the title bar.
 */
package kr.fenlevel.helpme

import android.annotation.SuppressLint
import android.os.Bundle
import android.net.Uri
import android.view.View
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.source.MediaSource
import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api.ServerApi
import kr.fenlevel.helpme.api._model.CctvData
import kr.fenlevel.helpme.api.cctv.CctvApi
import kr.fenlevel.helpme.databinding.ActivityCctvBinding
import kr.fenlevel.helpme.libs.LogApp
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

@SuppressLint("UnsafeOptInUsageError")
class CctvActivity : BaseActivity(){

    private lateinit var binding: ActivityCctvBinding

    /**
     * Built in onCreate and released in onDestroy, so it is null only before onCreate runs.
     */
    private var player: ExoPlayer? = null
    private var cctvId:String? = null

    /**
     * Delay in milliseconds before a stalled buffer shows the message: 5000 means 5 seconds.
     */
    private var VIDEO_TIMEOUT = 5000

    private var videoType = ""
    /**
     * Tracks whether the back button and title layouts are visible; each tap on the player view
     * flips it.
     */
    private var isShowTitle = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCctvBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // If cctv_id is missing, no info is requested and the spinner set visible below stays on
        // screen.
        cctvId = intent.getStringExtra("cctv_id")
        val cctvName = intent.getStringExtra("cctv_name")
        val cctvAddress = intent.getStringExtra("center_name")
        binding.title.text = cctvName
        binding.subTitle.text = cctvAddress

        player = ExoPlayer.Builder(this).build()
        val audioAttributes = AudioAttributes.Builder()
            .setUsage(C.USAGE_MEDIA)
            .setContentType(C.AUDIO_CONTENT_TYPE_MOVIE)
            .build()
        // Passing false means the player does not request audio focus.
        player?.setAudioAttributes(audioAttributes, false)
        binding.playerView.player = player
        binding.playerView.setEnabled(false)
        binding.playerView.setShowNextButton(false)
        binding.playerView.setShowPreviousButton(false)
        binding.playerView.setShowFastForwardButton(false)
        binding.playerView.setShowRewindButton(false)
        binding.playerView.setShowShuffleButton(false)

        binding.playerView.setShowMultiWindowTimeBar(false)
        binding.playerView.setShowVrButton(false)

        // A timeout of 0, together with auto-show off and hideController, keeps the controller
        // from appearing on its own.
        binding.playerView.setControllerShowTimeoutMs(0)
        binding.playerView.setControllerHideOnTouch(false)
        binding.playerView.setControllerAutoShow(false)
        binding.playerView.setEnabled(false)
        binding.playerView.hideController()

        player?.videoScalingMode = C.VIDEO_SCALING_MODE_SCALE_TO_FIT

        player?.addListener(object : Player.Listener{
            override fun onPlayerError(error: PlaybackException) {
                super.onPlayerError(error)
                LogApp.d("CctvActivity", "error : $error")
            }
            override fun onPlaybackStateChanged(playbackState: Int) {
                super.onPlaybackStateChanged(playbackState)
                LogApp.d("CctvActivity", "playbackState : $playbackState")
                when(playbackState) {
                    // Each entry into buffering posts another delayed runnable, and
                    // removeCallbacks clears every pending post of it. If buffering starts at t=0
                    // and READY has not arrived by 5000 ms, the runnable hides the spinner and
                    // shows the message.
                    Player.STATE_BUFFERING -> {
                        binding.loading.visibility = View.VISIBLE
                        binding.textMessage.visibility = View.GONE

                        // show the message if buffering takes too long
                        baseHandler.postDelayed(runableCancelPlay, VIDEO_TIMEOUT.toLong())
                    }
                    Player.STATE_READY -> {
                        binding.loading.visibility = View.GONE
                        binding.textMessage.visibility = View.GONE

                        baseHandler.removeCallbacks(runableCancelPlay)
                    }
                    Player.STATE_IDLE -> {
                        binding.loading.visibility = View.GONE
                        binding.textMessage.visibility = View.GONE
                    }
                    Player.STATE_ENDED -> {
                        binding.loading.visibility = View.GONE
                        binding.textMessage.visibility = View.GONE

                        baseHandler.removeCallbacks(runableCancelPlay)
                    }
                }
            }
        })


        binding.btnBack.setOnClickListener {
            onBackPressed()
        }

        cctvId?.let {
            loadCctvInfo(it)
        }

        binding.loading.visibility = View.VISIBLE
        binding.textMessage.visibility = View.GONE

        // A tap shows or hides the back button, title and subtitle together.
        binding.playerView.setOnClickListener {
            if(isShowTitle){
                isShowTitle = false
                binding.btnBack.visibility = View.GONE
                binding.layoutTitle.visibility = View.GONE
                binding.layoutSubTitle.visibility = View.GONE
            }else{
                isShowTitle = true
                binding.btnBack.visibility = View.VISIBLE
                binding.layoutTitle.visibility = View.VISIBLE
                binding.layoutSubTitle.visibility = View.VISIBLE
            }
        }
    }

    /**
     * This is a property initialized when the activity is constructed, so it already exists when
     * the listener posts it.
     */
    private val runableCancelPlay = Runnable {
        binding.loading.visibility = View.GONE
        binding.textMessage.visibility = View.VISIBLE
    }

    private fun playVideo(type: String, url: String) {

        LogApp.d("CctvActivity", "type : $type, play url : $url")
        // Stopping first lets a second call replace the current stream.
        player?.stop()
        videoType = type

        val uri = Uri.parse(url)
        val mediaSource = buildMediaSource(type, uri)
        if(mediaSource != null) {
            player!!.setMediaSource(mediaSource)
            player?.prepare()
        }
    }

    /**
     * Only the exact type "mp4" gets the MP4 MIME type. Any other value, including "" when
     * video_type was null, is treated as HLS (M3U8).
     */
    private fun buildMediaSource(type: String, uri: Uri): MediaSource {

        // Every HTTP request for the stream carries this User-Agent header.
        val dataSourceFactory = DefaultHttpDataSource.Factory().setUserAgent("HelMeApp")
        val mediaSourceFactory = DefaultMediaSourceFactory(this).setDataSourceFactory(dataSourceFactory)

        val mediaItem = MediaItem.Builder().setUri(uri).setMimeType(if(type == "mp4") MimeTypes.APPLICATION_MP4 else MimeTypes.APPLICATION_M3U8).build()
        return mediaSourceFactory.createMediaSource(mediaItem)
    }

    /**
     * The request runs asynchronously. Retrofit on Android delivers these callbacks on the main
     * thread, which is why they can touch views directly.
     */
    private fun loadCctvInfo(cctvId:String) {
        val api = ServerApi.getInstance(this).create(CctvApi::class.java)
        val call = api.cctvInfo(cctvId)

        call.enqueue(object: Callback<ApiResult<CctvData>> {
            override fun onResponse(
                call: Call<ApiResult<CctvData>>,
                response: Response<ApiResult<CctvData>>
            ) {
                // The body is null for an unsuccessful HTTP response. updateCctvInfo then does
                // nothing, so the spinner keeps showing.
                val data = response.body()
                updateCctvInfo(data?.data)
            }
            override fun onFailure(call: Call<ApiResult<CctvData>>, err: Throwable) {
                // Failures are logged, and the message replaces the spinner.
                LogApp.d("ServiceApi", "onFailure : ${err.message}")
                binding.loading.visibility = View.GONE
                binding.textMessage.visibility = View.VISIBLE
            }
        })
    }

    /**
     * Playback starts only when cctv_url is present. A null video_type becomes "", which
     * buildMediaSource plays as HLS.
     */
    fun updateCctvInfo(data: CctvData?) {
        data?.cctv_url?.let {
            playVideo(data.video_type ?: "", it)
        }
    }

    override fun onResume() {
        super.onResume()
        // play() sets play-when-ready, so a stream prepared after this still starts by itself once
        // buffered.
        binding.playerView.player?.play()
    }

    override fun onPause() {
        super.onPause()
        binding.playerView.player?.pause()
        // Dropping the pending timeout keeps the message from appearing while the activity is
        // paused.
        baseHandler.removeCallbacks(runableCancelPlay)
    }

    override fun onDestroy() {
        super.onDestroy()
        binding.playerView.player?.stop()
        // After release the player can no longer be used, so this runs only on destroy.
        binding.playerView.player?.release()
    }
}
