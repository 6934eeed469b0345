/*
 * Binds a list of AcceptData rows into list item cards. For each row it sets the status label and
 * colour, the media asset buttons or a data-request button, the action button group, the
 * counterpart's photo and name, and a static map with the address. Button clicks go to optional
 * listener objects set by the caller, each given the adapter, the holder and the position at click
 * time. For rows with a local help record, a main-looper Handler kept per position polls once a
 * second for up to a minute after the record's start time. While it polls it shows a circular
 * progress indicator and calls the load listener until all four local media paths are set.
 * onBindViewHolder clears and re-posts that polling on every bind, and onViewRecycled cancels it
 * through the Handler stored in the item view's tag.
 */
package kr.fenlevel.helpme.adapter

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.progressindicator.CircularProgressIndicator

import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.api._model.AcceptData
import kr.fenlevel.helpme.api._model.SimpleUserData
import kr.fenlevel.helpme.db.HelpMeItem
import kr.fenlevel.helpme.model.AppUser
import kr.fenlevel.helpme.service.utils.GeocodeUtil
import kr.fenlevel.helpme.utils.FamilyPhoto
import kr.fenlevel.helpme.utils.ImageUtils

/**
 * Adapter over a mutable list whose entries may be null. For a null entry that
 * bindLoadingViewHolder does not claim, the polling runnable is still posted, but no row-specific
 * view state is written, so the holder keeps whatever the previous bind left. resource is the
 * layout inflated for every non-loading row, and it must contain every view id the ViewHolder
 * looks up.
 */
