/*
 * Pulls family, zone, alert, banner and district-safezone data from the server and caches it in
 * the default SharedPreferences, where the rest of the app can read it. Clients bind to the
 * service, take the instance from the binder and call sync(), which starts all five requests at
 * once unless one ran too recently. Each request is enqueued with Retrofit, and its callback
 * passes the response through getInterceptorResult before writing anything. That step handles 401
 * logouts and drops responses that arrive just after a logout. The callbacks run independently, so
 * they can finish in any order, and a failed request leaves the earlier cached values in place.
 */
package kr.fenlevel.helpme.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Binder
import android.os.IBinder

import androidx.preference.PreferenceManager

import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken

import java.io.Serializable
import java.lang.reflect.Type
import java.util.Date

import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api.ServerApi
import kr.fenlevel.helpme.api._model.AcceptData
import kr.fenlevel.helpme.api._model.AlertData
import kr.fenlevel.helpme.api._model.BannerData
import kr.fenlevel.helpme.api._model.MapDistrictData
import kr.fenlevel.helpme.api._model.UserFamilysData
import kr.fenlevel.helpme.api._model.ZoneData
import kr.fenlevel.helpme.api.alert.AlertApi
import kr.fenlevel.helpme.api.banner.BannerApi
import kr.fenlevel.helpme.api.family.FamilyApi
import kr.fenlevel.helpme.api.map.MapApi
import kr.fenlevel.helpme.api.zone.ZoneApi
import kr.fenlevel.helpme.items.ChildLocationItem
import kr.fenlevel.helpme.items.FamilyItem
import kr.fenlevel.helpme.libs.GsonDateFormatAdapter
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.libs.TimeChecker
import kr.fenlevel.helpme.service.utils.GeocodeUtil
import kr.fenlevel.helpme.utils.ImageUtils
import kr.fenlevel.helpme.utils.SharedUtils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * A bound and sticky service whose state is the preferences handle and the throttle timer that
 * sync() reads and resets.
 */
class SyncService : Service() {
    /**
     * Set in onCreate; every callback writes through it, so no sync method may run before
     * onCreate.
     */
    private lateinit var prefs: SharedPreferences
    private val binder = SyncBinder()
    /**
     * Shared throttle state: sync() reads the elapsed value and restarts it only when a full sync
     * is actually started.
     */
    private var timeCheker = TimeChecker()

    /**
     * Every bind gets the same SyncBinder, so all bound clients reach this one service instance.
     */
    override fun onBind(intent: Intent): IBinder {
        return binder
    }

    inner class SyncBinder : Binder() {
        /**
         * Lets a bound client call sync() and the individual sync methods directly, without going
         * through intents.
         */
        fun getService(): SyncService {
            return this@SyncService
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Uses the application context so the handle stays valid for as long as the service lives.
        prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext)
    }

    // 401이면 로그아웃 처리, 로그아웃 직후(2초 이내)의 응답은 무시, 실패 응답은 errorBody를 파싱한다.
    private fun <T> getInterceptorResult(context: Context?, response: Response<*>, type: Type): T? {
        // On 401, a logged-in user is logged out and a LOGIN_STATUS broadcast with isLogin=false
        // is sent; an already logged-out user gets no second broadcast. Either way the caller
        // receives null and caches nothing.
        if(response.code() == 401) {
            if(context != null && PreferenceManager.getDefaultSharedPreferences(context.applicationContext).getBoolean("user.isLogin", false)) {
                SharedUtils.logout(context, false)
                val intent = Intent("LOGIN_STATUS")
                intent.putExtra("isLogin", false)
                context.sendBroadcast(intent)
            }
            return null
        }

        // With no context this check is skipped, and the response is processed normally.
        if(context != null) {
            val preferences = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
            if(!preferences.getBoolean("user.isLogin", false)) {
                val logoutTime = preferences.getLong("user.logout.time", 0L)
                // Drops responses that land within 2 seconds of a logout. Example: logout time
                // 10000 ms and now 11500 ms gives 1.5, which is under 2, so null is returned. A
                // stored 0 gives a huge difference, so the response passes.
                if((System.currentTimeMillis() - logoutTime) / 1000f < 2f) {
                    return null
                }
            }
        }

        // A successful body is cast unchecked to T; a wrong T only fails later, where a field is
        // read.
        return if(response.isSuccessful) {
            LogApp.d("ServiceApi", "body : ${response.body()}")
            @Suppress("UNCHECKED_CAST")
            response.body() as T?
        } else {
            // The error body is decoded with the same Type as a success would be, so a server
            // error that shares the ApiResult shape still reaches the caller, usually with success
            // not true. Malformed JSON yields null instead of throwing.
            val error = response.errorBody()?.string()
            LogApp.d("ServiceApi", "error : $error")
            // Dates in the error JSON need GsonDateFormatAdapter to parse into Date fields.
            val gson = GsonBuilder().registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()
            try {
                gson.fromJson<T>(error, type)
            } catch (e: JsonSyntaxException) {
                e.printStackTrace()
                null
            }
        }
    }

