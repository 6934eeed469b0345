/*
 * Plays one MP4 URL from the "url" extra in a Media3 ExoPlayer shown in the layout's player view,
 * looping it until the activity pauses or is destroyed. onCreate builds the player, binds it to
 * the view, then hands the URL to playVideo. playVideo builds a progressive source whose HTTP
 * requests carry the stored access token from headers(). The lifecycle methods reach the same
 * player through the view.
 */
package kr.fenlevel.helpme

import android.os.Bundle
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.common.Player
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import kr.fenlevel.helpme.databinding.ActivityVideoBinding
import kr.fenlevel.helpme.libs.LogApp

class VideoActivity : BaseActivity() {

    /**
     * Created in onCreate and also set on binding.playerView, so onResume, onPause and onDestroy
     * act on this same instance.
     */
    private var player: ExoPlayer? = null
    /**
     * The URL last given to the player; playVideo compares against it, so calling it again with
     * the same URL keeps the current playback instead of restarting it.
     */
    var videoUrl: String = ""

    lateinit var binding: ActivityVideoBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityVideoBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val extras = intent.getStringExtra("url")
        player = ExoPlayer.Builder(this).build()

        val audioAttributes = AudioAttributes.Builder()
            .setUsage(C.USAGE_MEDIA)
            .setContentType(C.AUDIO_CONTENT_TYPE_MOVIE)
            .build()
        // Passing false means the player itself does not request or react to audio focus.
        player?.setAudioAttributes(audioAttributes, false)

        binding.playerView.player = player
        binding.playerView.isEnabled = false

        val layoutAppbar = binding.btnBack
        addStatusBarTopMargin(layoutAppbar)

        binding.btnBack.setOnClickListener {
            onBackPressed()
        }

        // Without a "url" extra, no media is loaded.
        if (extras != null) {
            playVideo(extras)
        }
    }

    // Data source factory that sends the stored access token as a Bearer header
    fun headers(): DataSource.Factory {
        val auth = this.getPrefs()?.getString("auth.access_token", null)
        val headers: MutableMap<String, String> = HashMap()
        // A null or empty token leaves the map empty, so requests go out with no Authorization
        // header.
        if (!auth.isNullOrEmpty()) {
            headers["Authorization"] = "Bearer $auth"
        }

        val dataSourceFactory: DataSource.Factory = DefaultHttpDataSource
            .Factory()
            .setDefaultRequestProperties(headers)
        return dataSourceFactory
    }

    fun playVideo(url: String) {
        if (url != videoUrl) {
            videoUrl = url
            LogApp.d("VideoActivity", "play url : $videoUrl")
            player?.stop()
            val mediaItem: MediaItem = MediaItem.Builder()
                .setUri(videoUrl)
                .setMimeType(MimeTypes.APPLICATION_MP4)
                .build()
            // A new factory is built on each URL change, so the token is read from prefs at that
            // moment.
            val mediaSource: MediaSource = ProgressiveMediaSource.Factory(headers()).createMediaSource(mediaItem)
            player?.setMediaSource(mediaSource)
            player?.prepare()
            // REPEAT_MODE_ONE restarts the same item when it ends, so the video loops.
            player?.repeatMode = Player.REPEAT_MODE_ONE
            player?.play()
        }
    }

    override fun onResume() {
        super.onResume()
        binding.playerView.player?.play()
    }

    override fun onPause() {
        super.onPause()
        binding.playerView.player?.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        binding.playerView.player?.stop()
        binding.playerView.player?.release()
    }
}
