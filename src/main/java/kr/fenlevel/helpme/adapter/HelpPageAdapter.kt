/*
 * Binds a RecyclerView list that shows either request rows or help asset rows (photos and audio
 * clips), chosen for the whole list by the type string given at construction. onCreateViewHolder
 * and onBindViewHolder map each position to a ViewParentHolder for AcceptData items or a
 * ViewMediaHolder for HelpAssetData items. Clicks inside the holders go out through three listener
 * interfaces, and the init block installs default media and photo handlers that later setters
 * replace. Audio playback uses one MediaPlayer, one CountDownTimer and the
 * playingPosition/playingHolder pair shared across all rows, so only one clip plays at a time.
 */
package kr.fenlevel.helpme.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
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
import kr.fenlevel.helpme.api._model.AcceptData
import kr.fenlevel.helpme.api._model.HelpAssetData
import kr.fenlevel.helpme.config.ApiConfig
import kr.fenlevel.helpme.libs.HttpsURLTrust
import kr.fenlevel.helpme.utils.FamilyPhoto
import kr.fenlevel.helpme.utils.ImageUtils

class HelpPageAdapter(context: Context, type: String, data: ArrayList<Any>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * View type codes returned by getItemViewType; VIEW_TYPE_PARENT is used only when type equals
     * "parent", and every other type string yields VIEW_TYPE_ASSETS.
     */
    val VIEW_TYPE_PARENT = 100
    val VIEW_TYPE_ASSETS = 200

    /**
     * Each listener is null until set; holders call them with ?., so an unset listener turns the
     * click into a no-op. The init block fills mPhotoClickListener and mMediaListener.
     */
    var mClickListener: OnItemClickListener? = null
    var mPhotoClickListener: OnPhotoClickListener? = null
    var mMediaListener: OnMediaListener? = null

    internal var context: Context = context
    /**
     * Both start empty and are overwritten with the constructor arguments in the init block; type
     * decides the view type of every row.
     */
    internal var type: String = ""
    internal var data: ArrayList<Any> = arrayListOf()

    /**
     * dateFormat renders AcceptData.created_at on parent rows, timeFormat renders an asset's
     * created_at as hours and minutes; both use the Korean locale.
     */
    var dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA)
    var timeFormat: SimpleDateFormat = SimpleDateFormat("HH:mm", Locale.KOREA)

    /**
     * playingPosition is the adapter index of the row whose audio was last started, -1 when none;
     * playingHolder is that row's holder at the moment play was pressed. Both are cleared on
     * completion, pause or error, and read by the default media listener to stop the previous
     * clip.
     */
    private var playingPosition = -1
    private var playingHolder: RecyclerView.ViewHolder? = null
    /**
     * Shared by all rows: the timer drives the seek bar of the playing row, and the player is
     * released and recreated on every play.
     */
    private var countDownTimer: CountDownTimer? = null
    private var mediaPlayer: MediaPlayer? = null

    private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    /**
     * Wraps the lambda in an OnItemClickListener; ViewParentHolder calls it with the row's
     * absolute adapter position when the row is tapped.
     */
    fun setOnItemClickListener(listener: (HelpPageAdapter, RecyclerView.ViewHolder, Int) -> Unit) {
        mClickListener = object : OnItemClickListener {
            override fun onItemClick(adapter: HelpPageAdapter, holder: RecyclerView.ViewHolder, pos: Int) {
                listener.invoke(adapter, holder, pos)
            }
        }
    }

    fun setOnPhotoClickListener(listener: (HelpPageAdapter, RecyclerView.ViewHolder, Int) -> Unit) {
        mPhotoClickListener = object : OnPhotoClickListener {
            override fun onClick(adapter: HelpPageAdapter, holder: RecyclerView.ViewHolder, pos: Int) {
                listener.invoke(adapter, holder, pos)
            }
        }
    }

    /**
     * Replaces the media handler installed in init; the lambda receives "play" or "pause" as type
     * and the row's seek bar, which may be null.
     */
    fun setOnMediaListener(listener: (HelpPageAdapter, RecyclerView.ViewHolder, Int, String, SeekBar?) -> Unit) {
        mMediaListener = object : OnMediaListener {
            override fun onMedia(adapter: HelpPageAdapter, holder: RecyclerView.ViewHolder, pos: Int, type: String, seekbar: SeekBar?) {
                listener.invoke(adapter, holder, pos, type, seekbar)
            }
        }
    }

    /**
     * Swaps the backing list reference without notifying RecyclerView, so the caller must call a
     * notify method for the change to show.
     */
    fun setData(newList: ArrayList<Any>) {
        data = newList
    }

    /**
     * Cancels any earlier timer, then every 300 ms copies the player's currentPosition into the
     * seek bar. The timer length is the player's duration, so a 30000 ms clip gives about 100
     * ticks; with no player the length is 0 and the timer finishes at once.
     */
    fun startHelpAssetAudioTimer(seekbar: SeekBar?, holder: RecyclerView.ViewHolder) {
        if (countDownTimer != null) {
            countDownTimer?.cancel()
            countDownTimer = null
        }
        countDownTimer = object: CountDownTimer(mediaPlayer?.duration?.toLong() ?: 0, 300) {
            override fun onTick(millisUntilFinished: Long) {
                if (seekbar != null) seekbar.progress = mediaPlayer?.currentPosition ?: 0
            }
            override fun onFinish() {
                // Not in Use
            }
        }.start()
    }

    /**
     * Shows the pause button, tears down any previous timer and player, then builds a new
     * MediaPlayer and prepares it asynchronously; playback, the seek bar max and the progress
     * timer start only in the prepared callback.
     */
    private fun playHelpAssetAudio(data: HelpAssetData, holder: RecyclerView.ViewHolder, seekbar: SeekBar?) {
        data.isPlayAudio = true
        (holder as ViewMediaHolder).btnPlay?.visibility = View.GONE
        (holder as ViewMediaHolder).btnPause?.visibility = View.VISIBLE

        if (countDownTimer != null) {
            countDownTimer?.cancel()
            countDownTimer = null
        }

        // Defaults to the streaming URL built from the asset uid, but a local file with non-zero
        // length takes precedence, so an asset with a copy on disk plays from that file.
        var file = String.format(ApiConfig.STREAM_URL(context), data.uid)
        var uri: Uri? = Uri.parse(file)
        if (data.localFile != null && data.localFile!!.length() > 0) {
            uri = Uri.fromFile(data.localFile)
        }

        // The previous player is freed before a new one is made; stop is called only while it is
        // playing, then reset and release free its resources.
        if (mediaPlayer != null) {
            if (mediaPlayer?.isPlaying == true) mediaPlayer?.stop()
            mediaPlayer?.reset()
            mediaPlayer?.release()
            mediaPlayer = null
        }

        try {
            mediaPlayer = MediaPlayer()
            mediaPlayer?.setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build()
            )
            HttpsURLTrust.apply(context)

            if (uri != null) mediaPlayer?.setDataSource(context, uri)
            // On natural end the shared play state is cleared and the row goes back to its play
            // button with progress 0.
            mediaPlayer?.setOnCompletionListener {
                playingPosition = -1
                playingHolder = null
                stopHelpAssetAudio(data, holder)
            }

            mediaPlayer?.setOnPreparedListener {
                it.start()
                seekbar?.max = it.duration
                seekbar?.progress = it.currentPosition
                startHelpAssetAudioTimer(seekbar, holder)
            }
            // prepareAsync returns at once; exceptions thrown synchronously in this block, for
            // example from setDataSource, land in the catch, which resets the row and the shared
            // state as if playback had ended.
            mediaPlayer?.prepareAsync()
        } catch (e: Exception) {
            e.printStackTrace()
            playingPosition = -1
            playingHolder = null
            stopHelpAssetAudio(data, holder)
        }
    }

    /**
     * Marks the asset as not playing, shows the play button with progress 0, and cancels and frees
     * the shared timer and player. It leaves playingPosition and playingHolder alone; callers
     * clear those themselves.
     */
    fun stopHelpAssetAudio(data: HelpAssetData, holder: RecyclerView.ViewHolder) {
        data.isPlayAudio = false
        (holder as ViewMediaHolder).btnPlay?.visibility = View.VISIBLE
        (holder as ViewMediaHolder).btnPause?.visibility = View.GONE
        (holder as ViewMediaHolder).seekbarMedia?.progress = 0

        if (countDownTimer != null) {
            countDownTimer?.cancel()
            countDownTimer = null
        }

        if (mediaPlayer != null) {
            if (mediaPlayer?.isPlaying == true) mediaPlayer?.stop()
            mediaPlayer?.reset()
            mediaPlayer?.release()
            mediaPlayer = null
        }
    }

    /**
     * Matches by equals through indexOf and returns -1 when the item is absent.
     */
    fun getItemIndex(item: Any) : Int {
        return data.indexOf(item)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside data, including -1.
     */
    fun getItemAtPosition (pos: Int): Any {
        return data[pos]
    }

    /**
     * Every row gets the same view type, so a list cannot mix row kinds; items must match the type
     * or the casts in onBindViewHolder throw ClassCastException.
     */
    override fun getItemViewType(position: Int): Int {
        return if(type == "parent") VIEW_TYPE_PARENT else VIEW_TYPE_ASSETS
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is ViewParentHolder) {
            val data = data[position] as AcceptData
            // A null photo list hides the image; an empty list still calls FamilyPhoto with an
            // empty uid, and a non-empty list passes only the first photo's uid because of the
            // break.
            if (data.res_user?.photos == null) {
                (holder as ViewParentHolder).photo?.visibility = View.GONE
            } else {
                data.res_user?.photos?.let { photos ->
                    if (photos.size > 0) {
                        for (user_photo in photos) {
                            FamilyPhoto.imagePhoto(context.applicationContext, user_photo.uid, data.res_user?.name, (holder as ViewParentHolder).name, (holder as ViewParentHolder).photo)
                            break
                        }
                        (holder as ViewParentHolder).photo?.visibility = View.VISIBLE
                    } else {
                        FamilyPhoto.imagePhoto(context.applicationContext, "", data.res_user?.name, (holder as ViewParentHolder).name, (holder as ViewParentHolder).photo)
                        (holder as ViewParentHolder).photo?.visibility = View.VISIBLE
                    }
                }
            }
            // The user name is put in front of a fixed message; when the name is null the
            // description keeps whatever text the recycled view held.
            data.res_user?.name?.let{
                (holder as ViewParentHolder).textDescription?.text = "$it\uB2D8\uC774\uAC8C \uAD6C\uC870\uC694\uCCAD\uC744 \uBCF4\uB0C8\uC2B5\uB2C8\uB2E4."
            }
            (holder as ViewParentHolder)?.layoutStatus?.setBackgroundResource(when(data.status) {
                "Waiting" -> {
                    R.drawable.bg_round_state_gray
                }
                "Agree" -> {
                    // Only "Agree" gets the green background and green text; "Waiting", "Cancel"
                    // and unknown statuses share the gray style, and an unknown status shows "-"
                    // as its label.
                    R.drawable.bg_round_state_green
                }
                "Cancel" -> {
                    R.drawable.bg_round_state_gray
                }
                else -> R.drawable.bg_round_state_gray
            })
            (holder as ViewParentHolder).textStatus?.setTextColor(when(data.status) {
                "Waiting" -> {
                    Color.GRAY
                }
                "Agree" -> {
                    Color.parseColor("#008000")
                }
                "Cancel" -> {
                    Color.GRAY
                }
                else -> Color.GRAY
            })
            (holder as ViewParentHolder).textStatus?.text = when(data.status) {
                "Waiting" -> {
                    "대기"
                }
                "Agree" -> {
                    "확인"
                }
                "Cancel" -> {
                    "대기"
                }
                else -> "-"
            }
            (holder as ViewParentHolder).textDate?.text = dateFormat.format(data.created_at)
        }
        // Every visibility is reset first because holders are recycled; without this a row could
        // keep the hidden image, play state or loading layout of an earlier asset.
        if(holder is ViewMediaHolder) {
            (holder as ViewMediaHolder).layoutMedia?.visibility = View.VISIBLE
            (holder as ViewMediaHolder).imagePhoto?.visibility = View.VISIBLE
            (holder as ViewMediaHolder).btnPlay?.visibility = View.VISIBLE
            (holder as ViewMediaHolder).btnPause?.visibility = View.GONE
            (holder as ViewMediaHolder).layoutAssets?.visibility = View.VISIBLE
            (holder as ViewMediaHolder).layoutLoading?.visibility = View.GONE
            val data = data[position] as HelpAssetData
            // A LOADING item shows only the loading layout and hides the asset content.
            if(data.type == "LOADING") {
                (holder as ViewMediaHolder).layoutLoading?.visibility = View.VISIBLE
                (holder as ViewMediaHolder).layoutAssets?.visibility = View.GONE
            }
            // The button state follows the data flag, not the player, so a row rebound after
            // scrolling still shows pause while its clip plays.
            if(data.isPlayAudio) {
                (holder as ViewMediaHolder).btnPlay?.visibility = View.GONE
                (holder as ViewMediaHolder).btnPause?.visibility = View.VISIBLE
            } else {
                (holder as ViewMediaHolder).btnPlay?.visibility = View.VISIBLE
                (holder as ViewMediaHolder).btnPause?.visibility = View.GONE
            }
            (holder as ViewMediaHolder).seekbarMedia?.max = 0
            (holder as ViewMediaHolder).seekbarMedia?.progress = 0

            // The time shows the asset's creation time as HH:mm; with no asset it shows a fixed
            // waiting label, and with an asset but a null created_at the previous text stays.
            data.asset?.let { asset ->
                asset.created_at?.let{
                    (holder as ViewMediaHolder).textTime?.text = timeFormat.format(it)
                }
            }
            if (data.asset == null) (holder as ViewMediaHolder).textTime?.text = "대기"

            // FRONT and PHOTO hide the audio controls and load an image; AUDIO and AUDIO2 hide the
            // image and set a fixed clip title. Other types, LOADING included, keep the defaults
            // set above.
            when (data.type) {
                "FRONT", "PHOTO" -> {
                    (holder as ViewMediaHolder).layoutMedia?.visibility = View.GONE
                    data.localFile?.let {
                        ImageUtils.imageViewUri(context, Uri.fromFile(it), (holder as ViewMediaHolder).imagePhoto!!)
                    } ?: run {
                        // With no local file the image comes from the server at the 400x400 size,
                        // addressed by the asset uid.
                        val file = String.format(ApiConfig.IMAGE_URL(context), "400x400", data.uid)
                        ImageUtils.imageUrl(context, file, (holder as ViewMediaHolder).imagePhoto!!)
                    }
                }
                "AUDIO" -> {
                    (holder as ViewMediaHolder).imagePhoto?.visibility = View.GONE
                    (holder as ViewMediaHolder).textTitle?.text = "녹음파일 10초"
                }
                "AUDIO2" -> {
                    (holder as ViewMediaHolder).imagePhoto?.visibility = View.GONE
                    (holder as ViewMediaHolder).textTitle?.text = "녹음파일 30초"
                }
            }
        }
    }

    /**
     * Inflates the layout for the view type with attachToRoot false, since RecyclerView attaches
     * the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if(viewType == VIEW_TYPE_PARENT) {
            val view = inflater.inflate(R.layout.list_item_help_page_parent, parent, false)
            return ViewParentHolder(view)
        }
        val view = inflater.inflate(R.layout.list_item_help_page_asset, parent, false)
        return ViewMediaHolder(view)
    }

    @SuppressLint("ClickableViewAccessibility")
    inner class ViewParentHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var photo: ImageView? = itemView.findViewById(R.id.photo)
        var name: TextView? = itemView.findViewById(R.id.name)
        var textDescription: TextView? = itemView.findViewById(R.id.textDescription)
        var textStatus: TextView? = itemView.findViewById(R.id.textStatus)
        var textDate: TextView? = itemView.findViewById(R.id.textDate)
        var layoutStatus: LinearLayout? = itemView.findViewById(R.id.layoutStatus)

        init {
            itemView.setOnClickListener {
                // The position is read at click time, and NO_POSITION, as during a removal, is
                // ignored so listeners never receive -1.
                val index = absoluteAdapterPosition
                if (index != RecyclerView.NO_POSITION) {
                    mClickListener?.onItemClick(this@HelpPageAdapter, this, index)
                }
            }
        }
    }

    /**
     * Holder for a HelpAssetData row; image taps and the play and pause buttons report the current
     * position to the adapter's listeners, and media events also pass this row's seek bar.
     */
    inner class ViewMediaHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var layoutLoading: LinearLayout? = itemView.findViewById(R.id.layoutLoading)
        var layoutAssets: LinearLayout? = itemView.findViewById(R.id.layoutAssets)

        var imagePhoto: ImageView? = itemView.findViewById(R.id.imagePhoto)
        var layoutMedia: LinearLayout? = itemView.findViewById(R.id.layoutMedia)
        var btnPlay: LinearLayout? = itemView.findViewById(R.id.btnPlay)
        var btnPause: LinearLayout? = itemView.findViewById(R.id.btnPause)
        var textTitle: TextView? = itemView.findViewById(R.id.textTitle)
        var textTime: TextView? = itemView.findViewById(R.id.textTime)
        var seekbarMedia: SeekBar? = itemView.findViewById(R.id.seekbarMedia)

        init {
            imagePhoto?.setOnClickListener {
                val index = absoluteAdapterPosition
                if (index != RecyclerView.NO_POSITION) {
                    mPhotoClickListener?.onClick(this@HelpPageAdapter, this, index)
                }
            }
            btnPlay?.setOnClickListener {
                val index = absoluteAdapterPosition
                if (index != RecyclerView.NO_POSITION) {
                    mMediaListener?.onMedia(this@HelpPageAdapter, this, index, "play", seekbarMedia)
                }
            }
            btnPause?.setOnClickListener {
                val index = absoluteAdapterPosition
                if (index != RecyclerView.NO_POSITION) {
                    mMediaListener?.onMedia(this@HelpPageAdapter, this, index, "pause", seekbarMedia)
                }
            }
            // The seek bar only shows progress; user touches are swallowed
            seekbarMedia?.setOnTouchListener { _, _ ->
                true
            }
        }
    }

    /**
     * Called by ViewParentHolder when a parent row is tapped.
     */
    interface OnItemClickListener {
        fun onItemClick(adapter: HelpPageAdapter, holder: RecyclerView.ViewHolder, pos: Int)
    }

    /**
     * Called by ViewMediaHolder when an asset image is tapped; the default handler in init opens
     * the photo viewer.
     */
    interface OnPhotoClickListener {
        fun onClick(adapter: HelpPageAdapter, holder: RecyclerView.ViewHolder, pos: Int)
    }

    /**
     * Called by ViewMediaHolder with type "play" or "pause"; the default handler in init drives
     * the shared player.
     */
    interface OnMediaListener {
        fun onMedia(adapter: HelpPageAdapter, holder: RecyclerView.ViewHolder, pos: Int, type: String, seekbar: SeekBar?)
    }

    /**
     * Copies the constructor arguments into the fields and installs the default media and photo
     * handlers.
     */
    init {
        this.context = context
        this.data = data
        this.type = type

        // On play the previous clip is stopped first: if its holder still sits at playingPosition
        // it is stopped directly, otherwise the holder has been recycled, so only the data flag is
        // cleared and the row rebound. Example: the clip at 2 plays and play is tapped at 5; row 2
        // resets, playingPosition becomes 5 and playback starts there. Pause clears the shared
        // state and stops.
        setOnMediaListener { adapter, holder, position, type, seekbar ->
            val helpAssetData = adapter.getItemAtPosition(position) as HelpAssetData
            if (type == "play") {
                playingHolder?.let {
                    val playingData = adapter.getItemAtPosition(playingPosition) as HelpAssetData
                    if (it.absoluteAdapterPosition == playingPosition) {
                        stopHelpAssetAudio(playingData, it)
                    } else {
                        playingData.isPlayAudio = false
                        adapter.notifyItemChanged(playingPosition)
                    }
                }
                playingPosition = position
                playingHolder = holder

                playHelpAssetAudio(helpAssetData, holder, seekbar)
            } else {
                playingPosition = -1
                playingHolder = null

                stopHelpAssetAudio(helpAssetData, holder)
            }
        }

        // Opens PhotoViewActivity with a one-item list under "data": the local file Uri when that
        // file has non-zero length, otherwise the file URL built from the uid.
        setOnPhotoClickListener { adapter, holder, position ->
            val data = adapter.getItemAtPosition(position) as HelpAssetData
            val intent = Intent(this.context, PhotoViewActivity::class.java)
            var mediaList = ArrayList<Any>()
            var file = String.format(ApiConfig.FILE_URL(this.context), data.uid)
            if (data.localFile != null && data.localFile!!.length() > 0) {
                mediaList.add(Uri.fromFile(data.localFile))
                intent.putExtra("data", mediaList)
            } else {
                mediaList.add(file)
                intent.putExtra("data", mediaList)
            }
            this.context.startActivity(intent)
        }
    }
}