    fun sync() {
        // Throttle: a full sync runs only when the timer reports more than 1000 * 10 since the
        // last start, so repeated calls within that window are skipped and logged.
        val time = timeCheker.elapsedTime()

        if(time > 1000 * 10) {
            // The timer is restarted before the requests are enqueued, so a call made while they
            // are still in flight is also throttled.
            timeCheker.startTime()

            // These calls only enqueue requests and return at once; their results are written
            // later, in whatever order the responses arrive.
            syncFamilys()
            syncZones()
            syncAlerts()
            syncBanners()
            syncMapDistrictSafezone()
        } else {
            LogApp.d("SyncService", "빠른요청으로 동기화 건너뜀")
        }
    }

    /**
     * Caches the banner list under "banners", then asks ImageUtils to cache each banner image at a
     * size that depends on its type.
     */
    fun syncBanners() {
        LogApp.d("SyncService", "배너 동기화 시작함")

        val service = ServerApi.getInstance(this).create(BannerApi::class.java)

        service.banners().enqueue(object : Callback<ApiResult<List<BannerData>>> {
            override fun onFailure(call: Call<ApiResult<List<BannerData>>>, t: Throwable) {
                LogApp.d("ServiceApi", "onFailure : ${t.message}")
                LogApp.d("SyncService", "배너 동기화 실패")
            }

            override fun onResponse(call: Call<ApiResult<List<BannerData>>>, response: Response<ApiResult<List<BannerData>>>) {
                val result = getInterceptorResult<ApiResult<List<BannerData>>>(
                    this@SyncService,
                    response, TypeToken.getParameterized(
                        ApiResult::class.java,
                        List::class.java
                    ).type
                )

                // Nothing is written unless success is true and data is present, so a failed or
                // empty reply keeps the old banner list.
                result?.let {
                    if(it.success == true && it.data != null) {
                        // The list is copied into an ArrayList so it can be stored through the
                        // Serializable overload of SharedUtils.put.
                        val banners = ArrayList<Any>()

                        it.data?.let { data ->
                            banners.addAll(data)
                        }

                        SharedUtils.put(prefs, "banners", banners as Serializable)

                        it.data?.forEach {
                            var resolution = "";

                            // Example: type "Notice" uses "1200x400", "Ad" uses "960x150", and any
                            // unknown type falls back to the same "800x165" as "Banner".
                            when(it.type){
                                "Ad" -> {
                                    resolution = "960x150";
                                }
                                "Banner" -> {
                                    resolution = "800x165";
                                }
                                "Notice" -> {
                                    resolution = "1200x400";
                                }
                                else -> {
                                    resolution = "800x165";
                                }
                            }

                            // Each banner's asset_uid and resolution are handed to
                            // ImageUtils.imageUrlCache along with the service as context.
                            ImageUtils.imageUrlCache(this@SyncService, it.asset_uid, resolution)
                        }

                        LogApp.d("SyncService", "배너 동기화 성공")
                    }
                }
            }
        })
    }

