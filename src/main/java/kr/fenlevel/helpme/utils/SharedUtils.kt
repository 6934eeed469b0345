/*
 * Persists and reads the app's signed-in user state in the default SharedPreferences, storing
 * primitives directly and objects or lists as JSON through one Gson setup that has a Date adapter
 * registered. Login writes the user fields from a UserData and fills in default settings. Logout
 * stops MainService, clears the database tables and user keys, and asks the server to log out. The
 * server's logout reply can itself trigger a local logout when it returns 401. The "user.isLogin"
 * flag and the "user.logout.time" stamp are shared between these paths and decide how a late
 * server reply is handled.
 */
package kr.fenlevel.helpme.utils

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences

import androidx.preference.PreferenceManager

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.internal.LinkedTreeMap
import com.google.gson.reflect.TypeToken
import com.kakao.sdk.user.UserApiClient

import java.io.Serializable
import java.lang.reflect.Type
import java.util.Date

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api.ServerApi
import kr.fenlevel.helpme.api._model.UserData
import kr.fenlevel.helpme.api._model.ZoneData
import kr.fenlevel.helpme.api.auth.LoginApi
import kr.fenlevel.helpme.config.CodeConfig
import kr.fenlevel.helpme.config.SettingConfig
import kr.fenlevel.helpme.db.AppDatabase
import kr.fenlevel.helpme.items.FamilyItem
import kr.fenlevel.helpme.libs.GsonDateFormatAdapter
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.model.AppUser
import kr.fenlevel.helpme.service.MainService

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Every member sits in the companion object and is called statically, such as
 * SharedUtils.put(pref, key, value).
 */
