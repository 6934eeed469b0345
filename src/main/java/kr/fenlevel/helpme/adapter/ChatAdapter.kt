/*
 * Binds chat messages to RecyclerView rows, drawing each one as a sent bubble when its who field
 * equals "Me" and as a received bubble otherwise. onBindViewHolder first lets the LoadingAdapter
 * base handle its own rows. It then compares the message with the one at position - 1 to decide
 * whether to show a date header, the sender name and the sender photo. Last, it fills the bubble
 * with text or with an image taken from a local Uri or from the first asset, which is loaded by
 * uid through Glide after the row height is set from the image's aspect ratio. Tapping an image
 * opens PhotoViewActivity, and long presses reach the listener set through
 * setOnItemLongClickListener.
 */
package kr.fenlevel.helpme.adapter

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.CircularProgressDrawable

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory

import java.text.SimpleDateFormat
import java.util.Locale

import kr.fenlevel.helpme.PhotoViewActivity
import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.api._model.ChatMessageAssetData
import kr.fenlevel.helpme.api._model.ChatMessageData
import kr.fenlevel.helpme.api._model.SimpleUserData
import kr.fenlevel.helpme.api._model.UserPhotoData
import kr.fenlevel.helpme.config.ApiConfig
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.utils.FamilyPhoto

/**
 * Rows are bound by index and read their neighbour at position - 1, so editing or inserting one
 * message can change how the following row should look.
 */
class ChatAdapter(override var context: Context, override var data: ArrayList<ChatMessageData>, val isGroupMode: Boolean = false) : LoadingAdapter(context, data) {
    /**
     * Used only in onCreateViewHolder to inflate list_item_chat rows.
     */
    private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    /**
     * Both listeners stay null until the matching setter runs, and every call site uses ?., so
     * clicks before that do nothing.
     */
    var mClickListener: OnItemClickListener? = null
    var mLongClickListener: OnItemLongClickListener? = null

    /**
     * The fields are declared nullable but are filled through non-null casts, so every id must
     * exist in list_item_chat or constructing the holder throws.
     */
    inner class ViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var recvUserPhoto : RelativeLayout? = itemView.findViewById<View>(R.id.recvUserPhoto) as RelativeLayout
        var photo : ImageView? = itemView.findViewById<View>(R.id.photo) as ImageView
        var name : TextView? = itemView.findViewById<View>(R.id.name) as TextView
        var textHeaderDate : TextView? = itemView.findViewById<View>(R.id.textHeaderDate) as TextView
        var layoutRecv : LinearLayout? = itemView.findViewById<View>(R.id.layoutRecv) as LinearLayout
        var textRecvMessage : TextView? = itemView.findViewById<View>(R.id.textRecvMessage) as TextView
        var textRecvDate : TextView? = itemView.findViewById<View>(R.id.textRecvDate) as TextView
        var textRecvName : TextView? = itemView.findViewById<View>(R.id.textRecvName) as TextView
        var layoutSend : LinearLayout? = itemView.findViewById<View>(R.id.layoutSend) as LinearLayout
        var textSendMessage : TextView? = itemView.findViewById<View>(R.id.textSendMessage) as TextView
        var textSendDate : TextView? = itemView.findViewById<View>(R.id.textSendDate) as TextView
        var imageSendPhoto : ImageView? = itemView.findViewById<View>(R.id.imageSendPhoto) as ImageView
        var imageRecvPhoto : ImageView? = itemView.findViewById<View>(R.id.imageRecvPhoto) as ImageView