    /**
     * Updates the cached alert state: timestamps for push, notice, chat and help, the latest
     * notice, the coupon count and the accept list.
     */
    fun syncAlerts() {
        LogApp.d("SyncService", "알림 동기화 시작함")

        val service = ServerApi.getInstance(this).create(AlertApi::class.java)

        service.alerts().enqueue(object : Callback<ApiResult<AlertData>> {
            override fun onFailure(call: Call<ApiResult<AlertData>>, t: Throwable) {
                LogApp.d("ServiceApi", "onFailure : ${t.message}")
                LogApp.d("SyncService", "알림 동기화 실패")
            }

            override fun onResponse(
                call: Call<ApiResult<AlertData>>,
                response: Response<ApiResult<AlertData>>) {
                val result = getInterceptorResult<ApiResult<AlertData>>(
                    this@SyncService,
                    response, TypeToken.getParameterized(
                        ApiResult::class.java,
                        AlertData::class.java
                    ).type
                );

                result?.let {
                    if(it.success == true && it.data != null) {

                        // Clearing these six keys first means a section missing from this response
                        // leaves no old timestamp or notice behind. "system.coupon.remain" and
                        // "notice" are not cleared, so they keep their last values when their
                        // section is absent.
                        SharedUtils.remove(prefs, "system.chat.time")
                        SharedUtils.remove(prefs, "system.help.time")
                        SharedUtils.remove(prefs, "system.notification.time")
                        SharedUtils.remove(prefs, "system.notice.time")
                        SharedUtils.remove(prefs, "system.notice.uid")
                        SharedUtils.remove(prefs, "system.notice.subject")

                        // Dates are stored as epoch milliseconds through Date.time.
                        it.data?.push?.let { item ->
                            item.created_at?.let { date ->
                                SharedUtils.put(prefs, "system.notification.time",date.time)
                            }
                        }

                        it.data?.notice?.let { item ->
                            item.created_at?.let { date ->
                                SharedUtils.put(prefs, "system.notice.time",date.time)
                            }

                            item.uid?.let { uid ->
                                SharedUtils.put(prefs, "system.notice.uid",uid)
                            }

                            item.subject?.let { subject ->
                                SharedUtils.put(prefs, "system.notice.subject",subject)
                            }

                            SharedUtils.put(prefs, "notice", item)
                        }

                        it.data?.coupon?.let { item ->
                            item.remain?.let { remain ->
                                SharedUtils.put(prefs, "system.coupon.remain", remain.toInt())
                            }
                        }


                        // "accepts" is always rewritten when this block runs, with an empty list
                        // if data has none, and "accepts.time" records when.
                        val ary = ArrayList<AcceptData>()
                        it.data?.accepts?.let {data -> ary.addAll(data) }
                        SharedUtils.put(prefs, "accepts", ary as Serializable)
                        LogApp.d("SyncService", "accepts.size : ${ary.size}")
                        SharedUtils.put(prefs, "accepts.time", System.currentTimeMillis())





                        it.data?.chat?.let { item ->
                            item.created_at?.let { date ->
                                SharedUtils.put(prefs, "system.chat.time",date.time)
                            }
                        }

                        it.data?.help?.let { item ->
                            item.created_at?.let { date ->
                                SharedUtils.put(prefs, "system.help.time", date.time)
                            }
                        }


                        LogApp.d("SyncService", "알림 동기화 성공")
                    }
                }
            }
        })
    }

