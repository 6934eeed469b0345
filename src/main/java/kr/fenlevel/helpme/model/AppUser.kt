/*
 * Keeps the signed-in user's profile, referral, point and push settings in the app's default
 * SharedPreferences, with no copy held in memory, so every read goes to storage and every write
 * goes straight through. Setters write through SharedUtils and delete the key when given null.
 * Getters read strings, ints and booleans with the typed SharedPreferences getters, and read dates
 * through SharedUtils.getObject with a Date type token. Because the getters fill in defaults, a
 * cleared value does not read back as null: strings come back empty, booleans false, and ints as 0
 * or a fallback chosen for that field.
 */
package kr.fenlevel.helpme.model

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.util.Date
import kr.fenlevel.helpme.utils.SharedUtils

class AppUser(context: Context) {
    /**
     * Built from the application context, so the instance does not keep the passed Activity or
     * other short-lived context alive; every AppUser reads and writes the same default preferences
     * file.
     */
    var prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)

    /**
     * Declared nullable, but the getter goes through string(), which yields an empty string for a
     * missing key, so after setting null this reads back as "" rather than null; the same holds
     * for every String property below.
     */
    var uid : String?
        set(value) {
            if (value == null)
                SharedUtils.remove(prefs, "user.uid")
            else
                SharedUtils.put(prefs, "user.uid", value)
        }
        get() {
            return string("user.uid")
        }

    var socialType : String?
        set(value) {
            if (value == null)
                SharedUtils.remove(prefs, "user.socialType")
            else
                SharedUtils.put(prefs, "user.socialType", value)
        }
        get() {
            return string("user.socialType")
        }

    var socialId : String?
        set(value) {
            if (value == null)
                SharedUtils.remove(prefs, "user.socialId")
            else
                SharedUtils.put(prefs, "user.socialId", value)
        }
        get() {
            return string("user.socialId")
        }

    /**
     * The getter returns false when the key is absent, so null is accepted on write but never
     * returned; pushService and pushMarketing behave the same way.
     */
    var isLogin : Boolean?
        set(value) {
            if (value == null)
                SharedUtils.remove(prefs, "user.isLogin")
            else
                SharedUtils.put(prefs, "user.isLogin", value)
        }
        get() {
            return readBoolean("user.isLogin")
        }

    var photo : String?
        get() {
            return string("user.photo")
        }
        set(value) {
            if (value == null)
                SharedUtils.remove(prefs, "user.photo")
            else
                SharedUtils.put(prefs, "user.photo", value)
        }

    var photoUid : String?
        get() {
            return string("user.photo_uid")
        }
        set(value) {
            if (value == null)
                SharedUtils.remove(prefs, "user.photo_uid")
            else
                SharedUtils.put(prefs, "user.photo_uid", value)
        }

    var name : String?
        get() {
            return string("user.name")
        }
        set(value) {
            if (value == null)
                SharedUtils.remove(prefs, "user.name")
            else
                SharedUtils.put(prefs, "user.name", value)
        }
    var phone : String?
        get() {
            return string("user.phone")
        }
        set(value) {
            if (value == null)
                SharedUtils.remove(prefs, "user.phone")
            else
                SharedUtils.put(prefs, "user.phone", value)
        }
    /**
     * Unlike the other fields this one is non-null, so the setter always writes and the key cannot
     * be removed through it.
     */
    var isPhoneAuth : Boolean
        get() {
            return readBoolean("user.phone.auth")
        }
        set(value) {
            SharedUtils.put(prefs, "user.phone.auth", value)
        }

    var email: String?
        get() {
            return string("user.email")
        }
        set(value) {
            if (value == null)
                SharedUtils.remove(prefs, "user.email")
            else
                SharedUtils.put(prefs, "user.email", value)
        }

    /**
     * A missing age reads as -1, which marks it as never set; writing null removes the key and the
     * next read gives -1 again.
     */
    var age: Int?
        get() {
            return readIntWithDefault("user.age", -1)
        }
        set(value) {
            if (value == null)
                SharedUtils.remove(prefs, "user.age")
            else
                SharedUtils.put(prefs, "user.age", value)
        }

    var birthDay: String?
        get() {
            return string("user.birth_day")
        }
        set(value) {
            if (value == null)
                SharedUtils.remove(prefs, "user.birth_day")
            else
                SharedUtils.put(prefs, "user.birth_day", value)
        }

    var gender: String?
        get() {
            return string("user.gender")
        }
        set(value) {
            if (value == null)
                SharedUtils.remove(prefs, "user.gender")
            else
                SharedUtils.put(prefs, "user.gender", value)
        }

    var ageText: String?
        get() {
            return string("user.age.text")
        }
        set(value) {
            if (value == null)
                SharedUtils.remove(prefs, "user.age.text")
            else
                SharedUtils.put(prefs, "user.age.text", value)
        }

    var genderText: String?
        get() {
            return string("user.gender.text")
        }
        set(value) {
            if (value == null)
                SharedUtils.remove(prefs, "user.gender.text")
            else
                SharedUtils.put(prefs, "user.gender.text", value)
        }

    var area: String?
        get() {
            return string("user.area")
        }
        set(value) {
            if (value == null)
                SharedUtils.remove(prefs, "user.area")
            else
                SharedUtils.put(prefs, "user.area", value)
        }

    var areaText: String?
        get() {
            return string("user.area.text")
        }
        set(value) {
            if (value == null)
                SharedUtils.remove(prefs, "user.area.text")
            else
                SharedUtils.put(prefs, "user.area.text", value)
        }

    /**
     * Written through SharedUtils.put and read back through date(), which asks
     * SharedUtils.getObject for a Date, so those two paths must agree on how the value is stored.
     */
    var expiryDate : Date?
        set(value) {
            if (value == null)
                SharedUtils.remove(prefs, "user.expiry.date")
            else
                SharedUtils.put(prefs, "user.expiry.date", value)
        }
        get() {
            return date("user.expiry.date")
        }
    /**
     * Reads as 0 when absent, the same fallback referralCount gets through readInt, whereas age
     * falls back to -1.
     */
    var point : Int?
        set(value) {
            if (value == null)
                SharedUtils.remove(prefs, "user.point")
            else
                SharedUtils.put(prefs, "user.point", value)
        }
        get() {
            return readIntWithDefault("user.point", 0)
        }

    var myReferralCode : String?
        get() {
            return string("user.my.referral.code")
        }
        set(value) {
            if (value == null)
                SharedUtils.remove(prefs, "user.my.referral.code")
            else
                SharedUtils.put(prefs, "user.my.referral.code", value)
        }

    var referralCode : String?
        get() {
            return string("user.referral.code")
        }
        set(value) {
            if (value == null)
                SharedUtils.remove(prefs, "user.referral.code")
            else
                SharedUtils.put(prefs, "user.referral.code", value)
        }

    var referralAt : Date?
        set(value) {
            if (value == null)
                SharedUtils.remove(prefs, "user.referral.at")
            else
                SharedUtils.put(prefs, "user.referral.at", value)
        }
        get() {
            return date("user.referral.at")
        }

    var referralCount : Int?
        get() {
            return readInt("user.referral.count")
        }
        set(value) {
            if (value == null)
                SharedUtils.remove(prefs, "user.referral.count")
            else
                SharedUtils.put(prefs, "user.referral.count", value)
        }

    var pushService: Boolean?
        get() {
            return readBoolean("user.push.service")
        }
        set(value) {
            if (value == null)
                SharedUtils.remove(prefs, "user.push.service")
            else
                SharedUtils.put(prefs, "user.push.service", value)
        }

    var pushMarketing: Boolean?
        get() {
            return readBoolean("user.push.marketing")
        }
        set(value) {
            if (value == null)
                SharedUtils.remove(prefs, "user.push.marketing")
            else
                SharedUtils.put(prefs, "user.push.marketing", value)
        }


    /**
     * The TypeToken supplies the reflective Date type that getObject needs to rebuild the stored
     * value, and the nullable cast lets a null result pass through.
     */
    fun date(key: String) : Date? {
        val type: Type = TypeToken.get(Date::class.java).type

        return SharedUtils.getObject(prefs, key, type) as Date?
    }
    /**
     * The extra ?: "" covers the nullable return of the platform getter, so this never returns
     * null.
     */
    fun string(key: String) : String {
        return prefs.getString(key, "") ?: ""
    }
    /**
     * getInt and getBoolean throw ClassCastException if the key holds a value of another type, so
     * each key must always be written with the matching type.
     */
    fun readInt(key: String) : Int {
        return prefs.getInt(key, 0)
    }
    fun readIntWithDefault(key: String, defValue: Int) : Int {
        return prefs.getInt(key, defValue)
    }
    fun readBoolean(key: String) : Boolean {
        return prefs.getBoolean(key, false)
    }
}
