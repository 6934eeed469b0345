/*
 * Holds one contact entry and makes it Parcelable, so it can be passed through an Android Intent
 * or Bundle. The Parcel constructor reads fields in the exact order writeToParcel writes them, and
 * reordering either side shifts every later field.
 */
package kr.fenlevel.helpme.items

import android.os.Parcel
import android.os.Parcelable

data class ContactServerItem (
    var phone: String?,
    var name : String,
    var uid : String?,
    var isMe: Boolean?,
    var isFamily: Boolean?,
    var isWaiting: Boolean?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString() ?: "",
        parcel.readString(),
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(phone)
        parcel.writeString(name)
        parcel.writeString(uid)
        // writeValue keeps a null flag distinct from false.
        parcel.writeValue(isMe)
        parcel.writeValue(isFamily)
        parcel.writeValue(isWaiting)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ContactServerItem> {
        override fun createFromParcel(parcel: Parcel): ContactServerItem {
            return ContactServerItem(parcel)
        }

        override fun newArray(size: Int): Array<ContactServerItem?> {
            return arrayOfNulls(size)
        }
    }
}