    /**
     * Rebuilds the cached parent and child lists from the server, merges each child's last
     * location with the stored copy, and refreshes the per-child home and help keys.
     */
    fun syncFamilys() {
        LogApp.d("SyncService", "가족 동기화 시작함")

        val service = ServerApi.getInstance(this).create(FamilyApi::class.java)

        service.familys().enqueue(object : Callback<ApiResult<UserFamilysData>> {
            override fun onFailure(call: Call<ApiResult<UserFamilysData>>, t: Throwable) {
                LogApp.d("ServiceApi", "onFailure : ${t.message}")
                LogApp.d("SyncService", "가족 동기화 실패")
            }

            override fun onResponse(call: Call<ApiResult<UserFamilysData>>, response: Response<ApiResult<UserFamilysData>>) {
                val result = getInterceptorResult<ApiResult<UserFamilysData>>(
                    this@SyncService,
                    response, TypeToken.getParameterized(
                        ApiResult::class.java,
                        UserFamilysData::class.java
                    ).type
                );

                result?.let {
                    if(it.success == true && it.data != null) {

                        // The previously cached children are read first, so their stored locations
                        // can be compared with the server's.
                        val localChilds: ArrayList<FamilyItem> = SharedUtils.getList(prefs, "childs", TypeToken.getParameterized(List::class.java, FamilyItem::class.java).type)

                        val parents = ArrayList<FamilyItem>()
                        val childs = ArrayList<FamilyItem>()



                        //사용자
                        it.data?.parents?.forEach{
                            // Photo fallback order: first element of parent_photos, then
                            // parent_photo, then first element of parent.photos. A later source is
                            // used only while photo_uid is still null.
                            var photo_uid: String? = null

                            it.parent_photos?.let { photos ->
                                for (item in photos) {
                                    photo_uid = item.uid
                                    break
                                }
                            }

                            if(photo_uid == null) {
                                it.parent_photo?.let { item ->
                                    photo_uid = item.uid
                                }

                            }

                            if(photo_uid == null) {
                                it.parent?.photos?.let { photos ->
                                    for (item in photos) {
                                        photo_uid = item.uid
                                        break
                                    }
                                }
                            }

                            // uid and room are forced with !!, so a parent entry missing either
                            // one throws NullPointerException inside the callback.
                            var item = FamilyItem(
                                it.parent?.uid,
                                it.uid!!,
                                it.room!!,
                                "parents",
                                it.parent?.name,
                                it.parent?.phone,
                                "",
                                photo_uid,
                                null,
                                null,
                                null,
                                it.parent,
                                false,
                                false,
                                it.is_shared_location,
                                it.is_alert_home,
                                it.is_alert_zone,
                                null,
                                null,
                                0,
                                0,
                                it.parent_sort,
                                it.parent_relationship,
                                0,
                                null
                            )

                            parents.add(item)
                        }

                        // Parents are stored at once, before the child loop, so they are saved
                        // even if a later child entry throws.
                        SharedUtils.put(prefs, "parents", parents as Serializable)


                        it.data?.childs?.forEach{
                            // Same three-step photo fallback as for parents, using the child_
                            // fields.
                            var photo_uid: String? = null

                            it.child_photos?.let { photos ->
                                for (item in photos) {
                                    photo_uid = item.uid
                                    break
                                }
                            }

                            if(photo_uid == null) {
                                it.child_photo?.let { item ->
                                    photo_uid = item.uid
                                }
                            }

                            if(photo_uid == null) {
                                it.child?.photos?.let { photos ->
                                    for (item in photos) {
                                        photo_uid = item.uid
                                        break
                                    }
                                }
                            }

                            // Local and server entries are matched by the family-link uid, not the
                            // child's own id.
                            var local: FamilyItem? = localChilds.find { item -> item.uid == it.uid  };

                            //위치정보
                            var location = local?.last_location
                            LogApp.d("SyncService", "last_location : ${local?.last_location?.timestamp?.time} == ${it.last_location?.timestamp?.time}")
                            // The stored location is kept only when it is strictly newer. Example:
                            // stored timestamp 1000 and server 900 keeps the stored one; equal
                            // timestamps, a missing stored timestamp (read as 0) or no stored
                            // child use the server's. Battery, wifi and charging prefer the
                            // child's own last_location over the link's.
                            if(local == null || (location?.timestamp?.time ?: 0L) <= (it.last_location?.timestamp?.time ?: 0L)) {
                                location = ChildLocationItem(
                                    uid=it.uid,
                                    provider=it.last_location?.provider,
                                    latitude=it.last_location?.latitude,
                                    longitude=it.last_location?.longitude,
                                    accuracy=it.last_location?.accuracy,
                                    battery=it.child?.last_location?.battery ?: it.last_location?.battery,
                                    wifi=it.child?.last_location?.wifi ?: it.last_location?.wifi,
                                    address=it.last_location?.address,
                                    timestamp=it.last_location?.timestamp,
                                    mobile=it.last_location?.mobile,
                                    gps=it.last_location?.gps,
                                    speed=it.last_location?.speed,
                                    bearing=it.last_location?.bearing,
                                    charging=it.child?.last_location?.charging ?: it.last_location?.charging,
                                    startup=it.child?.last_location?.startup,
                                    shutdown=it.child?.last_location?.shutdown,
                                    updated_at=it.last_location?.updated_at
                                )
                            }

                            //주소가 제대로 등록되지 않았다면 업데이트시도
                            if(location?.address.isNullOrEmpty() || location?.address == "주소 정보가 없습니다.") {
                                // Geocoding uses the server coordinates even when the stored
                                // location was kept, and it is skipped when either coordinate is
                                // missing.
                                if(it.last_location?.latitude != null && it.last_location?.longitude != null) {
                                    // The callback updates the address on the same location object
                                    // and writes the per-child key again, so the write just below
                                    // comes first and the geocoded address overwrites it later.
                                    GeocodeUtil.getAddress(this@SyncService, it.last_location!!.latitude!!, it.last_location!!.longitude!!) { address ->

                                        if(address != null) {
                                            location?.address = address.address ?: ""
                                        }

                                        SharedUtils.put(prefs, "childs.${it.uid}.location", location as Serializable)
                                    }
                                }
                            }

                            // Written at once so readers see a location before geocoding finishes;
                            // a null location would fail this cast.
                            SharedUtils.put(prefs, "childs.${it.uid}.location", location as Serializable)

                            var item = FamilyItem(
                                null,
                                it.uid!!,
                                it.room!!,
                                "child",
                                it.child?.name,
                                it.child?.phone,
                                "",
                                photo_uid,
                                null,
                                location,
                                it.child,
                                null,
                                false,
                                false,
                                it.is_shared_location,
                                it.is_alert_home,
                                it.is_alert_zone,
                                it.child?.screen_on,
                                it.child?.shake_on,
                                0,
                                it.zones_count,
                                0,
                                null,
                                it.child_sort,
                                it.child_relationship
                            )

                            childs.add(item)
                            // These keys are removed before being rewritten, so a child with no
                            // home or help data in this response loses its old entries instead of
                            // keeping stale ones.
                            SharedUtils.remove(prefs, "childs.${it.uid}.home")
                            SharedUtils.remove(prefs, "childs.${it.uid}.home.parents")
                            SharedUtils.remove(prefs, "childs.${it.uid}.help")
                            SharedUtils.remove(prefs, "childs.${it.uid}.help.volunteers")

                            it.child?.home?.let { home -> SharedUtils.put(prefs, "childs.${it.uid}.home", home as Serializable) }
                            it.child?.home?.parents?.let { homeParents -> SharedUtils.put(prefs, "childs.${it.uid}.home.parents", homeParents as Serializable)  }
                            it.child?.help?.let { help -> SharedUtils.put(prefs, "childs.${it.uid}.help", help as Serializable) }
                            it.child?.help?.volunteers?.let { helpVolunteers -> SharedUtils.put(prefs, "childs.${it.uid}.help.volunteers", helpVolunteers as Serializable)  }
                        }

                        // "childs" and "childs.time" are written only after every child is
                        // processed, and a throw partway through leaves the previous list in
                        // place.
                        SharedUtils.put(prefs, "childs", childs as Serializable)
                        SharedUtils.put(prefs, "childs.time", System.currentTimeMillis())

                        LogApp.d("SyncService", "가족 동기화 성공")
                    }
                }
            }
        })
    }

