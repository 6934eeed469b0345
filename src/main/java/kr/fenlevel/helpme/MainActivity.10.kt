package kr.fenlevel.helpme

import android.content.Context
import android.content.Intent
import androidx.preference.PreferenceManager
import com.google.android.material.navigation.NavigationView
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import java.io.Serializable
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api.ServerApi
import kr.fenlevel.helpme.api._model.UserFamilyData
import kr.fenlevel.helpme.api.current.CurrentApi
import kr.fenlevel.helpme.items.ChildLocationItem
import kr.fenlevel.helpme.items.FamilyItem
import kr.fenlevel.helpme.libs.GsonDateFormatAdapter
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.service.utils.GeocodeUtil
import kr.fenlevel.helpme.utils.SharedUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MainActivity : BaseActivity(), NavigationView.OnNavigationItemSelectedListener {

    // Last request time per child uid
    private var requestChildTime = HashMap<String, Long>()

    companion object

    // Requests the current location of the given children (at most once per 10 seconds each)
    // and stores the result in preferences and in the child list.
    fun requestCurrentChild(uids: ArrayList<String>) {

        val list = arrayListOf<String>()
        for (s in uids) {
            val lt = requestChildTime[s]
            // A uid with no stored time has never been requested and always passes. Otherwise it
            // passes once more than 10 s (10 * 1000 ms) have elapsed.
            if (lt == null || System.currentTimeMillis() - lt > 10 * 1000L) {
                list.add(s)
            }
            // The time is stored for skipped uids too, so a uid asked for again less than 10 s
            // after its previous call stays throttled, even when that previous call was itself
            // skipped.
            requestChildTime[s] = System.currentTimeMillis()
        }

        LogApp.d("SyncService", "uids : ${list.size}")

        // Nothing is sent when every uid is throttled or none were given.
        if (list.isEmpty()) return

        LogApp.d("SyncService", "자식 위치 요청")

        val serverApi = ServerApi.getInstance(this).create(CurrentApi::class.java) as CurrentApi
        serverApi.childsLocation(list).enqueue(object : Callback<ApiResult<ArrayList<UserFamilyData>>> {

            override fun onFailure(call: Call<ApiResult<ArrayList<UserFamilyData>>?>, t: Throwable) {
                LogApp.d("ServiceApi", "onFailure : " + t.message)
                LogApp.d("SyncService", "자식위치 동기화 실패")
            }

            override fun onResponse(
                call: Call<ApiResult<ArrayList<UserFamilyData>>?>,
                response: Response<ApiResult<ArrayList<UserFamilyData>>?>
            ) {
                val context: Context? = this@MainActivity
                val tokenData: ApiResult<ArrayList<UserFamilyData>>? = run {
                    // Logout and the broadcast happen only while still logged in, so repeated 401
                    // responses notify listeners once.
                    if (response.code() == 401) {
                        // Unauthorized: log out and notify listeners
                        if (context != null) {
                            if (PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                                    .getBoolean("user.isLogin", false)) {
                                SharedUtils.logout(context, false)
                                val intent = Intent("LOGIN_STATUS")
                                intent.putExtra("isLogin", false)
                                context.sendBroadcast(intent)
                            }
                        }
                        null
                    } else {
                        // Ignore responses arriving within 2 seconds after logout
                        if (context != null) {
                            val prefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                            if (!prefs.getBoolean("user.isLogin", false)) {
                                val logoutTime = prefs.getLong("user.logout.time", 0L)
                                // For example, a logout at 10 000 ms and a response at 11 500 ms
                                // gives 1.5 s, so the response is dropped. With no stored logout
                                // time the difference is large and the response goes through.
                                if ((System.currentTimeMillis() - logoutTime) / 1000.0f < 2.0f) {
                                    return@run null
                                }
                            }
                        }
                        if (response.isSuccessful) {
                            LogApp.d("ServiceApi", "body : ${response.body()}")
                            response.body()
                        } else {
                            val error = response.errorBody()?.string()
                            LogApp.d("ServiceApi", "error : $error")
                            val gson = GsonBuilder()
                                .registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()
                            val type = TypeToken.getParameterized(ApiResult::class.java, ArrayList::class.java).type
                            try {
                                // An error body that is not valid JSON gives null. A missing body
                                // gives null too, since Gson returns null for null input.
                                gson.fromJson<ApiResult<ArrayList<UserFamilyData>>>(error, type)
                            } catch (e: JsonSyntaxException) {
                                e.printStackTrace()
                                null
                            }
                        }
                    }
                }

                if(tokenData != null) {
                        // A null success counts as failure, and nothing is stored.
                        if (tokenData.success == true) {

                            if (tokenData.data != null) {

                                for (item in tokenData.data!!) {

                                    // Photo sources in priority order: first child_photos entry,
                                    // then child_photo, then the child's first photo.
                                    val photo = item.child_photos?.firstOrNull()?.uid
                                        ?:item.child_photo?.uid
                                        ?:item.child?.photos?.firstOrNull()?.uid

                                    // The saved list is read again for every item, so it reflects
                                    // writes made earlier in this loop.
                                    val type = TypeToken.getParameterized(List::class.java, FamilyItem::class.java).type
                                    val childs = SharedUtils.getList<FamilyItem>(getPrefs(), "childs", type)
                                    val savedChild = childs.firstOrNull { it.uid == item.uid }
                                    var location: ChildLocationItem? = savedChild?.last_location // 기존 위치 백업
                                    LogApp.d("MainAcivity", "last_location : ${savedChild?.name}")

                                    val savedTime = savedChild?.last_location?.timestamp?.time
                                    val serverTime = item.last_location?.timestamp?.time
                                    LogApp.d(MainActivity::class.java.simpleName, "requestCurrentChild last_location : $savedTime == $serverTime")
                                    // Keep the saved location only when its timestamp is strictly
                                    // newer than the server's, with a missing timestamp counting
                                    // as 0. For example, saved 1000 and server 900 keeps the saved
                                    // one, while equal times take the server's.
                                    if (!(savedChild != null && (savedChild.last_location?.timestamp?.time ?: 0L) > (item.last_location?.timestamp?.time ?: 0L))) {

                                        location = ChildLocationItem(
                                                item.uid,
                                                item.last_location?.provider,
                                                item.last_location?.latitude,
                                                item.last_location?.longitude,
                                                item.last_location?.accuracy,
                                                item.child?.last_location?.battery?: item.last_location?.battery,
                                                item.child?.last_location?.wifi?: item.last_location?.wifi,
                                                item.last_location?.address,
                                                item.last_location?.timestamp,
                                                item.last_location?.mobile,
                                                item.last_location?.gps,
                                                if ((item.last_location?.speed ?: 0.0f) >= 0.0f) item.last_location?.speed ?: 0.0f else 0.0f,
                                                item.last_location?.bearing,
                                                item.child?.last_location?.charging?: item.last_location?.charging,
                                                item.child?.last_location?.startup,
                                                item.child?.last_location?.shutdown,
                                                item.last_location?.updated_at
                                        )
                                    }

                                    // These run on both paths, so the status fields follow the
                                    // server even when the saved location is kept. They also
                                    // replace the constructor values, so startup and shutdown end
                                    // up taken from item.last_location.
                                    location?.battery = item.child?.last_location?.battery?: item.last_location?.battery
                                    location?.wifi = item.child?.last_location?.wifi?: item.last_location?.wifi
                                    location?.mobile = item.last_location?.mobile
                                    location?.gps = item.last_location?.gps
                                    location?.charging = item.child?.last_location?.charging?: item.last_location?.charging
                                    location?.startup = item.last_location?.startup
                                    location?.shutdown = item.last_location?.shutdown
                                    location?.mobile = item.last_location?.mobile

                                    // Look up the address when it is missing
                                    if (location?.address.isNullOrEmpty() || location?.address == "주소 정보가 없습니다.") {
                                        if (item.last_location?.latitude != null && item.last_location?.longitude != null) {
                                            // The lookup answers later, and then writes the
                                            // location to preferences again with the address.
                                            // Until then the stored copy from below has no
                                            // address.
                                            GeocodeUtil.getAddress(this@MainActivity, item.last_location!!.latitude!!, item.last_location!!.longitude!!) { address ->
                                                if (address != null) {
                                                    location?.address = address.address ?: ""
                                                    SharedUtils.put(getPrefs(),"childs.${item.uid}.location", location as Serializable)
                                                }
                                            }
                                        }
                                    }

                                    // Only a child already in the list is updated in place. Others
                                    // reach it through updateChild.
                                    val childItem = childsItems.find { it.uid == item.uid }
                                    if (childItem != null) {
                                        childItem.last_location = location
                                    }

                                    SharedUtils.put(getPrefs(), "childs.${item.uid}.location", location as Serializable)

                                    SharedUtils.put(getPrefs(), "childs.${item.uid}.location.time", System.currentTimeMillis())


                                    // 이전 데이터 삭제
                                    SharedUtils.remove(getPrefs(), "childs.${item.uid}.home")
                                    SharedUtils.remove(getPrefs(), "childs.${item.uid}.home.parents")
                                    SharedUtils.remove(getPrefs(), "childs.${item.uid}.help")
                                    SharedUtils.remove(getPrefs(), "childs.${item.uid}.help.volunteers")

                                    // home 저장
                                    item.child?.home?.let {
                                        SharedUtils.put(getPrefs(), "childs.${item.uid}.home", it as Serializable)
                                    }

                                    // parents 저장
                                    item.child?.home?.parents?.let {
                                        SharedUtils.put(getPrefs(), "childs.${item.uid}.home.parents", it as Serializable)
                                    }

                                    // help 저장
                                    item.child?.help?.let {
                                        SharedUtils.put(getPrefs(), "childs.${item.uid}.help", it as Serializable)
                                    }

                                    // volunteers 저장
                                    item.child?.help?.volunteers?.let {
                                        SharedUtils.put(getPrefs(), "childs.${item.uid}.help.volunteers", it as Serializable)
                                    }

                                    // A missing uid or room throws here and ends the loop. Later
                                    // items and childs.time are then not updated.
                                    val child = FamilyItem(
                                            null,
                                            item.uid!!,
                                            item.room!!,
                                            "child",
                                            item.child?.name,
                                            item.child?.phone,
                                            "",
                                            photo,
                                            null,
                                            location,
                                            item.child,
                                            null,
                                            false,
                                            false,
                                            item.is_shared_location,
                                            item.is_alert_home,
                                            item.is_alert_zone,
                                            item.child?.screen_on,
                                            item.child?.shake_on,
                                            0,
                                            item.zones_count,
                                            item.parent_sort,
                                            item.parent_relationship,
                                            item.child_sort,
                                            item.child_relationship
                                    )
                                    updateChild(child)
                                }

                                // Set only when the response carried data, even if that data was
                                // an empty list.
                                SharedUtils.put(getPrefs(), "childs.time", System.currentTimeMillis())
                            }

                        }
                }
            }
        })

    }
}
