/*
 * Shows help assets as a list of rows: photos come from a local file or a server image URL, and
 * audio clips play through one shared MediaPlayer. Each ViewMediaHolder turns taps into calls on
 * mPhotoClickListener or mMediaListener, passing the row's current position, and the init block
 * installs default handlers for both. The media handler stops whatever row is playing before it
 * starts the tapped one. mediaPlayer, countDownTimer, playingPosition and playingHolder track that
 * single playback, while each item's isPlayAudio flag decides which of play or pause is shown when
 * a row is rebound.
 */
package kr.fenlevel.helpme.adapter

import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.net.Uri
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import java.text.SimpleDateFormat
import java.util.Locale

import kr.fenlevel.helpme.PhotoViewActivity
import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.api._model.HelpAssetData
import kr.fenlevel.helpme.config.ApiConfig
import kr.fenlevel.helpme.libs.HttpsURLTrust
import kr.fenlevel.helpme.utils.ImageUtils

/**
 * Positions passed to every method index straight into data, so the list and the adapter's
 * notifications must stay in step.
 */
class HelpAssetAdapter(internal var context: Context, internal var data:ArrayList<HelpAssetData>):
    RecyclerView.Adapter<HelpAssetAdapter.ViewMediaHolder>()
{
    var dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA)
    /**
     * Used only for the row's time label; for example, a creation time of 14:05:30 shows as 14:05.
     */
    var timeFormat = SimpleDateFormat("HH:mm", Locale.KOREA)
    private val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    // 음성녹음 관련
    private var countDownTimer: CountDownTimer? = null
    private var mediaPlayer:MediaPlayer? = null
    /**
     * -1 means nothing is playing; the no-argument stopHelpAssetAudio checks this before doing
     * anything.
     */
    private var playingPosition:Int = -1
    /**
     * This is the holder that was given the playing UI, and RecyclerView may since have recycled
     * it for another row.
     */
    private var playingHolder:RecyclerView.ViewHolder? = null

    // 세부항목 클릭 리스너
    var mPhotoClickListener: OnPhotoClickListener?=null
    var mClickListener:OnItemClickListener?=null

    // 오디오 관련 리스너
    var mMediaListener:OnMediaListener?=null

    init {
        // This default handler is set in init, so a later call to setOnMediaListener replaces it.
        setOnMediaListener { adapter, holder, pos, type, s ->
            val itemData = adapter.getItemAtPosition(pos) as HelpAssetData

            if (type == "play") {
                playingHolder?.let {
                    val playingData = adapter.getItemAtPosition(playingPosition) as HelpAssetData
                    // If the old holder still shows the playing row, it is stopped directly. If it
                    // now shows another row, only the flag is cleared and the row is rebound, and
                    // the old player is released inside playHelpAssetAudio.
                    if (it.absoluteAdapterPosition == playingPosition) {
                        stopHelpAssetAudio(playingData, it)
                    } else {
                        playingData.isPlayAudio = false
                        adapter.notifyItemChanged(playingPosition)
                    }
                }
                // The new row is recorded before playback starts so that the completion and error
                // paths can clear it.
                playingPosition = pos
                playingHolder = holder

                playHelpAssetAudio(itemData, holder, s)
            }else {
                // Any type other than "play" (the holders send "pause") is treated as a stop.
                playingPosition = -1
                playingHolder = null

                stopHelpAssetAudio(itemData, holder)
            }
        }

        // Opens PhotoViewActivity with a one-element list under "data". The list holds a file Uri
        // when a non-empty local file exists and a FILE_URL string built from uid otherwise, so
        // the same key can carry either element type.
        setOnPhotoClickListener { adapter, holder, pos ->
            val itemData = adapter.getItemAtPosition(pos) as HelpAssetData

            val showPhoto = Intent(context, PhotoViewActivity::class.java)
            val odata = String.format(ApiConfig.FILE_URL(context), itemData.uid)
            // A local file of length 0 falls back to the server URL.
            if (itemData.localFile != null && itemData.localFile!!.length() > 0) {
                val uriList:ArrayList<Uri> = arrayListOf()
                uriList.add(Uri.fromFile(itemData.localFile))

                showPhoto.putExtra("data", uriList)
            }else{
                val urlList:ArrayList<String> = arrayListOf()
                urlList.add(odata)

                showPhoto.putExtra("data", urlList)
            }
            context.startActivity(showPhoto)
        }
    }

    /**
     * Wraps the lambda in an OnItemClickListener and replaces any listener set before.
     */
    fun setOnItemClickListener(listener: (HelpAssetAdapter, RecyclerView.ViewHolder, Int) -> Unit)
    {
        mClickListener = object : OnItemClickListener {
            override fun onItemClick(adapter: HelpAssetAdapter, holder: RecyclerView.ViewHolder, pos: Int) {
                listener(adapter, holder, pos)
            }
        }
    }

    fun setOnPhotoClickListener(listener: (HelpAssetAdapter, RecyclerView.ViewHolder, Int) -> Unit)
    {
        mPhotoClickListener = object : OnPhotoClickListener {
            override fun onClick(adapter: HelpAssetAdapter, holder: RecyclerView.ViewHolder, pos: Int) {
                listener(adapter, holder, pos)
            }
        }
    }

    fun setOnMediaListener(listener: (HelpAssetAdapter, RecyclerView.ViewHolder, Int, String, SeekBar?) -> Unit) {
        mMediaListener = object : OnMediaListener {
            override fun onMedia(adapter: HelpAssetAdapter, holder: RecyclerView.ViewHolder, pos: Int, type: String, seekbar: SeekBar?) {
                listener(adapter, holder, pos, type, seekbar)
            }
        }
    }

    /**
     * Ticks every 300 ms for the clip's duration and copies currentPosition into the seekbar; a
     * 10,000 ms clip gives about 33 updates. With no player, the duration is 0 and the timer ends
     * at once. The end of playback is handled by the completion listener, not by onFinish.
     */
    fun startHelpAssetAudioTimer(seekbar:SeekBar?, holder: RecyclerView.ViewHolder) {
        if (countDownTimer != null) {
            countDownTimer?.cancel()
            countDownTimer = null
        }

        val dur:Long = if (mediaPlayer != null) mediaPlayer!!.duration.toLong() else 0

        countDownTimer = object : CountDownTimer(dur, 300) {
            override fun onTick(millisUntilFinished: Long) {
                seekbar?.progress = mediaPlayer?.currentPosition ?: 0
            }

            override fun onFinish() {
            }
        }.start()
    }

    /**
     * The source is the STREAM_URL template formatted with uid, or the local file when one exists
     * and is non-empty. prepareAsync returns right away, and playback, the seekbar range and the
     * timer all start in the prepared listener.
     */
    private fun playHelpAssetAudio(itemData: HelpAssetData, holder: RecyclerView.ViewHolder, seekbar: SeekBar?) {
        itemData.isPlayAudio = true
        val vh = holder as ViewMediaHolder
        vh.btnPlay?.visibility = View.GONE
        vh.btnPause?.visibility = View.VISIBLE

        if (countDownTimer != null) {
            countDownTimer?.cancel()
            countDownTimer = null
        }

        val streamRes = String.format(ApiConfig.STREAM_URL(context), itemData.uid)
        var uri:Uri? = Uri.parse(streamRes)

        // 로컬 파일이 있으면 스트리밍 대신 로컬 파일 재생
        if (itemData.localFile != null && itemData.localFile!!.length() > 0) {
            uri = Uri.fromFile(itemData.localFile)
        }

        // Releases any earlier player so that only one exists at a time.
        if (mediaPlayer != null) {
            if (mediaPlayer!!.isPlaying) {
                mediaPlayer?.stop()
            }
            mediaPlayer?.reset()
            mediaPlayer?.release()
            mediaPlayer = null
        }

        try {
            mediaPlayer = MediaPlayer().apply {
                setAudioAttributes(AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build())
            }
            // Called before setDataSource so that it takes effect before the stream is opened.
            HttpsURLTrust.apply(context)

            uri?.let {
                mediaPlayer?.setDataSource(context, it)
            }

            // When the clip ends, the shared state is cleared and the row goes back to its play
            // button with progress 0.
            mediaPlayer?.setOnCompletionListener {
                playingPosition = -1
                playingHolder = null
                stopHelpAssetAudio(itemData, holder)
            }

            // The seekbar max is the duration in ms, the same unit as currentPosition, so the bar
            // fills in proportion to playback.
            mediaPlayer?.setOnPreparedListener {
                it.start()
                seekbar?.let { s ->
                    s.max = it.duration
                }
                seekbar?.let { s ->
                    s.progress = it.currentPosition
                }

                startHelpAssetAudioTimer(seekbar, holder)
            }
            mediaPlayer?.prepareAsync()
        }catch(e:Exception) {
            e.printStackTrace()
            playingPosition = -1
            playingHolder = null
            stopHelpAssetAudio(itemData, holder)
        }
    }

    /**
     * Resets the row's UI and releases the player but leaves playingPosition and playingHolder as
     * they are; the callers clear those themselves.
     */
    fun stopHelpAssetAudio(data: HelpAssetData, holder: RecyclerView.ViewHolder) {
        data.isPlayAudio = false
        val vh = holder as ViewMediaHolder
        vh.btnPlay?.visibility = View.VISIBLE
        vh.btnPause?.visibility = View.GONE
        vh.seekbarMedia?.progress = 0

        if (countDownTimer != null) {
            countDownTimer?.cancel()
            countDownTimer = null
        }

        if (mediaPlayer != null) {
            if (mediaPlayer!!.isPlaying) {
                mediaPlayer?.stop()
            }
            mediaPlayer?.reset()
            mediaPlayer?.release()
            mediaPlayer = null
        }
    }

    /**
     * For callers outside the adapter: it does nothing when no row is recorded as playing or the
     * holder is null.
     */
    fun stopHelpAssetAudio() {
        if (playingPosition > -1) {
            val itemData = getItemAtPosition(playingPosition) as HelpAssetData
            playingHolder?.let {
                stopHelpAssetAudio(itemData, it)
            }
        }
    }

    /**
     * Matches by equals and returns -1 when the item is absent.
     */
    fun getItemIndex(item:Any):Int {
        return data.indexOf(item)
    }
    
    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Throws for an out-of-range position, -1 included, so callers check playingPosition first.
     */
    fun getItemAtPosition(pos: Int):Any {
        return data[pos]
    }

    /**
     * Every view is first set back to its default state, because a recycled holder still carries
     * whatever the previous row set.
     */
    override fun onBindViewHolder(holder: ViewMediaHolder, position: Int) {
        holder.layoutMedia?.visibility = View.VISIBLE
        holder.imagePhoto?.visibility = View.VISIBLE
        holder.btnPlay?.visibility = View.VISIBLE
        holder.btnPause?.visibility = View.GONE
        holder.layoutAssets?.visibility = View.VISIBLE
        holder.layoutLoading?.visibility = View.GONE

        var itemData = data[position]

        // A LOADING item shows only the loading layout and hides the asset layout.
        if (itemData.type == "LOADING") {
            holder.layoutLoading?.visibility = View.VISIBLE
            holder.layoutAssets?.visibility = View.GONE
        }

        if (itemData.isPlayAudio) {
            holder.btnPlay?.visibility = View.GONE
            holder.btnPause?.visibility = View.VISIBLE
        }else {
            holder.btnPlay?.visibility = View.VISIBLE
            holder.btnPause?.visibility = View.GONE
        }
        // The max stays 0 until the prepared listener sets the duration, so a rebound row shows an
        // empty bar.
        holder.seekbarMedia?.max = 0
        holder.seekbarMedia?.progress = 0

        itemData.asset?.created_at?.let {
            holder.textTime?.text = timeFormat.format(it)
        }

        // An item with no asset yet gets a fixed placeholder label in place of a time.
        if (itemData.asset == null) {
            holder.textTime?.text = "대기"
        }

        // FRONT and PHOTO hide the audio controls and load an image. For PHOTO with no local file,
        // the URL is the IMAGE_URL template filled with "400x400" and uid. AUDIO and AUDIO2 hide
        // the image and show a 10-second or 30-second title. Other types keep both the media and
        // image views visible.
        when (itemData.type) {
            "FRONT", "PHOTO" -> {
                holder.layoutMedia?.visibility = View.GONE
                // Only null is checked here, so an empty local file is still passed to the image
                // loader, unlike the click and play paths.
                if (itemData.localFile != null) {
                    val uri = Uri.fromFile(itemData.localFile)
                    ImageUtils.imageViewUri(context, uri, holder.imagePhoto!!)
                }else {
                    val odata = String.format(ApiConfig.IMAGE_URL(context),"400x400", itemData.uid)
                    ImageUtils.imageUrl(context, odata, holder.imagePhoto!!)
                }
            }
            "AUDIO" -> {
                holder.imagePhoto?.visibility = View.GONE
                holder.textTitle?.text = "녹음파일 10초"
            }
            "AUDIO2" -> {
                holder.imagePhoto?.visibility = View.GONE
                holder.textTitle?.text = "녹음파일 30초"
            }
        }
    }

    /**
     * The layout must contain every looked-up id, because each cast is non-null and a missing view
     * fails when the holder is created.
     */
    inner class ViewMediaHolder(itemView: View):RecyclerView.ViewHolder(itemView)
    {
        var layoutLoading: LinearLayout? = itemView.findViewById<View>(R.id.layoutLoading) as LinearLayout
        var layoutAssets: LinearLayout? = itemView.findViewById<View>(R.id.layoutAssets) as LinearLayout
        var imagePhoto: ImageView? = itemView.findViewById<View>(R.id.imagePhoto) as ImageView

        var layoutMedia: LinearLayout? = itemView.findViewById<View>(R.id.layoutMedia) as LinearLayout
        var btnPlay: LinearLayout? = itemView.findViewById<View>(R.id.btnPlay) as LinearLayout
        var btnPause: LinearLayout? = itemView.findViewById<View>(R.id.btnPause) as LinearLayout
        var textTitle: TextView? = itemView.findViewById<View>(R.id.textTitle) as TextView
        var textTime: TextView? = itemView.findViewById<View>(R.id.textTime) as TextView
        var seekbarMedia: SeekBar? = itemView.findViewById<View>(R.id.seekbarMedia) as SeekBar

        init {
            itemView.findViewById<ImageView>(R.id.imagePhoto)?.setOnClickListener {
                // The position is read at click time, and NO_POSITION, which a row being removed
                // can report, is ignored.
                val position = absoluteAdapterPosition
                if(position != RecyclerView.NO_POSITION) {
                    mPhotoClickListener?.onClick(this@HelpAssetAdapter, this@ViewMediaHolder, position)
                }
            }

            itemView.findViewById<LinearLayout>(R.id.btnPlay)?.setOnClickListener {
                val position = absoluteAdapterPosition
                if(position != RecyclerView.NO_POSITION) {
                    // The handler receives this row's seekbar so that the prepared listener and
                    // timer can drive it.
                    mMediaListener?.onMedia(this@HelpAssetAdapter, this@ViewMediaHolder, position, "play", seekbarMedia)
                }
            }

            itemView.findViewById<LinearLayout>(R.id.btnPause)?.setOnClickListener {
                val position = absoluteAdapterPosition
                if(position != RecyclerView.NO_POSITION) {
                    mMediaListener?.onMedia(this@HelpAssetAdapter, this@ViewMediaHolder, position, "pause", seekbarMedia)
                }
            }

            // 사용자가 재생 위치를 직접 바꾸지 못하도록 터치 무시
            itemView.findViewById<SeekBar>(R.id.seekbarMedia)?.setOnTouchListener{v, e -> true}
        }
    }

    /**
     * There is a single view type. The view is inflated against the parent for its layout params
     * but not attached, because RecyclerView attaches it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewMediaHolder {
        val view = inflater.inflate(R.layout.list_item_help_page_asset, parent, false)

        return ViewMediaHolder(view)
    }

    fun interface OnItemClickListener {
        fun onItemClick(adapter:HelpAssetAdapter, holder: RecyclerView.ViewHolder, pos:Int)
    }

    fun interface OnPhotoClickListener {
        fun onClick(adapter:HelpAssetAdapter, holder: RecyclerView.ViewHolder, pos:Int)
    }

    /**
     * The type argument carries "play" or "pause" from the holder buttons, and seekbar is that
     * row's bar.
     */
    fun interface OnMediaListener {
        fun onMedia(adapter:HelpAssetAdapter, holder: RecyclerView.ViewHolder, pos:Int, type: String, seekbar:SeekBar?)
    }
}