    /**
     * Merges server zones into the locally stored zone list rather than replacing it, as the
     * existing comment notes.
     */
    fun syncZones() {
        LogApp.d("SyncService", "안심존 동기화 시작함")

        val service = ServerApi.getInstance(this).create(ZoneApi::class.java)

        service.zones().enqueue(object : Callback<ApiResult<ArrayList<ZoneData>>> {
            override fun onFailure(call: Call<ApiResult<ArrayList<ZoneData>>>, t: Throwable) {
                LogApp.d("ServiceApi", "onFailure : ${t.message}")
                LogApp.d("SyncService", "안심존 동기화 실패")
            }

            override fun onResponse(
                call: Call<ApiResult<ArrayList<ZoneData>>>,
                response: Response<ApiResult<ArrayList<ZoneData>>>) {
                val result = getInterceptorResult<ApiResult<ArrayList<ZoneData>>>(
                    this@SyncService,
                    response, TypeToken.getParameterized(
                        ApiResult::class.java,
                        ArrayList::class.java
                    ).type
                );

                result?.let {
                    // Unlike banners and alerts, null data is accepted here; it just yields an
                    // empty map, and the stored zones are only re-saved.
                    if(it.success == true) {
                        // Keyed by uid, so when the server sends a uid twice the later entry wins.
                        val zones = HashMap<String, ZoneData>()

                        it.data?.forEachIndexed {_, item ->
                            zones[item.uid] = item
                        }

                        //동기화가 아닌 업데이트 방식으로 동작


                        val safedZones = SharedUtils.getZoneList(prefs)

                        LogApp.d("SyncService", "zones : ${zones.size}, safedZones : ${safedZones.size}")

                        //안심존 정보는 유지하고 기본정보를 없데이트 한다.
                        val tmp = ArrayList<String>()

                        // The separate index tracks the position in safedZones so the matching
                        // slot can be overwritten in place; setting an element does not change the
                        // list's size during iteration.
                        var index = 0

                        safedZones.forEachIndexed { _, s ->
                            if(s.uid.length > 0 && zones.containsKey(s.uid)) {
                                safedZones[index] = zones[s.uid]!!

                                tmp.add(s.uid)
                            }

                            index++
                        }

                        //기본정보추가
                        zones.forEach { (_, u) ->
                            if(!tmp.contains(u.uid)) {
                                safedZones.add(u)
                            }
                        }

                        // The four placeholder zones are added only when both the stored list and
                        // the server list are empty.
                        if(safedZones.size == 0) {
                            val defaultZones = ArrayList<ZoneData>()

                            //기본값 설정
                            defaultZones.add(ZoneData("", "Temp", "Company", "회사"))
                            defaultZones.add(ZoneData("", "Temp", "Class", "학원"))
                            defaultZones.add(ZoneData("", "Temp", "School", "학교"))
                            defaultZones.add(ZoneData("", "Temp", "Home", "우리집"))

                            safedZones.addAll(defaultZones)
                        }


                        // The merged list overwrites "zone.safe" as a whole.
                        SharedUtils.put(prefs, "zone.safe", safedZones as Serializable)

                        LogApp.d("SyncService", "안심존 동기화 성공")
                    }
                }
            }
        })
    }

