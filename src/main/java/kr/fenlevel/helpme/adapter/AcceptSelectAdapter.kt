/*
 * Binds a list of AcceptData rows to cards in a RecyclerView, on top of LoadingAdapter, whose
 * helpers are asked first when creating and binding holders. onCreateViewHolder inflates the item
 * layout into a ViewHolder that caches every child view once. onBindViewHolder resets those views,
 * then fills in the description, the date, a status label chosen from the row's status and its
 * family, help or home record, a data-request button label built from help assets, the
 * counterpart's photo and name, and a map image with an address. A click on a whole item reaches
 * the listener set through setOnItemClickListener, together with the item's adapter position.
 */
package kr.fenlevel.helpme.adapter

import android.content.Context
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

import java.text.SimpleDateFormat
import java.util.Locale

import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.api._model.AcceptData
import kr.fenlevel.helpme.api._model.SimpleUserData
import kr.fenlevel.helpme.model.AppUser
import kr.fenlevel.helpme.service.utils.GeocodeUtil
import kr.fenlevel.helpme.utils.FamilyPhoto
import kr.fenlevel.helpme.utils.ImageUtils

/**
 * The layout given as resource must contain every view id the ViewHolder looks up, since each
 * lookup is cast without a null check. Null entries in data are allowed and are counted by
 * getItemCount.
 */