class SharedUtils {
    companion object {
        @Synchronized
        fun put(pref: SharedPreferences?, key: String, value: Int){
            val editor: SharedPreferences.Editor? = pref?.edit()
            editor?.putInt(key, value)
            editor?.apply()
        }
        @Synchronized
        fun put(pref: SharedPreferences?, key: String, value: String){
            val editor: SharedPreferences.Editor? = pref?.edit()
            editor?.putString(key, value)
            editor?.apply()
        }
        @Synchronized
        fun put(pref: SharedPreferences?, key: String, value: Boolean){
            val editor: SharedPreferences.Editor? = pref?.edit()
            editor?.putBoolean(key, value)
            editor?.apply()
        }
        /**
         * A Double is narrowed and stored as a Float, so it must be read back with getFloat and
         * loses precision. For example, 0.1 comes back as about 0.100000001.
         */
        @Synchronized
        fun put(pref: SharedPreferences?, key: String, value: Double){
            val editor: SharedPreferences.Editor? = pref?.edit()
            editor?.putFloat(key, value.toFloat())
            editor?.apply()
        }
        @Synchronized
        fun put(pref: SharedPreferences?, key: String, value: Float){
            val editor: SharedPreferences.Editor? = pref?.edit()
            editor?.putFloat(key, value)
            editor?.apply()
        }
        @Synchronized
        fun put(pref: SharedPreferences?, key: String, value: Long){
            val editor: SharedPreferences.Editor? = pref?.edit()
            editor?.putLong(key, value)
            editor?.apply()
        }

        /**
         * Serialises the whole list as one JSON string under the key. Read it back with getList
         * and a matching parameterized Type, such as one from
         * TypeToken.getParameterized(List::class.java, X::class.java).
         */
        @Synchronized
        fun put(pref: SharedPreferences?, key: String, data:ArrayList<Serializable>) {
            val editor: SharedPreferences.Editor? = pref?.edit()

            val gson = GsonBuilder().registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()
            val json = gson.toJson(data)
            editor?.putString(key, json)
            editor?.apply()
        }

        /**
         * Any Serializable object is stored as a JSON string. Date fields go through
         * GsonDateFormatAdapter, the same adapter the readers register, so dates read back in the
         * format they were written.
         */
        @Synchronized
        fun put(pref: SharedPreferences?, key: String, data: Serializable) {
            val editor: SharedPreferences.Editor? = pref?.edit()

            val gson = GsonBuilder().registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()
            val json = gson.toJson(data)
            editor?.putString(key, json)
            editor?.apply()
        }

        /**
         * Returns the stored "geo.interval" string if one exists. Otherwise the default depends on
         * the saved "parents" list: "5" when the list is empty and "2" when it has at least one
         * FamilyItem.
         */
        fun getBaseLocationInterval(pref: SharedPreferences?): String {
            val type = TypeToken.getParameterized(List::class.java, FamilyItem::class.java).type
            val defaultValue = if(getList<FamilyItem>(pref, "parents", type).size == 0) "5" else "2"
            return pref?.getString("geo.interval", defaultValue) ?: defaultValue
        }

        /**
         * The caller's Type must describe a list of T. The returned ArrayList is cast unchecked,
         * so a wrong Type only fails later, when an element is used.
         */
        @Synchronized
        fun <T> getList(pref: SharedPreferences?, key: String, type: Type): ArrayList<T>{
            try {
                // A missing key reads as "[]", which parses to an empty list. A null pref gives a
                // null json, which Gson parses to null, and the elvis turns that into an empty
                // list too.
                val json = pref?.getString(key, "[]")
                val gson = GsonBuilder().registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()
                return gson.fromJson(json, type) ?: ArrayList<T>()
            }catch (e: IllegalArgumentException){
                LogApp.d("SharedUtils", "getList Error")
            }
            return ArrayList<T>()
        }

        /**
         * Reads a JSON object of string keys to integer values. A missing key reads as "{}", so
         * the map comes back empty. The stored value is written to the log before it is parsed.
         */
        fun getEmojiUsers(pref: SharedPreferences?): LinkedTreeMap<String, Int> {
            try {
                val json = pref?.getString("notification.emoji.users", "{}");
                LogApp.d("SharedUtils", "value : $json")
                // The anonymous TypeToken subclass keeps the generic arguments at runtime, so Gson
                // builds a LinkedTreeMap<String, Int> rather than a raw map.
                val type = object: TypeToken<LinkedTreeMap<String, Int>>() { }.type
                val gson = GsonBuilder().registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()
                return gson.fromJson(json, type) ?: LinkedTreeMap()
            }
            catch (e :IllegalArgumentException){
                e.printStackTrace()
                LogApp.d("SharedUtils", "getList Error")
            }
            return LinkedTreeMap()
        }

        /**
         * Same steps as getEmojiUsers, but reads the "notification.message.users" key.
         */
        fun getChatUsers(pref: SharedPreferences?): LinkedTreeMap<String, Int> {
            try {
                val json = pref?.getString("notification.message.users", "{}");
                LogApp.d("SharedUtils", "value : $json")
                val type = object: TypeToken<LinkedTreeMap<String, Int>>() { }.type
                val gson = GsonBuilder().registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()
                return gson.fromJson(json, type) ?: LinkedTreeMap()
            }
            catch (e :IllegalArgumentException){
                e.printStackTrace()
                LogApp.d("SharedUtils", "getList Error")
            }
            return LinkedTreeMap()
        }

        /**
         * Returns every saved zone under "zone.safe", temporary ones included.
         */
        fun getZoneList(pref: SharedPreferences?): ArrayList<ZoneData> {
            val type = TypeToken.getParameterized(List::class.java, ZoneData::class.java).type
            return getList(pref, "zone.safe", type)
        }

        /**
         * Reads the same "zone.safe" list as getZoneList, then copies out every zone whose type is
         * not exactly "Temp". The match is case-sensitive, and a zone with a null type is kept.
         */
        fun getAbleZoneList(pref: SharedPreferences?): ArrayList<ZoneData> {
            val type = TypeToken.getParameterized(List::class.java, ZoneData::class.java).type
            val zoneList = getList<ZoneData>(pref, "zone.safe", type)
            val returnData = ArrayList<ZoneData>()
            for(z in zoneList) {
                if(z.type != "Temp") returnData.add(z)
            }
            return returnData
        }

        /**
         * Returns null when pref is null, when the key is absent, or when an
         * IllegalArgumentException is thrown. The Type must match T.
         */
        fun <T> getObject(pref: SharedPreferences?, key: String, type: Type): T? {
            try {
                val json = pref?.getString(key, null)
                if (json != null) {
                    val gson = GsonBuilder().registerTypeAdapter(
                        Date::class.java,
                        GsonDateFormatAdapter()
                    ).create()
                    return gson.fromJson(json, type)
                }
            }catch (e: IllegalArgumentException){
                LogApp.d("SharedUtils", "getObject Error")
            }
            return null
        }

        /**
         * The change is applied in the background, and a null pref does nothing.
         */
        fun remove(pref: SharedPreferences?, key: String){
            val editor: SharedPreferences.Editor? = pref?.edit()
            editor?.remove(key)
            editor?.apply()
        }

        /**
         * Pass withServerLogout = false when the server has already rejected the session.
         * serverLogout's 401 handler does this so that it does not send a second logout request.
         */
        fun logout(mContext: Context, withServerLogout: Boolean = true) {

            // The request is only queued here. Its reply comes back later, after the keys below
            // have been cleared and "user.logout.time" has been written.
            if(withServerLogout) serverLogout(mContext.applicationContext);

            // Sends MainService a start intent with command "stop", which asks the running service
            // to shut itself down.
            val stopIntent = Intent(mContext, MainService::class.java)
            stopIntent.putExtra("command", "stop")
            mContext.startService(stopIntent)

            // The database tables are cleared on a background coroutine, so the preference
            // clearing below runs without waiting for it to finish.
            GlobalScope.launch{
                mContext.let{
                    val db = AppDatabase.getInstance(it)
                    db?.helpMeDao()?.deleteAll()
                    db?.emojiDao()?.deleteAll()
                    db?.logDao()?.deleteAll()
                    db?.locationDao()?.deleteAll()
                    db?.activityDao()?.deleteAll()
                }
            }

            val pref = PreferenceManager.getDefaultSharedPreferences(mContext.applicationContext)

            // The social type is read before the user keys are removed, because it decides below
            // whether the Kakao SDK session is also ended.
            val user = AppUser(mContext);
            val socialType = user.socialType

            // This timestamp together with the cleared login flag lets serverLogout ignore any
            // reply that arrives within 2 seconds of this point.
            put(pref, "user.logout.time", System.currentTimeMillis());
            // The flag is set to false and then removed. Either way, getBoolean("user.isLogin",
            // false) reads false afterwards.
            put(pref, "user.isLogin", false);
            remove(pref, "auth.access_token")
            remove(pref, "user.uid");
            remove(pref, "user.isLogin");
            remove(pref, "user.photo");
            remove(pref, "user.photo_uid");
            remove(pref, "user.name");
            remove(pref, "user.phone");
            remove(pref, "user.phone.auth");
            remove(pref, "user.email");
            remove(pref, "user.email.auth");
            remove(pref, "user.password");
            remove(pref, "user.birth_day");
            remove(pref, "user.age");
            remove(pref, "user.age.text");
            remove(pref, "user.gender");
            remove(pref, "user.gender.text");
            remove(pref, "user.area");
            remove(pref, "user.area.text");
            remove(pref, "user.expiry.date");
            remove(pref, "user.point");
            remove(pref, "user.my.referral.code");
            remove(pref, "user.referral.code");
            remove(pref, "user.referral.at");
            remove(pref, "user.referral.count");
            remove(pref, "user.push.service");
            remove(pref, "user.push.marketing");
            remove(pref, "user.gps.latitude");
            remove(pref, "user.gps.longitude");

            // These keys hold the family lists as JSON. Once they are gone,
            // getBaseLocationInterval falls back to its "5" default.
            remove(pref, "parents");
            remove(pref, "childs");
            remove(pref, "accepts");

            remove(pref, "app.lock.use");
            remove(pref, "help.lock.use");
            remove(pref, "app.lock.type.password");
            remove(pref, "help.lock.type.password");
            remove(pref, "app.lock.type.pattern");
            remove(pref, "help.lock.type.pattern");
            remove(pref, "app.lock.type.finger");
            remove(pref, "help.lock.type.finger");

            remove(pref, "app.lock.password");
            remove(pref, "help.lock.password");

            remove(pref, "help.setting.password");

            remove(pref, "help.lock.password.text");

            remove(pref, "app.lock.setting.finished");
            remove(pref, "help.lock.setting.finished");

            remove(pref, "help.volunteers");

            remove(pref, "help.start");
            remove(pref, "help.gps.latitude");
            remove(pref, "help.gps.longitude");

            remove(pref, "home.zone");
            remove(pref, "home.parents");
            remove(pref, "home.start");
            remove(pref, "home.gps.latitude");
            remove(pref, "home.gps.longitude");
            remove(pref, "home.isHomeMe");
            remove(pref, "family.photo");

            remove(pref, "help.chat.read.time");
            remove(pref, "notice.read.time");
            remove(pref, "notification.read.time");
            remove(pref, "chat.read.time");
            remove(pref, "help.read.time");

            remove(pref, "zone.safe");

            remove(pref, "volume.service");
            remove(pref, "shake.service");
            remove(pref, "scream.service");

            remove(pref, "activity.still.limit");

            remove(pref, "quickMenus");

            remove(pref, "geo.interval");

            remove(pref, "help.share");
            remove(pref, "help.share");


            // The Kakao logout callback ignores any error, so local logout goes ahead whatever the
            // SDK reports.
            if(socialType == "Kakao"){
                UserApiClient.instance.logout {error -> {}}
            }

        }
        /**
         * Posts the logout request through Retrofit. A network failure is only logged.
         */
        fun serverLogout(context: Context){
            val api = ServerApi.getInstance(context).create(LoginApi::class.java);

            api.logout().enqueue(object: Callback<ApiResult<Any>> {
                override fun onFailure(call: Call<ApiResult<Any>>, t: Throwable) {
                    LogApp.d("SharedUtils", context.getString(R.string.is_not_connected_notwork))
                }

                override fun onResponse(
                    call: Call<ApiResult<Any>>,
                    response: Response<ApiResult<Any>>
                ) {
                    // A 401 reply means the server no longer accepts the session. If the app still
                    // thinks it is signed in, it logs out locally without calling the server again
                    // and broadcasts "LOGIN_STATUS" with isLogin = false.
                    val result: ApiResult<Any>? = if (response.code() == 401) {
                        if (PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                                .getBoolean("user.isLogin", false)) {
                            logout(context, false)
                            val intent = Intent("LOGIN_STATUS")
                            intent.putExtra("isLogin", false)
                            context.sendBroadcast(intent)
                        }
                        null
                    } else {
                        val loginPref = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                        // responses arriving within 2 seconds after a logout are ignored
                        val justLoggedOut = !loginPref.getBoolean("user.isLogin", false) &&
                                (System.currentTimeMillis() - loginPref.getLong("user.logout.time", 0L)) / 1000f < 2f
                        // Example: logout writes the time at 10:00:00.000 and the reply arrives at
                        // 10:00:01.500. That is 1.5 s, which is under 2 s, so the reply is
                        // dropped. At 2.5 s it would be processed. If the login flag is true
                        // again, the reply is always processed.
                        if (justLoggedOut) {
                            null
                        } else if (response.isSuccessful) {
                            LogApp.d("ServiceApi", "body : ${response.body()}")
                            response.body()
                        } else {
                            // A non-2xx reply is parsed from the error body as ApiResult<Any>.
                            // Malformed JSON there yields a null result instead of an exception.
                            val errorBody: ResponseBody? = response.errorBody()
                            val error = errorBody?.string()
                            LogApp.d("ServiceApi", "error : $error")
                            val gson: Gson = GsonBuilder().registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()
                            val type = TypeToken.getParameterized(ApiResult::class.java, Any::class.java).type
                            try {
                                gson.fromJson<ApiResult<Any>>(error, type)
                            } catch (e: JsonSyntaxException) {
                                e.printStackTrace()
                                null
                            }
                        }
                    }
                    // When the result carries a server message, that message is logged; otherwise
                    // a fixed success line is logged.
                    val message = result?.message;

                    if(message != null) LogApp.d("SharedUtils", message)
                    else LogApp.d("SharedUtils", "로그아웃 성공!")

                }

            });

        }


        /**
         * Refreshes only the point, expiry and referral keys. A null expiry date, referral code,
         * referral time or referral count removes its key, so stale values do not survive, while a
         * null point is stored as 0.
         */
        fun updatePoint(context: Context, data: UserData){
            val pref = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)

            val expiry_date = data.expiry_date
            val point = data.point?:0

            val referral_code = data.referral_code
            val referral_at = data.referral_at
            val referrals_count = data.referrals_count

            if(expiry_date != null) SharedUtils.put(pref, "user.expiry.date", expiry_date)
            else SharedUtils.remove(pref, "user.expiry.date")

            SharedUtils.put(pref, "user.point", point)

            if(referral_code != null) SharedUtils.put(pref, "user.referral.code", referral_code)
            else SharedUtils.remove(pref, "user.referral.code")

            if(referral_at != null) SharedUtils.put(pref, "user.referral.at", referral_at)
            else SharedUtils.remove(pref, "user.referral.at")

            if(referrals_count != null) SharedUtils.put(pref, "user.referral.count", referrals_count)
            else SharedUtils.remove(pref, "user.referral.count")


        }