    /**
     * Returns true as soon as any zone's code equals the given code, and false for an empty list.
     */
    fun findZoneCode(zones: ArrayList<ZoneData>, code:String):Boolean {
        zones.forEachIndexed { index, zoneData ->
            if(zoneData.code == code) return true;
        }

        return false;
    }

    /**
     * Stores the district safezone list under "map.district.safezone" as received, with no
     * merging.
     */
    fun syncMapDistrictSafezone() {
        val service = ServerApi.getInstance(this).create(MapApi::class.java)

        service.districtSafezone().enqueue(object : Callback<ApiResult<ArrayList<MapDistrictData>>> {
            override fun onFailure(call: Call<ApiResult<ArrayList<MapDistrictData>>>, t: Throwable) {
                LogApp.d("ServiceApi", "onFailure : ${t.message}")
                LogApp.d("SyncService", "안심구역 동기화 실패")
            }

            override fun onResponse(call: Call<ApiResult<ArrayList<MapDistrictData>>>, response: Response<ApiResult<ArrayList<MapDistrictData>>>) {
                val result = getInterceptorResult<ApiResult<ArrayList<MapDistrictData>>>(
                    this@SyncService,
                    response, TypeToken.getParameterized(
                        ApiResult::class.java,
                        ArrayList::class.java
                    ).type
                );

                result?.let {
                    if(it.success == true) {
                        // On success with null data the previously stored list is left untouched.
                        it.data?.let { items ->
                            SharedUtils.put(prefs, "map.district.safezone", items as Serializable)
                        }

                        LogApp.d("SyncService", "안심구역 동기화 성공")
                    }
                }
            }
        })
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // START_STICKY asks the system to recreate the service after it is killed; no work is
        // started here, since syncing happens only through the bound interface.
        return START_STICKY;
    }
}