        init {
            // The position is read when the click happens rather than at bind time; NO_POSITION
            // shows up while the item is being removed or adapter changes are still waiting for
            // layout.
            itemView.setOnClickListener {
                val position = absoluteAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    mClickListener?.onItemClick(this@ChatAdapter, this, position)
                }
            }
            itemView.setOnLongClickListener {
                val position = absoluteAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    mLongClickListener?.onItemLongClick(this@ChatAdapter, this, position)
                }
                // Returning true marks the long press as consumed, so no ordinary click fires
                // after it.
                return@setOnLongClickListener true
            }
        }
    }

    // allows clicks events to be caught
    fun setOnItemClickListener(listener: (ChatAdapter, ViewHolder, Int) -> Unit) {
        // Wraps the Kotlin lambda in the interface so a caller can pass a plain function type.
        mClickListener = object : OnItemClickListener {
            override fun onItemClick(adapter: ChatAdapter, holder: ViewHolder, pos: Int) {
                listener(adapter, holder, pos)
            }
        }
    }

    fun setOnItemLongClickListener(listener: (ChatAdapter, ViewHolder, Int) -> Unit) {
        mLongClickListener = object : OnItemLongClickListener {
            override fun onItemLongClick(adapter: ChatAdapter, holder: ViewHolder, pos: Int) {
                listener(adapter, holder, pos)
            }
        }
    }

    interface OnItemClickListener {
        fun onItemClick(adapter: ChatAdapter, holder: ViewHolder, pos: Int)
    }

    interface OnItemLongClickListener {
        fun onItemLongClick(adapter: ChatAdapter, holder: ViewHolder, pos: Int)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    // convenience method for getting data at click position
    fun getItemAtPosition(pos: Int): ChatMessageData {
        // Indexes data directly, so pos must lie in 0 until data.size or an
        // IndexOutOfBoundsException is thrown.
        return data[pos]
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // When the base class reports that it bound the row, the chat layout below must not be
        // touched.
        if (bindLoadingViewHolder(holder, position)) return

        // Smart cast: from here on holder is this adapter's ViewHolder.
        holder as ViewHolder

        // bind the retrieve data with the view
        val it = data[position]
        val curDate = it.created_at
        // The first row always gets a header because it has no previous message to compare
        // against.
        var showDate = (position == 0)
        var prevDate: ChatMessageData? = null

        if(!showDate){
            prevDate = data[position-1]
            // Day-only strings make the comparison ignore time: a message at 23:59 followed by one
            // at 00:01 the next day gives different strings, so a header appears.
            val format = SimpleDateFormat("yyyy.MM.dd", Locale.KOREA)
            val fDate = if(curDate != null) format.format(curDate) else null
            val fPrevDate = prevDate?.created_at?.let { prevCreated -> format.format(prevCreated) }

            // If both created_at values are null, both strings are null and compare equal, so no
            // header is added. If only one is null, the strings differ and a header is shown.
            if(fDate != fPrevDate){
                showDate = true
            }
        }

        if(showDate){
            holder.textHeaderDate?.visibility = TextView.VISIBLE
            // Long header format with year, month, day and weekday in the Korean locale; the text
            // becomes null when created_at is null.
            val format = SimpleDateFormat("yyyy년 MM월 dd일 E요일", Locale.KOREA)
            holder.textHeaderDate?.text = curDate?.let { date -> format.format(date) }
        } else {
            holder.textHeaderDate?.visibility = TextView.GONE
        }

        // Holders are recycled, so the name and photo are made visible again here before the
        // sender logic below decides to hide them.
        holder.textRecvName?.visibility = TextView.VISIBLE
        holder.recvUserPhoto?.visibility = RelativeLayout.VISIBLE

        run {

            val simpleUser: SimpleUserData? = it.simple_user
            val prevSimpleUser: SimpleUserData? = prevDate?.simple_user

            // Both bubbles are hidden first so that exactly one of them is visible after the
            // "Me" check, and a row without sender data shows neither.
            holder.layoutRecv?.visibility = LinearLayout.GONE
            holder.layoutSend?.visibility = LinearLayout.GONE

            if(simpleUser != null) {
                val photos = simpleUser.photos
                val photo: UserPhotoData? = photos?.firstOrNull()
                // the photo is shown for the first message and whenever the sender changes
                var isUpdatePhoto = (prevDate == null)

                // When the previous row has a sender, the photo is shown only if the two senders
                // differ by equals. When the previous row exists but has no sender, isUpdatePhoto
                // stays false.
                if(prevSimpleUser != null){
                    if(simpleUser != prevSimpleUser){
                        isUpdatePhoto = true
                    }
                }

                holder.textRecvName?.text = simpleUser.name
                // Time of day in 12-hour form with the Korean locale's AM/PM marker in front.
                val format = SimpleDateFormat("a hh:mm", Locale.KOREA)
                // The exact string "Me" selects the sent layout; any other value, including null,
                // selects the received layout.
                if (it.who == "Me") {
                    holder.layoutSend?.visibility = LinearLayout.VISIBLE
                    if(it.created_at != null) holder.textSendDate?.text = format.format(it.created_at!!)
                    holder.textSendMessage?.text = it.message
                } else {
                    holder.layoutRecv?.visibility = LinearLayout.VISIBLE
                    if(it.created_at != null) holder.textRecvDate?.text = format.format(it.created_at!!)
                    holder.textRecvMessage?.text = it.message

                    // The name is hidden only when the previous sender's name is non-null and
                    // equal; if that name is null, the visibility set before the run block stays.
                    if (prevSimpleUser?.name != null) {
                        if (simpleUser.name != prevSimpleUser.name) {
                            holder.textRecvName?.visibility = TextView.VISIBLE
                        } else {
                            holder.textRecvName?.visibility = TextView.GONE

                        }
                    }
                }

                // This runs for both sent and received rows, so the photo container follows
                // isUpdatePhoto in either layout.
                holder.recvUserPhoto?.visibility = RelativeLayout.GONE
                if(isUpdatePhoto) {
                    holder.recvUserPhoto?.visibility = RelativeLayout.VISIBLE
                    // A null list hides the photo. An empty list still calls imagePhoto with an
                    // empty uid. A non-empty list uses its first element.
                    if (photos == null) {
                        holder.photo?.visibility = View.GONE
                    } else {
                        if(photos.size > 0){
                            if (photo != null) {
                                FamilyPhoto.imagePhoto(context.applicationContext, photo.uid, simpleUser.name, holder.name, holder.photo)
                                holder.photo?.visibility = View.VISIBLE
                            }
                        } else {
                            FamilyPhoto.imagePhoto(context.applicationContext, "", simpleUser.name, holder.name, holder.photo)
                            holder.photo?.visibility = View.VISIBLE
                        }
                    }
                }
            }
        }

        // The message text is visible by default and is swapped for an image when the message
        // carries a file or a non-empty asset list.
        if(it.who == "Me") {
            holder.textSendMessage?.visibility = TextView.VISIBLE
            holder.imageSendPhoto?.visibility = ImageView.GONE
            // A local file takes precedence over assets, so the assets branch is reached only when
            // file is null.
            if(it.file != null) {
                holder.textSendMessage?.visibility = TextView.GONE
                holder.imageSendPhoto?.visibility = ImageView.VISIBLE
                updateImageViewFileRate(holder.imageSendPhoto!!, it.file!!)
                loadImageViewFile(holder.imageSendPhoto!!, it.file!!)
                // Giving the image its own listeners makes taps on it open the viewer instead of
                // reaching the row-level click listener.
                holder.imageSendPhoto?.setOnClickListener { _ ->
                    showPhotoView(it.file)
                }
                holder.imageSendPhoto?.setOnLongClickListener {
                    // This forwards the position captured when the row was bound, while the
                    // row-level long-press listener reads absoluteAdapterPosition at the time of
                    // the press.
                    mLongClickListener?.onItemLongClick(this, holder, position)
                    return@setOnLongClickListener true
                }
            } else {
                // With a null or empty asset list, the text stays visible and the image stays
                // hidden.
                it.assets?.let { assets ->
                    if (assets.size > 0) {
                        holder.textSendMessage?.visibility = TextView.GONE
                        assets.firstOrNull()?.let { value: ChatMessageAssetData ->
                            val uid = value.uid
                            holder.imageSendPhoto?.visibility = ImageView.VISIBLE
                            // The height is taken from the asset's stored width and height, so
                            // nothing has to be downloaded before the row is sized.
                            updateImageViewRate(holder.imageSendPhoto!!, value.width, value.height)
                            loadImageViewUrl(holder.imageSendPhoto!!, uid)
                            holder.imageSendPhoto?.setOnClickListener {
                                showPhotoView(uid)
                            }
                            holder.imageSendPhoto?.setOnLongClickListener {
                                mLongClickListener?.onItemLongClick(this, holder, position)
                                return@setOnLongClickListener true
                            }
                        }
                    }
                }
            }
        } else {
            // Mirrors the sent branch above, using the received views.
            holder.textRecvMessage?.visibility = TextView.VISIBLE
            holder.imageRecvPhoto?.visibility = ImageView.GONE
            if(it.file != null) {
                holder.textRecvMessage?.visibility = TextView.GONE
                holder.imageRecvPhoto?.visibility = ImageView.VISIBLE
                updateImageViewFileRate(holder.imageRecvPhoto!!, it.file!!)
                loadImageViewFile(holder.imageRecvPhoto!!, it.file!!)
                holder.imageRecvPhoto?.setOnClickListener { _ ->
                    showPhotoView(it.file)
                }
                holder.imageRecvPhoto?.setOnLongClickListener {
                    mLongClickListener?.onItemLongClick(this, holder, position)
                    return@setOnLongClickListener true
                }
            } else {
                it.assets?.let { assets ->
                    if (assets.size > 0) {
                        holder.textRecvMessage?.visibility = TextView.GONE
                        assets.firstOrNull()?.let { value: ChatMessageAssetData ->
                            val uid = value.uid
                            holder.imageRecvPhoto?.visibility = ImageView.VISIBLE
                            updateImageViewRate(holder.imageRecvPhoto!!, value.width, value.height)
                            loadImageViewUrl(holder.imageRecvPhoto!!, uid)
                            holder.imageRecvPhoto?.setOnClickListener {
                                showPhotoView(uid)
                            }
                            holder.imageRecvPhoto?.setOnLongClickListener {
                                mLongClickListener?.onItemLongClick(this, holder, position)
                                return@setOnLongClickListener true
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sizes the row to the image's aspect ratio at a width of 280dp. For example, a 1000x750 image
     * gives rate 0.75, and on a 3.0-density screen 280dp is 840px, so the height becomes 630px.
     */
    fun updateImageViewFileRate(imageView: ImageView, file: Uri){
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        // With inJustDecodeBounds set, decodeStream fills only outWidth and outHeight without
        // allocating pixels; use closes the stream afterwards.
        context.contentResolver.openInputStream(file)?.use { BitmapFactory.decodeStream(it, null, options) }

        val photoW = options.outWidth
        val photoH = options.outHeight
        val rate = photoH / photoW.toFloat()
        val maxW = toDp(280f)
        imageView.layoutParams.height = (maxW * rate).toInt()
    }

    fun updateImageViewRate(imageView: ImageView, width: Int, height: Int){
        // Same computation as updateImageViewFileRate, using dimensions that are already known
        // instead of reading the file.
        val rate = height / width.toFloat()
        val maxW = toDp(280f)
        imageView.layoutParams.height = (maxW * rate).toInt()
    }

    /**
     * Local-file overload: the Uri is passed as a one-element parcelable list under the "data"
     * extra.
     */
    fun showPhotoView(file: Uri?){
        if(file != null) {
            val intent = Intent(context, PhotoViewActivity::class.java)
            LogApp.d("ChatAdapter", file.toString())
            intent.putParcelableArrayListExtra("data", arrayListOf(file))
            context.startActivity(intent)
        }
    }

    /**
     * Converts a dp value to whole pixels for the current display density, dropping the fraction.
     */
    fun toDp(dip: Float): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dip, context.resources.displayMetrics
        ).toInt()
    }

    /**
     * Remote overload: the uid fills the FILE_URL template, and the URL is passed as a one-element
     * string list under the same "data" extra.
     */
    fun showPhotoView(uid: String?) {
        if (uid != null) {
            val intent = Intent(context, PhotoViewActivity::class.java)
            val url: String = String.format(ApiConfig.FILE_URL(context), uid)

            intent.putStringArrayListExtra("data", arrayListOf(url))
            context.startActivity(intent)
        }
    }

    fun loadImageViewUrl(imageView: ImageView, uid: String?) {
        // "w800" and the uid fill the template's first two placeholders in that order.
        val url: String = String.format(ApiConfig.IMAGE_RATE_URL(context), "w800", uid)
        // A spinning progress drawable serves as the placeholder until Glide delivers the image.
        val circularProgressDrawable = CircularProgressDrawable(context)
        circularProgressDrawable.strokeWidth = 5f
        circularProgressDrawable.centerRadius = 30f
        circularProgressDrawable.start()

        // Loading with the application context keeps the request out of any activity's lifecycle.
        // The timeout is given in milliseconds, and ic_no_image replaces the image on failure.
        Glide.with(context.applicationContext)
            .load(url)
            .transition(DrawableTransitionOptions.withCrossFade(DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build()))
            .timeout(30000)
            .placeholder(circularProgressDrawable)
            .error(R.drawable.ic_no_image)
            .addListener(object : RequestListener<Drawable> {
                // Returning false from both callbacks lets Glide carry out its default handling,
                // so the error drawable or the loaded image is still set on the view.
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                    return false
                }

                override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                    return false
                }
            })
            .into(imageView)
    }

    /**
     * Same Glide setup as loadImageViewUrl, but it loads from the content Uri and adds a size
     * override.
     */
    fun loadImageViewFile(imageView: ImageView, file: Uri) {
        val circularProgressDrawable = CircularProgressDrawable(context)
        circularProgressDrawable.strokeWidth = 5f
        circularProgressDrawable.centerRadius = 30f
        circularProgressDrawable.start()

        Glide.with(context.applicationContext)
            .load(file)
            .transition(DrawableTransitionOptions.withCrossFade(DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build()))
            .timeout(30000)
            .placeholder(circularProgressDrawable)
            .error(R.drawable.ic_no_image)
            .addListener(object : RequestListener<Drawable> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                    return false
                }

                override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                    return false
                }
            })
            // limit the width to 400px, keep the original aspect ratio
            .override(400, Target.SIZE_ORIGINAL)
            .into(imageView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Loading rows take priority: if the base class builds a holder for this viewType, that
        // holder is returned.
        createLoadingViewHolder(parent, viewType)?.also{ return it }
        // attachToRoot is false because RecyclerView attaches the row view itself.
        val view: View = inflater.inflate(R.layout.list_item_chat, parent, false)
        return ViewHolder(view)
    }
}