class AcceptAdapter(
    override var context: Context,
    override var data: ArrayList<AcceptData?>,
    val resource: Int = R.layout.list_item_accept
) : LoadingAdapter(context,data) {

    /**
     * Handlers are looked up by adapter position. A bind appends Handlers, on the main looper,
     * until the list covers the position, and entries are never removed, so a
     * position keeps the same Handler across rebinds.
     */
    private val handlers = mutableListOf<Handler>()

    /**
     * Its uid is compared with the row's simple_user uid to choose between playable media buttons
     * and the data-request button.
     */
    var appUser: AppUser = AppUser(context)
    /**
     * Used only by onCreateViewHolder to inflate resource.
     */
    private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    /**
     * Called on every polling tick while a local help record is still missing media and the row's
     * help has a uid. It gets the holder and the fixed bind position, so a caller can refresh the
     * row, for example through updateLocalHelpMeDataUI.
     */
    var mLocalHelpMeDataListener: OnLoadHelpMeDataListener? = null
    /**
     * The audio listeners also receive that holder's play ImageButton and ProgressBar, so the
     * caller can change them directly without rebinding.
     */
    var mHelpAudioClickListener: OnItemAudioClickListener? = null
    var mHelpAudio2ClickListener: OnItemAudioClickListener? = null
    var mHelpPhotoClickListener: OnItemClickListener? = null
    var mHelpPhoto2ClickListener: OnItemClickListener? = null
    var mHelpDataClickListener: OnItemClickListener? = null
    var mHelpVideoClickListener: OnItemClickListener? = null
    /**
     * Fired by both btnAgree and btnOk.
     */
    var mAgreeClickListener: OnItemClickListener? = null
    var mCancelClickListener: OnItemClickListener? = null
    /**
     * Fired by btnHelp; no view is named after this listener.
     */
    var mCompleteClickListener: OnItemClickListener? = null
    var mVolunteerClickListener: OnItemClickListener? = null
    var mLongClickListener: OnItemLongClickListener? = null

    /**
     * Read once when the adapter is constructed; it is null if the key was never stored, and later
     * changes to the preference are not picked up.
     */
    var authToken: String? = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
        .getString("auth.access_token", null)

    /**
     * Shared shape for the plain button listeners: adapter, the clicked holder and its absolute
     * adapter position.
     */
    interface OnItemClickListener {
        fun onItemClick(adapter: AcceptAdapter, holder: ViewHolder, pos: Int)
    }

    interface OnItemLongClickListener {
        fun onItemLongClick(adapter: AcceptAdapter, holder: ViewHolder, pos: Int)
    }
    /**
     * Audio variant that also hands over the row's ImageButton and ProgressBar for the clicked
     * audio slot.
     */
    interface OnItemAudioClickListener {
        fun onItemClick(adapter: AcceptAdapter, holder: ViewHolder, pos: Int, button: ImageButton, progressBar: ProgressBar)
    }
    interface OnLoadHelpMeDataListener {
        fun onLoad(adapter: AcceptAdapter, holder: ViewHolder, pos: Int)
    }
    /**
     * Each setter wraps a Kotlin lambda in the matching interface object and replaces any listener
     * set before. Holders read the field at click time, so a listener set after binding still
     * takes effect.
     */
    fun setOnLoadHelpMeDataListener(listener: (adapter: AcceptAdapter, holder: ViewHolder, pos: Int) -> Unit) {
        mLocalHelpMeDataListener = object : OnLoadHelpMeDataListener {
            override fun onLoad(adapter: AcceptAdapter, holder: ViewHolder, pos: Int) = listener(adapter, holder, pos)
        }
    }
    fun setOnHelpAudioItemClickListener(listener: (adapter: AcceptAdapter, holder: ViewHolder, pos: Int, button: ImageButton, progressBar: ProgressBar) -> Unit) {
        mHelpAudioClickListener = object : OnItemAudioClickListener {
            override fun onItemClick(adapter: AcceptAdapter, holder: ViewHolder, pos: Int, button: ImageButton, progressBar: ProgressBar) = listener(adapter, holder, pos,button, progressBar)
        }
    }
    fun setOnHelpAudio2ItemClickListener(listener: (adapter: AcceptAdapter, holder: ViewHolder, pos: Int, button: ImageButton, progressBar: ProgressBar) -> Unit) {
        mHelpAudio2ClickListener = object : OnItemAudioClickListener {
            override fun onItemClick(adapter: AcceptAdapter, holder: ViewHolder, pos: Int, button: ImageButton, progressBar: ProgressBar) = listener(adapter, holder, pos,button, progressBar)
        }
    }
    fun setOnHelpPhotoItemClickListener(listener: (adapter: AcceptAdapter, holder: ViewHolder, pos: Int) -> Unit) {
        mHelpPhotoClickListener = object : OnItemClickListener {
            override fun onItemClick(adapter: AcceptAdapter, holder: ViewHolder, pos: Int) = listener(adapter, holder, pos)
        }
    }
    fun setOnHelpPhoto2ItemClickListener(listener: (adapter: AcceptAdapter, holder: ViewHolder, pos: Int) -> Unit) {
        mHelpPhoto2ClickListener = object : OnItemClickListener {
            override fun onItemClick(adapter: AcceptAdapter, holder: ViewHolder, pos: Int) = listener(adapter, holder, pos)
        }
    }
    fun setOnHelpDataItemClickListener(listener: (adapter: AcceptAdapter, holder: ViewHolder, pos: Int) -> Unit) {
        mHelpDataClickListener = object : OnItemClickListener {
            override fun onItemClick(adapter: AcceptAdapter, holder: ViewHolder, pos: Int) = listener(adapter, holder, pos)
        }
    }
    fun setOnHelpVideoItemClickListener(listener: (adapter: AcceptAdapter, holder: ViewHolder, pos: Int) -> Unit) {
        mHelpVideoClickListener = object : OnItemClickListener {
            override fun onItemClick(adapter: AcceptAdapter, holder: ViewHolder, pos: Int) = listener(adapter, holder, pos)
        }
    }
    fun setOnAgreeItemClickListener(listener: (adapter: AcceptAdapter, holder: ViewHolder, pos: Int) -> Unit) {
        mAgreeClickListener = object : OnItemClickListener {
            override fun onItemClick(adapter: AcceptAdapter, holder: ViewHolder, pos: Int) = listener(adapter, holder, pos)
        }
    }
    fun setOnCancelItemClickListener(listener: (adapter: AcceptAdapter, holder: ViewHolder, pos: Int) -> Unit) {
        mCancelClickListener = object : OnItemClickListener {
            override fun onItemClick(adapter: AcceptAdapter, holder: ViewHolder, pos: Int) = listener(adapter, holder, pos)
        }
    }
    fun setOnCompleteItemClickListener(listener: (adapter: AcceptAdapter, holder: ViewHolder, pos: Int) -> Unit) {
        mCompleteClickListener = object : OnItemClickListener {
            override fun onItemClick(adapter: AcceptAdapter, holder: ViewHolder, pos: Int) = listener(adapter, holder, pos)
        }
    }
    fun setOnVolunteerItemClickListener(listener: (adapter: AcceptAdapter, holder: ViewHolder, pos: Int) -> Unit) {
        mVolunteerClickListener = object : OnItemClickListener {
            override fun onItemClick(adapter: AcceptAdapter, holder: ViewHolder, pos: Int) = listener(adapter, holder, pos)
        }
    }
    /**
     * The long-click handler in ViewHolder consumes the event even when no listener is set here.
     */
    fun setOnItemLongClickListener(listener: (adapter: AcceptAdapter, holder: ViewHolder, pos: Int) -> Unit) {
        mLongClickListener = object : OnItemLongClickListener {
            override fun onItemLongClick(adapter: AcceptAdapter,holder: ViewHolder, pos: Int) = listener(adapter, holder, pos)
        }
    }

    /**
     * Throws NullPointerException for a null entry and IndexOutOfBoundsException for a position
     * outside data.
     */
    fun getItemAtPosition(position: Int): AcceptData {
        return data[position]!!
    }

    /**
     * The tag is the per-position Handler stored by onBindViewHolder. Removing all its callbacks
     * stops the polling runnable from writing into a holder that is about to show another row. A
     * holder whose tag was never set yields null, and the safe call skips it.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        (holder.itemView.tag as Handler?)?.removeCallbacksAndMessages(null)
    }

    /**
     * Looks up every child view once. The casts throw if the layout lacks an id or the view has
     * another type. progressBarCircular is the exception: it is assigned without a cast and may
     * stay null.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var layoutMap: RelativeLayout? = null
        var textDescription: TextView? = null
        var textDate: TextView? = null
        var imageViewMap: ImageView? = null
        var name: TextView? = null
        var photo: ImageView? = null
        var textStatus: TextView? = null
        var layoutBtnBox: LinearLayout? = null
        var layoutDefaultButtons: LinearLayout? = null
        var layoutHelpMeButtons: LinearLayout? = null
        var layoutMediaAssets: LinearLayout? = null
        var layoutAddressBox: LinearLayout? = null
        var textViewAddress: TextView? = null
        var btnHelpAudio: RelativeLayout? = null
        var imageHelpAudio: ImageButton? = null
        var btnHelpAudio2: RelativeLayout? = null
        var imageHelpAudio2: ImageButton? = null
        var btnHelpPhoto: RelativeLayout? = null
        var btnHelpPhoto2: RelativeLayout? = null
        var imageHelpPhoto: ImageView? = null
        var imageHelpPhoto2: ImageView? = null
        var btnHelpVideo: RelativeLayout? = null
        var btnHelpData: Button? = null
        var progressBarHelpAudio: ProgressBar? = null
        var progressBarHelpAudio2: ProgressBar? = null
        var progressBarCircular: CircularProgressIndicator? = null
        var btnAgree: Button? = null
        var btnCancel: Button? = null
        var btnHelp: Button? = null
        var btnCall: Button? = null
        var btnVolunteer: Button? = null
        var btnOk: Button? = null

        init {
            // Returns true in every case, so a long press never falls through to other handlers,
            // even when mLongClickListener is null or the position is gone.
            itemView.setOnLongClickListener {
                val position: Int = absoluteAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    mLongClickListener?.onItemLongClick(this@AcceptAdapter, this, position)
                }
                true
            }
            layoutMap = itemView.findViewById<View>(R.id.layoutMap) as RelativeLayout
            textDescription = itemView.findViewById<View>(R.id.textDescription) as TextView
            textDate = itemView.findViewById<View>(R.id.textDate) as TextView
            imageViewMap = itemView.findViewById<View>(R.id.imageViewMap) as ImageView
            name = itemView.findViewById<View>(R.id.name) as TextView
            photo = itemView.findViewById<View>(R.id.photo) as ImageView
            textStatus = itemView.findViewById<View>(R.id.textStatus) as TextView
            layoutBtnBox = itemView.findViewById<View>(R.id.layoutBtnBox) as LinearLayout
            layoutDefaultButtons = itemView.findViewById<View>(R.id.layoutDefaultButtons) as LinearLayout
            layoutHelpMeButtons = itemView.findViewById<View>(R.id.layoutHelpMeButtons) as LinearLayout
            layoutMediaAssets = itemView.findViewById<View>(R.id.layoutMediaAssets) as LinearLayout
            layoutAddressBox = itemView.findViewById<View>(R.id.layoutAddressBox) as LinearLayout
            textViewAddress = itemView.findViewById<View>(R.id.textViewAddress) as TextView
            btnHelpAudio = itemView.findViewById<View>(R.id.btnHelpAudio) as RelativeLayout
            imageHelpAudio = itemView.findViewById<View>(R.id.imageHelpAudio) as ImageButton
            btnHelpAudio2 = itemView.findViewById<View>(R.id.btnHelpAudio2) as RelativeLayout
            imageHelpAudio2 = itemView.findViewById<View>(R.id.imageHelpAudio2) as ImageButton
            btnHelpPhoto = itemView.findViewById<View>(R.id.btnHelpPhoto) as RelativeLayout
            btnHelpPhoto2 = itemView.findViewById<View>(R.id.btnHelpPhoto2) as RelativeLayout
            imageHelpPhoto = itemView.findViewById<View>(R.id.imageHelpPhoto) as ImageView
            imageHelpPhoto2 = itemView.findViewById<View>(R.id.imageHelpPhoto2) as ImageView
            btnHelpVideo = itemView.findViewById<View>(R.id.btnHelpVideo) as RelativeLayout
            btnHelpData = itemView.findViewById<View>(R.id.btnHelpData) as Button
            progressBarHelpAudio = itemView.findViewById<View>(R.id.progressBarHelpAudio) as ProgressBar
            progressBarHelpAudio2 = itemView.findViewById<View>(R.id.progressBarHelpAudio2) as ProgressBar
            progressBarCircular = itemView.findViewById(R.id.progressBarCircular)
            btnAgree = itemView.findViewById<View>(R.id.btnAgree) as Button
            btnCancel = itemView.findViewById<View>(R.id.btnCancel) as Button
            btnHelp = itemView.findViewById<View>(R.id.btnHelp) as Button
            btnCall = itemView.findViewById<View>(R.id.btnCall) as Button
            btnVolunteer = itemView.findViewById<View>(R.id.btnVolunteer) as Button
            btnOk = itemView.findViewById<View>(R.id.btnOk) as Button

            // Every click handler reads absoluteAdapterPosition when the click happens, so the
            // position reflects later inserts and removals. NO_POSITION, seen while an item is
            // being removed or before layout, drops the click.
            btnHelpAudio?.setOnClickListener {
                val pos = absoluteAdapterPosition
                if (pos != RecyclerView.NO_POSITION) {
                    // The !! casts hold because init has just assigned these views through casts
                    // that would already have thrown.
                    mHelpAudioClickListener?.onItemClick(this@AcceptAdapter, this, pos, imageHelpAudio!!, progressBarHelpAudio!!)
                }
            }
            btnHelpAudio2?.setOnClickListener {
                val pos = absoluteAdapterPosition
                if (pos != RecyclerView.NO_POSITION) {
                    mHelpAudio2ClickListener?.onItemClick(this@AcceptAdapter, this, pos, imageHelpAudio2!!, progressBarHelpAudio2!!)
                }
            }
            btnHelpPhoto?.setOnClickListener {
                val pos = absoluteAdapterPosition
                if (pos != RecyclerView.NO_POSITION) {
                    mHelpPhotoClickListener?.onItemClick(this@AcceptAdapter, this, pos)
                }
            }
            btnHelpPhoto2?.setOnClickListener {
                val pos = absoluteAdapterPosition
                if (pos != RecyclerView.NO_POSITION) {
                    mHelpPhoto2ClickListener?.onItemClick(this@AcceptAdapter, this, pos)
                }
            }
            btnHelpData?.setOnClickListener {
                val pos = absoluteAdapterPosition
                if (pos != RecyclerView.NO_POSITION) {
                    mHelpDataClickListener?.onItemClick(this@AcceptAdapter, this, pos)
                }
            }
            btnHelpVideo?.setOnClickListener {
                val pos = absoluteAdapterPosition
                if (pos != RecyclerView.NO_POSITION) {
                    mHelpVideoClickListener?.onItemClick(this@AcceptAdapter, this, pos)
                }
            }
            btnAgree?.setOnClickListener {
                val pos = absoluteAdapterPosition
                if (pos != RecyclerView.NO_POSITION) {
                    mAgreeClickListener?.onItemClick(this@AcceptAdapter, this, pos)
                }
            }
            btnCancel?.setOnClickListener {
                val pos = absoluteAdapterPosition
                if (pos != RecyclerView.NO_POSITION) {
                    mCancelClickListener?.onItemClick(this@AcceptAdapter, this, pos)
                }
            }
            btnHelp?.setOnClickListener {
                val pos = absoluteAdapterPosition
                if (pos != RecyclerView.NO_POSITION) {
                    mCompleteClickListener?.onItemClick(this@AcceptAdapter, this, pos)
                }
            }
            // btnOk reuses the agree listener, so the callback cannot tell the two buttons apart
            // except by inspecting the holder.
            btnOk?.setOnClickListener {
                val pos = absoluteAdapterPosition
                if (pos != RecyclerView.NO_POSITION) {
                    mAgreeClickListener?.onItemClick(this@AcceptAdapter, this, pos)
                }
            }
            // Handled inside the adapter without a listener. ACTION_DIAL opens the dialer with the
            // number filled in and does not place the call, and a null or empty phone does
            // nothing.
            btnCall?.setOnClickListener {
                val position: Int = absoluteAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    val row = getItemAtPosition(position)
                    row?.simple_user?.phone?.let {
                        if (it.isEmpty()) return@setOnClickListener
                        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:${it}"))
                        context.startActivity(intent)
                    }
                }
            }
            btnVolunteer?.setOnClickListener {
                val pos = absoluteAdapterPosition
                if (pos != RecyclerView.NO_POSITION) {
                    mVolunteerClickListener?.onItemClick(this@AcceptAdapter, this, pos)
                }
            }
        }
        /**
         * Property initializers run in declaration order after the init block above, so the
         * buttons are already found here. If these two lines moved above init, they would capture
         * null and the home.start branch in onBindViewHolder could not restore the button look.
         */
        val defaultAgreeBackground = btnAgree?.background
        /**
         * Falls back to VISIBLE only when btnCancel is null.
         */
        val defaultCancelVisibility = btnCancel?.visibility ?: View.VISIBLE
    }

    /**
     * Overlays buttons for media recorded on this device, given as file paths in localHelpData.
     * File.length() returns 0 for a missing file, so only existing, non-empty files show a button.
     * Photos load only while their button is still hidden, so repeated calls from polling do not
     * reload the image. The audio icons are re-evaluated on every call so the play or pause state
     * stays current.
     */
    fun updateLocalHelpMeDataUI(holder: ViewHolder, row: AcceptData?, localHelpData: HelpMeItem) {
        // photoBack fills the same slot as a server PHOTO asset, and photoFront fills the FRONT
        // slot.
        localHelpData.photoBack?.let {
            val file = File(it)
            Log.d("AcceptAdapter", "photoBack : ${file.absolutePath} ${file.length()}")
            if (file.length() > 0) {
                if (holder.btnHelpPhoto?.visibility != View.VISIBLE) {
                    holder.btnHelpPhoto?.visibility = View.VISIBLE
                    FamilyPhoto.imagePhoto(context, file, "", null, holder.imageHelpPhoto)
                }
            }
        }
        localHelpData.photoFront?.let {
            val file = File(it)
            Log.d("AcceptAdapter", "photoFront : ${file.absolutePath} ${file.length()}")
            if (file.length() > 0) {
                if (holder.btnHelpPhoto2?.visibility != View.VISIBLE) {
                    holder.btnHelpPhoto2?.visibility = View.VISIBLE
                    FamilyPhoto.imagePhoto(context, file, "", null, holder.imageHelpPhoto2)
                }
            }
        }
        // audioShort maps to the AUDIO slot and audioLong to AUDIO2. The play state comes from the
        // first server asset of that type, and with no such asset the play icon is shown.
        localHelpData.audioShort?.let {
            val file = File(it)
            Log.d("AcceptAdapter", "audioShort : ${file.absolutePath} ${file.length()}")
            if (file.length() > 0) {
                holder.btnHelpAudio?.visibility = View.VISIBLE
                val data = row?.help?.assets?.firstOrNull { it.type == "AUDIO" }
                if (data != null && data.isPlayAudio) {
                    holder.imageHelpAudio?.setImageResource(R.drawable.ic_pause_24px)
                } else {
                    holder.imageHelpAudio?.setImageResource(R.drawable.ic_play_arrow_24px)
                }
            }
        }
        localHelpData.audioLong?.let {
            val file = File(it)
            Log.d("AcceptAdapter", "audioLong : ${file.absolutePath} ${file.length()}")
            if (file.length() > 0) {
                holder.btnHelpAudio2?.visibility = View.VISIBLE
                val data = row?.help?.assets?.firstOrNull { it.type == "AUDIO2" }
                if (data != null && data.isPlayAudio2) {
                    holder.imageHelpAudio2?.setImageResource(R.drawable.ic_pause_24px)
                } else {
                    holder.imageHelpAudio2?.setImageResource(R.drawable.ic_play_arrow_24px)
                }
            }
        }
    }

    /**
     * Resets the reused holder to a hidden baseline, then turns on only what the row calls for.
     * Polling is set up before the null check, so it runs even for null rows, where it finds no
     * data and ends.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // Loading rows are bound by the base class, which returns true when it has handled the
        // position.
        if(super.bindLoadingViewHolder(holder, position)) return

        // Shadows the parameter with the cast holder; the runnable below captures this holder.
        val holder = holder as ViewHolder
        val row = data[position]

        val localHelpMeData = row?.localHelpMe

        // Grows the list up to this position. For example, a first bind at position 4 with an
        // empty list adds five Handlers for positions 0 to 4, and a later bind at position 2 adds
        // none.
        while (position >= handlers.size) {
            handlers.add(Handler(Looper.getMainLooper()))
        }
        // The Handler belongs to the position, not to the holder. Two holders bound to the same
        // position in turn share it, and the removeCallbacksAndMessages below cancels the earlier
        // holder's runnable.
        val handler = handlers[position]
        // Polls every second during the first minute of a local help request until all its media is present
        val runnable = object : Runnable {
            // Re-reads data at the position captured at bind time on each tick, so it sees an
            // entry replaced in the list. If the list has shrunk below that index, the exception
            // becomes null and polling ends because nothing is re-posted.
            override fun run() {
                val row = try {
                    data[position]
                } catch (e: Exception) {
                    null
                }

                if (row != null) {
                    val localHelpMe = row.localHelpMe
                    if (localHelpMe != null) {
                        val currentDate = Date()
                        // Milliseconds since the local record started, measured on the device
                        // clock.
                        val difference = currentDate.time - localHelpMe.startedAt.time

                        // Example: startedAt 30,000 ms ago shows the spinner and may poll again.
                        // At 60,001 ms or more, or at 0 or below when startedAt is now or in the
                        // future, the spinner hides and no tick is re-posted.
                        if (difference in 1..60000) {
                            holder.progressBarCircular?.visibility = View.VISIBLE
                            // Only non-null paths are checked here, not file sizes. Once all four
                            // are set, the spinner hides and polling stops.
                            if (localHelpMe.photoBack != null && localHelpMe.photoFront != null && localHelpMe.audioShort!= null && localHelpMe.audioLong != null) {
                                holder.progressBarCircular?.visibility = View.GONE
                            } else {
                                Log.d("AcceptAdapter", "loading")
                                Log.d("AcceptAdapter", "help uid : ${row.help?.uid}")
                                // The load listener needs a help uid, but the re-post below runs
                                // either way, so polling goes on until the minute is up.
                                row.help?.uid?.let { uid ->
                                    Log.d("AcceptAdapter", "uid : $uid")
                                    mLocalHelpMeDataListener?.onLoad(
                                        this@AcceptAdapter,
                                        holder,
                                        position
                                    )
                                }
                                handler.postDelayed(this, 1000)
                            }
                        } else {
                            holder.progressBarCircular?.visibility = View.GONE
                        }
                    }
                }
            }
        }
        // Drops anything still queued for this position, such as a runnable from an earlier bind,
        // before posting the new one. The first tick runs after 300 ms.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed(runnable,300)
        // Stored so onViewRecycled can find this Handler from the holder alone.
        holder.itemView.tag = handler

        // Holders are reused, so every optional view is hidden here and the branches below only
        // turn views back on.
        if(row != null) {
            holder.btnHelpAudio?.visibility = View.GONE
            holder.btnHelpAudio2?.visibility = View.GONE
            holder.btnHelpPhoto?.visibility = View.GONE
            holder.btnHelpPhoto2?.visibility = View.GONE
            holder.btnHelpVideo?.visibility = View.GONE
            holder.btnHelpData?.visibility = View.GONE

            holder.layoutAddressBox?.visibility = View.GONE
            holder.layoutMediaAssets?.visibility = View.GONE
            holder.layoutDefaultButtons?.visibility = View.GONE
            holder.layoutHelpMeButtons?.visibility = View.GONE
            holder.layoutBtnBox?.visibility = View.GONE
            holder.layoutMap?.visibility = View.GONE
            holder.progressBarCircular?.visibility = View.GONE
            // Restores the data-request button's enabled state and default label, since an earlier
            // bind may have disabled it and renamed it.
            holder.btnHelpData?.isEnabled = true

            holder.btnHelpData?.text = "자료요청"


            if(row.message != null) {
                holder.textDescription?.text = row.message!!
            } else {
                holder.textDescription?.text = ""
            }

            // Pattern is year.month.day hour:minute on a 24-hour clock; a new formatter is built
            // on each bind.
            val df = SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.KOREA)
            if(row.created_at != null) {
                holder.textDate?.text = df.format(row.created_at)
            } else {
                holder.textDate?.text = ""
            }

            // home.start rows hide Cancel and give Agree a rounded bottom background. Other rows
            // get back the values captured when the holder was created, so a recycled holder does
            // not keep that look.
            if(row.code == "home.start") {
                holder.btnCancel?.visibility = View.GONE
                holder.btnAgree?.setBackgroundResource(R.drawable.bg_dialog_bottom_round)
            } else {
                holder.btnCancel?.visibility = holder.defaultCancelVisibility
                holder.btnAgree?.background = holder.defaultAgreeBackground
            }

            // For Waiting rows, the label is refined by the first non-null of family, help and
            // home, in that order. For family, the label changes only when neither side is still
            // Waiting. For help and home, Received, Completed and Cancel each replace the label
            // and colour.
            if(row.status == "Waiting") {
                holder.textStatus?.setTextColor(ContextCompat.getColor(context, android.R.color.holo_green_dark))
                holder.textStatus?.text = "응답대기"
                if(row.family != null) {
                    if (row.family?.parent_status != "Waiting" && row.family?.child_status != "Waiting") {
                        holder.textStatus?.setTextColor(ContextCompat.getColor(context, R.color.green))
                        holder.textStatus?.text = "이미 승인됨"
                    }
                } else if(row.help != null) {
                    holder.textStatus?.text = "응답대기"
                    if(row.help?.status == "Received") {
                        holder.textStatus?.setTextColor(ContextCompat.getColor(context, R.color.green))
                        holder.textStatus?.text = "구조요청 접수됨"
                    }
                    if(row.help?.status == "Completed") {
                        holder.textStatus?.setTextColor(ContextCompat.getColor(context, R.color.green))
                        holder.textStatus?.text = "구조요청 종료됨"
                    }
                    if(row.help?.status == "Cancel") {
                        holder.textStatus?.setTextColor(ContextCompat.getColor(context, R.color.textRed))
                        holder.textStatus?.text = "구조요청 취소됨"
                    }
                } else if(row.home != null) {
                    if(row.home?.status == "Received") {
                        holder.textStatus?.setTextColor(ContextCompat.getColor(context, R.color.green))
                        holder.textStatus?.text = "안심귀가 접수됨"
                    }
                    if(row.home?.status == "Completed") {
                        holder.textStatus?.setTextColor(ContextCompat.getColor(context, R.color.green))
                        holder.textStatus?.text = "안심귀가 종료됨"
                    }
                    if(row.home?.status == "Cancel") {
                        holder.textStatus?.setTextColor(ContextCompat.getColor(context, R.color.textRed))
                        holder.textStatus?.text = "안심귀가 취소됨"
                    }
                }
            } else if(row.status == "Agree") {
                holder.textStatus?.setTextColor(ContextCompat.getColor(context, R.color.green))
                // For a row sent by this user with a known responder, the label puts the
                // responder's name before a fixed suffix; otherwise the bare label is shown.
                holder.textStatus?.text = if (row.who == "Me" && row.simple_res_user != null) "${row.simple_res_user!!.name}님이 확인" else "확인"
            } else if(row.status == "Cancel") {
                holder.textStatus?.setTextColor(ContextCompat.getColor(context, R.color.textRed))
                holder.textStatus?.text = if (row.who == "Me" && row.simple_res_user != null) "${row.simple_res_user!!.name}님이 취소" else "취소"
            }

            // Media is treated as approved when the help's request status is Approve, or when the
            // help's parent has is_help_share equal to 1. Either one alone is enough.
            var approve = false
            if(row.help != null && row.help?.request != null) {
                approve = row.help?.request?.status == "Approve"
            }
            if(row.help != null && row.help!!.parent != null) {
                if(row.help?.parent?.is_help_share == 1) {
                    approve = true
                }
            }

            // A help with an asset list shows the media area in one of two modes. A viewer who is
            // not the row's simple_user and is not approved gets the data-request button. Everyone
            // else gets playable asset buttons.
            if(row.help != null && row.help!!.assets != null) {
                if (appUser.uid != row.simple_user?.uid && !approve) {
                    holder.layoutMediaAssets?.visibility = View.VISIBLE
                    holder.btnHelpData?.visibility = View.VISIBLE
                    // An existing request in Request status disables the button and marks it as
                    // received. Any other request status leaves the default label, enabled.
                    if (row.help?.request != null) {
                        if (row.help?.request?.status == "Request") {
                            holder.btnHelpData?.isEnabled = false
                            holder.btnHelpData?.text = "자료요청(접수됨)"
                        }
                    } else {
                        // Builds the label from the asset kinds present, each kind once, in
                        // first-seen order. For example, assets PHOTO, AUDIO, FRONT, PHOTO give
                        // the photo label, then the audio label, joined by a comma. AUDIO2 assets
                        // add nothing to the label.
                        if (row.help!!.assets!!.isNotEmpty()) {
                            val twoList = mutableListOf<String>()
                            row.help!!.assets!!.forEach { data ->
                                if (data.type == "AUDIO") {
                                    if (!twoList.contains("녹음")) {
                                        twoList.add("녹음")
                                    }
                                } else if (data.type == "PHOTO" || data.type == "FRONT") {
                                    if (!twoList.contains("사진")) {
                                        twoList.add("사진")
                                    }
                                } else if (data.type == "VIDEO") {
                                    if (!twoList.contains("녹화")) {
                                        twoList.add("녹화")
                                    }
                                }
                            }
                            val twoString = twoList.joinToString(",")
                            holder.btnHelpData?.text = "자료요청($twoString)"
                        }
                    }
                } else {
                    holder.layoutMediaAssets?.visibility = View.VISIBLE
                    // Only assets with a non-empty uid get a button. PHOTO and FRONT thumbnails
                    // load by that uid, and the audio icons show pause or play from the asset's
                    // play flags.
                    for (data in row.help!!.assets!!) {
                        if (data.type == "AUDIO" && !data.uid.isNullOrEmpty()) {
                                holder.btnHelpAudio?.visibility = View.VISIBLE
                                if (data.isPlayAudio) {
                                    holder.imageHelpAudio?.setImageResource(R.drawable.ic_pause_24px)
                                } else {
                                    holder.imageHelpAudio?.setImageResource(R.drawable.ic_play_arrow_24px)
                                }
                        } else if (data.type == "AUDIO2" && !data.uid.isNullOrEmpty()) {
                                holder.btnHelpAudio2?.visibility = View.VISIBLE
                                if (data.isPlayAudio2) {
                                    holder.imageHelpAudio2?.setImageResource(R.drawable.ic_pause_24px)
                                } else {
                                    holder.imageHelpAudio2?.setImageResource(R.drawable.ic_play_arrow_24px)
                                }
                        } else if (data.type == "PHOTO" && !data.uid.isNullOrEmpty()) {
                            holder.btnHelpPhoto?.visibility = View.VISIBLE
                            FamilyPhoto.imagePhoto(context, data.uid!!, "", null, holder.imageHelpPhoto)
                        } else if (data.type == "FRONT" && !data.uid.isNullOrEmpty()) {
                            holder.btnHelpPhoto2?.visibility = View.VISIBLE
                            FamilyPhoto.imagePhoto(context, data.uid!!, "", null, holder.imageHelpPhoto2)
                        } else if (data.type == "VIDEO" && !data.uid.isNullOrEmpty()) {
                            holder.btnHelpVideo?.visibility = View.VISIBLE
                        }
                    }
                    // Local files can add buttons that the server asset list does not have yet.
                    // This runs only in the playable mode, not for the data-request mode.
                    if (localHelpMeData != null) {
                        updateLocalHelpMeDataUI(holder,row,localHelpMeData)
                    }
                }
            }

            // The accept or decline box appears only for rows from someone else that are still
            // Waiting. It also needs a family side still Waiting, or a help or home in Request or
            // Received.
            if(row.who != "Me" && row.status == "Waiting") {
                if(row.family != null) {
                    if (row.family!!.parent_status == "Waiting" || row.family!!.child_status == "Waiting") {
                        holder.layoutBtnBox?.visibility = View.VISIBLE
                    }
                }
                if(row.help != null && (row.help?.status == "Request" || row.help?.status == "Received") ) {
                        holder.layoutBtnBox?.visibility = View.VISIBLE
                }
                if(row.home != null && (row.home?.status == "Request" || row.home?.status == "Received") ) {
                    holder.layoutBtnBox?.visibility = View.VISIBLE
                }
            }

            // Rows sent by this user show the responder, and rows from others show the sender.
            if(row.who == "Me" && row.simple_res_user!=null) {
                updatePhotoAndName(row.simple_res_user!!, holder)
            } else if(row.who != "Me" && row.simple_user!=null){
                updatePhotoAndName(row.simple_user!!, holder)
            }

            // Address views are cleared first. The row's own coordinates win over location's, and
            // with neither the map and address stay hidden.
            holder.textViewAddress?.text = ""
            holder.textViewAddress?.visibility = View.GONE
            holder.layoutAddressBox?.visibility = View.GONE
            if(row.latitude != null && row.longitude != null) {
                val mapUrl = GeocodeUtil.getMapImage(context, row.latitude!!, row.longitude!!, 16, 480, 200)
                ImageUtils.imageUrl(context, mapUrl, holder.imageViewMap!!)
                holder.textViewAddress?.text = row.address
                holder.layoutMap?.visibility = View.VISIBLE
                holder.textViewAddress?.visibility = View.VISIBLE
                holder.layoutAddressBox?.visibility = View.VISIBLE
            } else if(row.location != null){
                if(row.location!!.latitude != null && row.location!!.longitude != null) {
                    val mapUrl = GeocodeUtil.getMapImage(context, row.location!!.latitude!!, row.location!!.longitude!!, 16, 480, 200)
                    ImageUtils.imageUrl(context, mapUrl, holder.imageViewMap!!)
                    holder.textViewAddress?.text = row.location!!.address
                    holder.layoutMap?.visibility = View.VISIBLE
                    holder.textViewAddress?.visibility = View.VISIBLE
                    holder.layoutAddressBox?.visibility = View.VISIBLE
                }
            }

            // A null disabled flag counts as enabled. All six action buttons are set on every bind
            // so a recycled holder does not keep an earlier state.
            if(row.disabled == true) {
                holder.btnAgree?.isEnabled = false
                holder.btnCancel?.isEnabled = false
                holder.btnHelp?.isEnabled = false

                holder.btnOk?.isEnabled = false
                holder.btnCall?.isEnabled = false
                holder.btnVolunteer?.isEnabled = false
            } else {
                holder.btnAgree?.isEnabled = true
                holder.btnCancel?.isEnabled = true
                holder.btnHelp?.isEnabled = true

                holder.btnOk?.isEnabled = true
                holder.btnCall?.isEnabled = true
                holder.btnVolunteer?.isEnabled = true
            }


            // Only rows from others pick a button group: help.me rows get the help group and all
            // others the default group. Rows from this user keep both groups hidden from the reset
            // above.
            if(row.who != "Me") {
                if(row.code == "help.me") {
                    holder.layoutDefaultButtons?.visibility = View.GONE
                    holder.layoutHelpMeButtons?.visibility = View.VISIBLE
                } else {
                    holder.layoutDefaultButtons?.visibility = View.VISIBLE
                    holder.layoutHelpMeButtons?.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Loads the first photo's uid with the user's name into the holder. The return inside forEach
     * is a non-local return, so it leaves the whole function after the first element. An empty or
     * null photo list passes an empty uid but still sets the name.
     */
    fun updatePhotoAndName(row: SimpleUserData, holder: ViewHolder) {
        row.photos?.also { list ->
            if(list.size > 0) {
                list.forEach { data ->
                    FamilyPhoto.imagePhoto(context, data.uid, row.name, holder.name, holder.photo)
                    return
                }
            } else {
                FamilyPhoto.imagePhoto(context, "", row.name, holder.name, holder.photo)
            }
        } ?: run {
            FamilyPhoto.imagePhoto(context, "", row.name, holder.name, holder.photo)
        }
    }

    /**
     * The base class gets first chance to build a holder for this viewType. Otherwise the row
     * layout is inflated with attachToRoot false, since RecyclerView attaches item views itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        createLoadingViewHolder(parent, viewType)?.let {
            return it
        }

        val view: View = inflater.inflate(resource, parent, false)

        return ViewHolder(view)
    }
}
