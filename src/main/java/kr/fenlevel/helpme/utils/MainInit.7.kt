package kr.fenlevel.helpme.utils

import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.reflect.TypeToken
import com.naver.maps.map.overlay.InfoWindow
import kr.fenlevel.helpme.MainActivity
import kr.fenlevel.helpme.ProductActivity
import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.api._model.ArticleData
import kr.fenlevel.helpme.api._model.BuyMaskStoreData
import kr.fenlevel.helpme.items.NavItem
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

class MainInit(val activity: MainActivity, private val prefs: SharedPreferences) {

    fun initInfoMarker() {
        with(activity) {
            infoWindow = InfoWindow()
            infoWindow?.offsetY = -50

            infoWindow?.setOnClickListener {
                val marker = infoWindow?.marker
                val tag = marker?.tag

                (tag as BuyMaskStoreData?)?.let {
                    DialogUtils.openItems(this@with, arrayOf("지도로 보기","닫기")) { d, i ->
                        when(i){
                            // lat and lng must be set on the store, because a null throws here
                            // instead of opening navigation.
                            0 -> shareNavigationApps(it.name, it.lat!!.toDouble(), it.lng!!.toDouble())
                            1 -> infoWindow?.close()
                        }
                        d.dismiss()
                    }
                }

                // Returning true marks the click as handled.
                true
            }
            infoWindow?.adapter = object : InfoWindow.ViewAdapter() {
                override fun getView(infoWindow: InfoWindow): View {
                    // The window's own tag must hold a BuyMaskStoreData before it opens. A null or
                    // other tag makes this cast throw.
                    val marker = infoWindow.tag as BuyMaskStoreData
                    val inflater = activity.layoutInflater
                    val view = inflater.inflate(R.layout.marker_mask_info, null)

                    val iconIv = view.findViewById<ImageView>(R.id.icon)
                    if (marker.remain_stat == "plenty") {
                        iconIv.setImageResource(R.drawable.ic_mask_plenty_big)
                    } else if (marker.remain_stat == "some") {
                        iconIv.setImageResource(R.drawable.ic_mask_some_big)
                    } else if (marker.remain_stat == "few") {
                        iconIv.setImageResource(R.drawable.ic_mask_few_big)
                    } else {
                        iconIv.setImageResource(R.drawable.ic_mask_empty_big)
                    }
                    val typeIconIv = view.findViewById<ImageView>(R.id.typeIcon)
                    val nameTv = view.findViewById<TextView>(R.id.name)
                    val remainTv = view.findViewById<TextView>(R.id.remain)
                    val dateTv = view.findViewById<TextView>(R.id.date)
                    val addressTv = view.findViewById<TextView>(R.id.address)

                    val navigationIv = view.findViewById<ImageView>(R.id.btnNavigation)

                    // A null name or address leaves an empty text rather than whatever the layout
                    // holds.
                    nameTv.text = ""
                    addressTv.text = ""
                    if (marker.name != null) {
                        nameTv.text = marker.name
                    }
                    if (marker.addr != null) {
                        addressTv.text = marker.addr
                    }

                    var created_at: DateTime? = null

                    // If created_at is missing or doesn't match year/month/day hour:minute:second,
                    // the error is only logged and the date text stays empty.
                    try {
                        val formatter = DateTimeFormat.forPattern("yyyy/MM/dd HH:mm:ss")
                        created_at = DateTime.parse(marker.created_at, formatter)
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                    dateTv.text = ""
                    if (created_at != null) {
                        val date = created_at.toDate()
                        dateTv.text = DateUtils.formatTimeString(date)
                    }

                    // Only "empty" reads as sold out. Any other unknown or null status shows
                    // awaiting stock, while both share the empty icon and gray color.
                    if (marker.remain_stat == "plenty") {
                        remainTv.text = "100+"
                    } else if (marker.remain_stat == "some") {
                        remainTv.text = "30+"
                    } else if (marker.remain_stat == "few") {
                        remainTv.text = "2~30"
                    } else if (marker.remain_stat == "empty") {
                        remainTv.text = "품절"
                    } else {
                        remainTv.text = "입고대기"
                    }
                    if (marker.remain_stat == "plenty") {
                        remainTv.setTextColor(Color.parseColor("#4990e2"))
                    } else if (marker.remain_stat == "some") {
                        remainTv.setTextColor(Color.parseColor("#f5a623"))
                    } else if (marker.remain_stat == "few") {
                        remainTv.setTextColor(Color.parseColor("#d0011b"))
                    } else {
                        remainTv.setTextColor(Color.parseColor("#4a4a4a"))
                    }

                    // An unknown type leaves the brand icon as the layout sets it.
                    if (marker.type == "01") {
                        typeIconIv.setImageResource(R.drawable.ic_brand_medi)
                    } else if (marker.type == "02") {
                        typeIconIv.setImageResource(R.drawable.ic_brand_post)
                    } else if (marker.type == "03") {
                        typeIconIv.setImageResource(R.drawable.ic_brand_nh)
                    }

                    navigationIv.setOnClickListener {
                        // Like the window click, this needs non-null lat and lng.
                        activity.shareNavigationApps(marker.name, marker.lat!!.toDouble(), marker.lng!!.toDouble()) }
                    return view
                }
            }
        }
    }

    fun startProduct(){
        val intent = Intent(activity, ProductActivity::class.java)
        // SINGLE_TOP reuses a ProductActivity already on top of the task instead of stacking
        // another.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        activity.startActivity(intent)
    }

    fun initNavigationData() {
        with(activity){
            // The list is rebuilt from scratch, so repeated calls don't duplicate entries.
            navItems.clear()

            val noticeType = object : TypeToken<ArticleData>() {}.type
            val notice = SharedUtils.getObject(prefs, "notice", noticeType) as ArticleData?
            if(notice != null) navItems.add(NavItem.Notice(notice))

            navItems.add(NavItem.Spacer)
            navItems.add(NavItem.Menu(R.drawable.ic_nav_left_icon_01, "보호자&피보호자 관리", "보호자와 피보호자 등록 및 관리"))
            navItems.add(NavItem.Menu(R.drawable.ic_nav_left_icon_02, "안심존관리", "피보호자(자녀) 안심존을 등록 할 수 있습니다."))
            navItems.add(NavItem.Menu(R.drawable.ic_safe_ring, "도와줘링 관리", "도와줘링 연결 및 구조요청", 0, null, true))
            navItems.add(NavItem.Divider)
            navItems.add(NavItem.Menu(R.drawable.ic_nav_left_helpme, "구조요청 내역", "구조요청 내역 확인"))
            navItems.add(NavItem.Menu(R.drawable.ic_nav_left_request_list, "요청 내역", "보호자&피보호자, 안심귀가 확인"))
            navItems.add(NavItem.Menu(R.drawable.ic_nav_left_push_list, "알림 내역", "도와줘 알림 내역 확인"))
            navItems.add(NavItem.Divider)
            navItems.add(NavItem.Menu(R.drawable.ic_nav_left_icon_05, "안심귀가 설정", "안심귀가 등록 및 관리"))
            navItems.add(NavItem.Menu(R.drawable.ic_nav_left_icon_06, "나의 위치기록", "날짜별 위치기록 확인"))
            navItems.add(NavItem.Spacer)
            // The adapter is notified once, after the whole list is rebuilt.
            navAdapter.notifyDataSetChanged()
        }
    }

}