class AcceptSelectAdapter (context: Context, override var data: ArrayList<AcceptData?>, val resource: Int = R.layout.list_item_accept):
    LoadingAdapter(context, data) {
    override var context: Context = context
    private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    var appUser = AppUser(context)
    /**
     * Read once, when the adapter is constructed, from the default shared preferences. It is null
     * when the key is absent.
     */
    var authToken: String? = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
        .getString("auth.access_token", null)


    /**
     * Receives the adapter, the clicked holder and its adapter position, so a handler can call
     * getItemAtPosition without keeping its own reference.
     */
    interface OnItemClickListener {
        fun onItemClick(adapter: AcceptSelectAdapter, holder: ViewHolder, pos: Int)
    }


    /**
     * Holds at most one listener, so each new assignment replaces the earlier one.
     */
    public var mItemClickListener: OnItemClickListener? = null
    /**
     * Inner so that its click handler can reach mItemClickListener and the enclosing adapter.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Every lookup below casts with a non-null "as". A layout that lacks one of these ids
         * makes the constructor throw, so the fields are never null after construction even though
         * they are declared nullable.
         */
        var layoutMap : RelativeLayout? = itemView.findViewById<View>(R.id.layoutMap) as RelativeLayout

        var textDescription: TextView? = itemView.findViewById<View>(R.id.textDescription) as TextView

        var textDate: TextView? = itemView.findViewById<View>(R.id.textDate) as TextView
        var imageViewMap: ImageView? = itemView.findViewById<View>(R.id.imageViewMap) as ImageView

        var name: TextView? = itemView.findViewById<View>(R.id.name) as TextView
        var photo: ImageView? = itemView.findViewById<View>(R.id.photo) as ImageView

        var textStatus: TextView? = itemView.findViewById<View>(R.id.textStatus) as TextView

        var layoutBtnBox : LinearLayout? = itemView.findViewById<View>(R.id.layoutBtnBox) as LinearLayout

        var layoutDefaultButtons  : LinearLayout? = itemView.findViewById<View>(R.id.layoutDefaultButtons) as LinearLayout
        var layoutHelpMeButtons  : LinearLayout? = itemView.findViewById<View>(R.id.layoutHelpMeButtons) as LinearLayout

        var layoutMediaAssets : LinearLayout? = itemView.findViewById<View>(R.id.layoutMediaAssets) as LinearLayout
        var layoutAddressBox : LinearLayout? = itemView.findViewById<View>(R.id.layoutAddressBox) as LinearLayout
        var textViewAddress :TextView? = itemView.findViewById<View>(R.id.textViewAddress) as TextView

        var btnHelpAudio : RelativeLayout? = itemView.findViewById<View>(R.id.btnHelpAudio) as RelativeLayout
        var btnHelpAudio2 : RelativeLayout? = itemView.findViewById<View>(R.id.btnHelpAudio2) as RelativeLayout
        var imageHelpAudio : ImageButton? = itemView.findViewById<View>(R.id.imageHelpAudio) as ImageButton
        var btnHelpPhoto : RelativeLayout? = itemView.findViewById<View>(R.id.btnHelpPhoto) as RelativeLayout
        var btnHelpPhoto2 : RelativeLayout? = itemView.findViewById<View>(R.id.btnHelpPhoto2) as RelativeLayout
        var imageHelpPhoto: ImageView? = itemView.findViewById<View>(R.id.imageHelpPhoto) as ImageView
        var imageHelpPhoto2: ImageView? = itemView.findViewById<View>(R.id.imageHelpPhoto2) as ImageView

        var btnHelpVideo : RelativeLayout? = itemView.findViewById<View>(R.id.btnHelpVideo) as RelativeLayout
        var btnHelpData : Button? = itemView.findViewById<View>(R.id.btnHelpData) as Button

        var progressBarHelpAudio : ProgressBar? = itemView.findViewById<View>(R.id.progressBarHelpAudio) as ProgressBar
        var progressBarHelpAudio2 : ProgressBar? = itemView.findViewById<View>(R.id.progressBarHelpAudio2) as ProgressBar

        var btnAgree : Button? = itemView.findViewById<View>(R.id.btnAgree) as Button
        var btnCancel : Button? = itemView.findViewById<View>(R.id.btnCancel) as Button

        var btnHelp: Button? = itemView.findViewById<View>(R.id.btnHelp) as Button
        var btnCall: Button? = itemView.findViewById<View>(R.id.btnCall) as Button
        var btnVolunteer: Button? = itemView.findViewById<View>(R.id.btnVolunteer) as Button
        var btnOk: Button? = itemView.findViewById<View>(R.id.btnOk) as Button

        init {
            itemView.setOnClickListener {
                // The position is read at click time rather than captured at bind time, so it
                // stays correct after inserts or removals. NO_POSITION comes up while the holder
                // is being removed or is not yet laid out, and then the click is dropped.
                val position = absoluteAdapterPosition
                if (position != RecyclerView.NO_POSITION)
                    mItemClickListener?.onItemClick(
                        this@AcceptSelectAdapter,
                        this@ViewHolder,
                        position
                    )
            }
        }

    }

    /**
     * Wraps a Kotlin lambda in the interface and overwrites mItemClickListener.
     */
    fun setOnItemClickListener(listener: (adapter: AcceptSelectAdapter, holder: ViewHolder, pos: Int) -> Unit) {
        mItemClickListener = object : OnItemClickListener {
            override fun onItemClick(adapter: AcceptSelectAdapter, holder: ViewHolder, pos: Int) {
                listener(adapter,holder,pos)
            }
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Throws on a null entry because of the !! operator, so callers should only pass positions of
     * real data rows.
     */
    fun getItemAtPosition(pos: Int): AcceptData {
        return data[pos]!!
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A true result means the loading logic handled this position, and the cast to ViewHolder
        // below would not be valid for it.
        if (bindLoadingViewHolder(holder, position)) return
        val viewHolder: ViewHolder = holder as ViewHolder
        val row = data[(position)]
        // A null row skips all binding, so whatever a recycled holder last showed stays on screen.
        if(row!=null) {

            // Holders are recycled, so everything that is shown only for some rows is hidden
            // first. The data button also gets back its default disabled state and text before the
            // branches below change it.
            viewHolder.btnHelpAudio?.visibility = RelativeLayout.GONE
            viewHolder.btnHelpAudio2?.visibility = RelativeLayout.GONE
            viewHolder.btnHelpPhoto?.visibility = RelativeLayout.GONE
            viewHolder.btnHelpPhoto2?.visibility = RelativeLayout.GONE
            viewHolder.btnHelpVideo?.visibility = RelativeLayout.GONE
            viewHolder.btnHelpData?.visibility = RelativeLayout.GONE

            viewHolder.layoutAddressBox?.visibility = LinearLayout.GONE
            viewHolder.layoutMediaAssets?.visibility = LinearLayout.GONE
            viewHolder.layoutBtnBox?.visibility = LinearLayout.GONE
            viewHolder.btnHelpData?.setEnabled(false)
            viewHolder.btnHelpData?.text = "자료요청"

            if(row.message!=null)
                viewHolder.textDescription?.setText(row.message)
            else
                viewHolder.textDescription?.setText("")
            // Formats with a four-digit year, dots between date parts and 24-hour time, using
            // Korean locale rules. A new formatter is built on each bind.
            val sdf = SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.KOREA)
            if(row.created_at!=null)
                viewHolder.textDate?.setText(sdf.format(row.created_at))
            else
                viewHolder.textDate?.setText("")

        // Only the values Waiting, Agree and Cancel are handled. Any other status sets neither the
        // text nor the color of textStatus here.
        if (row.status == "Waiting") {
            viewHolder.textStatus?.setTextColor(ContextCompat.getColor(context, android.R.color.holo_green_dark))
            viewHolder.textStatus?.setText("응답대기")
            // The family, help and home records are checked in that order, and only the first
            // non-null one is used. Within the family case the default waiting label stays unless
            // both sides have moved past Waiting.
            if (row.family != null) {
                // Neither side of the family link is still pending
                if (row.family?.parent_status != "Waiting" && row.family?.child_status != "Waiting") {
                    viewHolder.textStatus?.setTextColor(
                        ContextCompat.getColor(
                            context,
                            android.R.color.holo_green_dark
                        )
                    )
                    viewHolder.textStatus?.setText("이미 승인됨")
                }
            } else if (row.help != null) {
                viewHolder.textStatus?.setText("응답대기")
                if (row.help?.status == "Received") {
                    viewHolder.textStatus?.setTextColor(
                        ContextCompat.getColor(
                            context,
                            android.R.color.holo_green_dark
                        )
                    )
                    viewHolder.textStatus?.setText("구조요청 접수됨")
                }
                if (row.help?.status == "Completed") {
                    viewHolder.textStatus?.setTextColor(
                        ContextCompat.getColor(
                            context,
                            android.R.color.holo_green_dark
                        )
                    )
                    viewHolder.textStatus?.setText("구조요청 종료됨")
                }
                if (row.help?.status == "Cancel") {
                    viewHolder.textStatus?.setTextColor(
                        ContextCompat.getColor(
                            context,
                            android.R.color.holo_red_dark
                        )
                    )
                    viewHolder.textStatus?.setText("구조요청 취소됨")
                }
            } else if (row.home != null) {
                if (row.home?.status == "Received") {
                    viewHolder.textStatus?.setTextColor(
                        ContextCompat.getColor(
                            context,
                            android.R.color.holo_green_dark
                        )
                    )
                    viewHolder.textStatus?.setText("안심귀가 접수됨")
                }
                if (row.home?.status == "Completed") {
                    viewHolder.textStatus?.setTextColor(
                        ContextCompat.getColor(
                            context,
                            android.R.color.holo_green_dark
                        )
                    )
                    viewHolder.textStatus?.setText("안심귀가 종료됨")
                }
                if (row.home?.status == "Cancel") {
                    viewHolder.textStatus?.setTextColor(
                        ContextCompat.getColor(
                            context,
                            android.R.color.holo_red_dark
                        )
                    )
                    viewHolder.textStatus?.setText("안심귀가 취소됨")
                }
            }

        } else if (row.status == "Agree") {
            viewHolder.textStatus?.setTextColor(ContextCompat.getColor(context, android.R.color.holo_green_dark))
            val simpleUserData = row.simple_res_user
            viewHolder.textStatus?.setText(
                if (row.who == "Me" && simpleUserData!=null) "${simpleUserData.name}님이 확인" else "확인"
            )
        } else if (row.status == "Cancel") {
            viewHolder.textStatus?.setTextColor(ContextCompat.getColor(context, android.R.color.holo_red_dark))
            val simpleUserData = row.simple_res_user
            viewHolder.textStatus?.setText(
                if (row.who == "Me" && simpleUserData!=null) "${simpleUserData.name}님이 취소" else "취소"
            )
        }

            // The help data button stays hidden (GONE) and disabled in every path here; only its
            // text changes.
            val help = row.help
            if(help != null) {
                val assets = help.assets
                if(assets != null) {
                    // Asset types are listed only while no request record exists. Once a request
                    // exists, only the Request status changes the label.
                    if(row.help?.request == null) {
                        // Distinct labels are collected in the order their types first appear, and
                        // PHOTO and FRONT share one label. For example, the types AUDIO, PHOTO,
                        // FRONT, AUDIO yield two labels, joined as "자료요청(녹음,사진)". Unknown types
                        // are skipped, so a list made only of them yields empty parentheses.
                        if(assets.size>0){
                            var files = ArrayList<String>()
                            for(file in assets) {
                                if (file.type == "AUDIO") {
                                    if(files.contains("녹음")==false)
                                        files.add("녹음")
                                }
                                else if(file.type == "PHOTO" || file.type == "FRONT") {
                                    if(files.contains("사진")==false)
                                        files.add("사진")
                                }
                                else if(file.type == "VIDEO") {
                                    if(files.contains("녹화")==false)
                                        files.add("녹화")
                                }
                            }
                            var files_str = files.joinToString(",")
                            viewHolder.btnHelpData?.setText("자료요청("+files_str+")")
                        }
                    }
                    else {
                        // A request with any status other than Request keeps the default text set
                        // at the top of the bind.
                        val request = row.help?.request
                        if(request!=null && request.status=="Request") {
                            viewHolder.btnHelpData?.setEnabled(false)
                            viewHolder.btnHelpData?.setText("자료요청(접수됨)")
                        }
                    }
                }
            }

        // For the current user's own rows, the responder's data is shown. For other rows, the
        // requester's simple_user is shown. If the chosen user is null, the photo and name are
        // left as the previous bind set them.
        if(row.who=="Me") {
            val simpleUserData = row.simple_res_user
            if(simpleUserData != null)
                updatePhotoAndName(simpleUserData,viewHolder)
        }
        else {
            val simpleUserData = row.simple_user
            if(simpleUserData != null)
                updatePhotoAndName(simpleUserData,viewHolder)
        }

        // The map and the address are hidden and cleared first, so a row without coordinates does
        // not show a recycled map.
        viewHolder.layoutMap?.visibility = View.GONE
        viewHolder.textViewAddress?.setText("")
        viewHolder.textViewAddress?.visibility = TextView.GONE
        viewHolder.layoutAddressBox?.visibility = LinearLayout.GONE
        // Coordinates on the row itself take precedence, and row.location is used only when either
        // of them is missing. Both paths pass the same map arguments and show the address that
        // goes with the chosen coordinates.
        if(row.latitude != null && row.longitude!=null) {
            val latitude = row.latitude!!
            val longitude = row.longitude!!
            val mapImageUrl = GeocodeUtil.getMapImage(context, latitude, longitude, 16, 480, 200)
            ImageUtils.imageUrl(context, mapImageUrl, viewHolder.imageViewMap!!)

            viewHolder.layoutMap?.visibility = View.VISIBLE
            viewHolder.textViewAddress?.visibility = TextView.VISIBLE
            viewHolder.layoutAddressBox?.visibility = LinearLayout.VISIBLE
            viewHolder.textViewAddress?.setText(row.address)
        }
        else {
            val location = row.location
            if(location != null && location.latitude != null && location.longitude!=null) {
                val mapImageUrl = GeocodeUtil.getMapImage(context, location.latitude!!, location.longitude!!, 16, 480, 200)
                ImageUtils.imageUrl(context, mapImageUrl, viewHolder.imageViewMap!!)

                viewHolder.layoutMap?.visibility = View.VISIBLE
                viewHolder.textViewAddress?.visibility = TextView.VISIBLE
                viewHolder.layoutAddressBox?.visibility = LinearLayout.VISIBLE
                viewHolder.textViewAddress?.setText(location.address)
            }
        }

        }
    }

    /**
     * The photo view is hidden before FamilyPhoto.imagePhoto is called. The uid passed is the
     * first photo's uid, or an empty string when photos is null or empty, and the user's name is
     * passed in every case.
     */
    fun updatePhotoAndName(row:SimpleUserData,holder: ViewHolder) {
        holder.photo?.visibility = ImageView.GONE
        if(row.photos == null) {
            FamilyPhoto.imagePhoto(
                context,
                "",
                row.name,
                holder.name,
                holder.photo
            )
        }else if(row.photos!!.size>0) {
            // Only the first photo is used
            for (photo in row.photos) {
                FamilyPhoto.imagePhoto(
                    context, photo.uid, row.name, holder.name, holder.photo
                )
                break
            }
        } else {
            // An empty photo list is handled the same way as a null one.
            FamilyPhoto.imagePhoto(
                context,
                "",
                row.name,
                holder.name,
                holder.photo
            )
        }
    }

    /**
     * The loading view type is checked first. When createLoadingViewHolder returns a holder, it is
     * used as is and the data layout is not inflated.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        //view type loading 제일 먼저 확인
        createLoadingViewHolder(parent, viewType)?.let {
            return it
        }
        // attachToRoot is false because RecyclerView adds the view to the parent itself. Passing
        // the parent still lets the layout's own layout parameters apply.
        val view: View = inflater.inflate(resource, parent, false)
        return ViewHolder(view)
    }


}