        /**
         * Every nullable field of UserData is stored with a fallback: an empty string for text, 0
         * for counts, and false for flags. A later read therefore always finds a value for each
         * key written here.
         */
        fun login(mContext: Context, data: UserData){
            val pref = PreferenceManager.getDefaultSharedPreferences(mContext.applicationContext)

            val uid = data.uid?:""
            val social_id = data.social_id?:""
            val social_type = data.social_type?:""
            val name = data.name?:""
            val phone = data.phone?:""
            val phone_auth = data.phone_verify?:0
            val email = data.email?:""
            val email_auth = data.email_verify?:0
            val gender = data.gender?:""
            // Maps the gender code to its display text through CodeConfig.gender. An unknown or
            // empty code stores an empty text.
            val gender_text = if(CodeConfig.gender.containsKey(gender)) CodeConfig.gender[gender]?:"" else ""
            val birth_day = data.birth_day?:""
            val point = data.point?:0
            val area = data.area?:""
            val area_text = data.area_text?:""
            val push_service = data.push_service?:0
            val push_marketing = data.push_marketing?:0
            val my_referral_code = data.my_referral_code?:""
            val referral_code = data.referral_code?:""
            val referrals_count = data.referrals_count?:0

            val expiry_date = data.expiry_date
            val helpShare = data.help_share ?: 0;

            // Reads each setting and writes it straight back, falling back to a default when the
            // key is absent. An existing choice is kept, and a first login creates the key with
            // its default value.
            SharedUtils.put(pref, "volume.service", pref.getBoolean("volume.service", false))
            SharedUtils.put(pref, "shake.service", pref.getBoolean("shake.service", false))
            SharedUtils.put(pref, "scream.service", pref.getBoolean("scream.service", false))

            SharedUtils.put(pref, "volume.sensitivity", pref.getString("volume.sensitivity", SettingConfig.defaultVolumeValue)?:SettingConfig.defaultVolumeValue)

            SharedUtils.put(pref, "activity.still.limit", pref.getString("activity.still.limit", "0")?:"0")

            SharedUtils.put(pref, "help.asset.type", pref.getString("help.asset.type", "1")?:"1")

            SharedUtils.put(pref, "map.type", pref.getString("map.type", "Naver")?:"Naver")
            SharedUtils.put(pref, "map.type.auto", pref.getString("map.type.auto", "Naver")?:"Naver")

            SharedUtils.put(pref, "user.uid", uid)
            // Setting this to true also stops serverLogout from dropping replies as "just logged
            // out".
            SharedUtils.put(pref, "user.isLogin", true)

            SharedUtils.put(pref, "user.socialId", social_id)
            SharedUtils.put(pref, "user.socialType", social_type)

            SharedUtils.put(pref, "user.name", name)
            SharedUtils.put(pref, "user.phone", phone)
            // The server sends verification and push flags as integers. Only the value 1 becomes
            // true; 0, 2 or a missing value all store false.
            SharedUtils.put(pref, "user.phone.auth", phone_auth == 1)
            SharedUtils.put(pref, "user.email", email)
            SharedUtils.put(pref, "user.email.auth", email_auth == 1)
            SharedUtils.put(pref, "user.gender", gender)
            SharedUtils.put(pref, "user.birth_day", birth_day)
            SharedUtils.put(pref, "user.gender.text", gender_text)

            // The expiry date is removed rather than kept when the server sends none, matching
            // updatePoint.
            if(expiry_date != null) SharedUtils.put(pref, "user.expiry.date", expiry_date)
            else SharedUtils.remove(pref, "user.expiry.date");

            SharedUtils.put(pref, "user.point", point)
            SharedUtils.put(pref, "user.area", area)
            SharedUtils.put(pref, "user.area.text", area_text)
            SharedUtils.put(pref, "user.my.referral.code", my_referral_code)
            SharedUtils.put(pref, "user.referral.code", referral_code)
            SharedUtils.put(pref, "user.referral.count", referrals_count)
            SharedUtils.put(pref, "user.push.service", push_service == 1)
            SharedUtils.put(pref, "user.push.marketing", push_marketing == 1)
            SharedUtils.put(pref, "help.share", helpShare == 1);

            // The default help-lock text is written only when none is stored, and the help lock is
            // switched on together with it. A value the user already set is left as it is.
            if(pref.getString("help.lock.password.text", null) == null){
                SharedUtils.put(pref, "help.lock.password.text", "1004")
                SharedUtils.put(pref, "help.lock.use", true)
            }

            // Only the first photo's uid is saved. With no photos the key is not written, so any
            // earlier "user.photo_uid" stays in place.
            if(data.photos.size > 0){
                val photo_uid = data.photos.firstOrNull()
                SharedUtils.put(pref, "user.photo_uid", photo_uid?.uid?:"")
            }
        }

    }
}
