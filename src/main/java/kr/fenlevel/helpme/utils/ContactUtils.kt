/*
 * Reads the device contacts provider to list contacts with Korean mobile numbers, look up one
 * number, list all numbers of a contact and load a small contact photo. getContactList runs two
 * phone-table queries, named rows first and then unnamed rows, through addContactList. That method
 * normalizes each number with trimPhone and keeps those starting with 01, and getContactList then
 * removes duplicate numbers. getContactByNumber and getPhoneList read one cursor each and label
 * phone types with getPhoneTypeName. loadPhoto tries the contact's photo stream first and a Data
 * row blob second, and both paths pass through bitmapToStreamWirhResizing to return PNG bytes.
 */
package kr.fenlevel.helpme.utils

import android.Manifest
import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.CommonDataKinds.Photo
import android.provider.ContactsContract.Contacts.openContactPhotoInputStream
import android.provider.ContactsContract.PhoneLookup
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream
import kotlin.math.roundToInt
import kotlinx.coroutines.launch
import kr.fenlevel.helpme.items.ContactItem
import kr.fenlevel.helpme.items.ContactPhone
import kr.fenlevel.helpme.libs.LogApp

class ContactUtils {
    companion object {
        const val PICK_CONTACT_REQUEST = 101

        /**
         * Creates a ViewModel only to get a coroutine scope. viewModelScope launches on the main
         * dispatcher, so the contact queries run on the main thread, and callback fires after data
         * has been appended. Rows are always read with isOnlyPhone set to true.
         */
        fun getContractAsync(context: Context, data: ArrayList<ContactItem?>, callback: () -> Unit) {
            val model = object : ViewModel() {
                fun execute() {
                    viewModelScope.launch {
                        data.addAll(getContactList(context, true))
                        callback()
                    }
                }
            }
            model.execute()
        }

        fun getContactList(context: Context, isOnlyPhone: Boolean = false): ArrayList<ContactItem> {
            // 전화번호부
            val permission = arrayOf(Manifest.permission.READ_CONTACTS)
            val permissionUtils = PermissionUtils(context)
            // Without READ_CONTACTS, every call returns an empty list instead of querying.
            if(!permissionUtils.isGrantAll(permission)) return ArrayList()

            val interestList = arrayListOf<ContactItem>()
            val list:ArrayList<ContactItem> = arrayListOf()
            val cursorUri: Uri = Phone.CONTENT_URI
            val cursorProjection: Array<out String>? = arrayOf(
                Phone._ID,
                Phone.DISPLAY_NAME,
                Phone.NUMBER,
                Phone.PHOTO_ID,
                Phone.TYPE
            )
            // The first pass takes only rows with a non-empty display name, ordered by name using
            // the locale's collation.
            val cursorSelection: String = Phone.DISPLAY_NAME + " IS NOT NULL AND " + Phone.DISPLAY_NAME + " <> '' "
            val cursorSelectionArgs: Array<out String>? = null
            val cursor = context.contentResolver.query(
                cursorUri,
                cursorProjection,
                cursorSelection,
                cursorSelectionArgs,
                Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC"
            )
            addContactList(list, cursor, isOnlyPhone)
            cursor?.close()

            // The second pass picks up nameless rows, sorted by number, so they land after every
            // named row in list.
            val digitPhone: String = Phone.DISPLAY_NAME + " IS NULL OR " + Phone.DISPLAY_NAME + " = '' "
            val unnamedCursor = context.contentResolver.query(
                cursorUri,
                cursorProjection,
                digitPhone,
                cursorSelectionArgs,
                Phone.NUMBER + " COLLATE LOCALIZED ASC"
            )
            addContactList(list, unnamedCursor, isOnlyPhone)
            unnamedCursor?.close()

            // HashSet.add returns false for a number already seen, so only the first row for each
            // normalized number survives. Because named rows come first, a number stored both with
            // and without a name keeps the named entry.
            val setList = HashSet<String?>()
            for (item in list) {
                if(setList.add(item.phoneNumber)) {
                    interestList.add(item)
                }
            }
            return interestList
        }

        /**
         * Appends one ContactItem per qualifying cursor row. The column indexes are looked up
         * again on each row. A null or empty cursor leaves list unchanged.
         */
        fun addContactList(list: ArrayList<ContactItem>, cursor: Cursor?, isOnlyPhone: Boolean = false) {
            cursor?.let { cur ->
                if(cur.moveToFirst()) {
                    do {
                        val idx_id = cur.getColumnIndex(Phone._ID)
                        val contactId = cur.getLong(idx_id)

                        // 이름 정보
                        val idx_name = cur.getColumnIndex(Phone.DISPLAY_NAME)
                        val name = cur.getString(idx_name)

                        // 프로필 이미지
                        val idx_photo = cur.getColumnIndex(Phone.PHOTO_ID)
                        val photoID = cur.getLong(idx_photo)

                        // 전화번호 정보
                        val idx_num = cur.getColumnIndex(Phone.NUMBER)
                        val oriPhoneNumber = cur.getString(idx_num)

                        // 전화번호 유형 정보
                        val idx_type = cur.getColumnIndex(Phone.TYPE)
                        val type = cur.getInt(idx_type)

                        // 휴대폰 번호만 구성
                        val phoneNumber = trimPhone(oriPhoneNumber)

                        // A row is added only when isOnlyPhone is true and the normalized number
                        // starts with 01. Example: '02-123-4567' becomes '021234567' and is
                        // skipped, while '010-0000-0000' becomes '01000000000' and is kept.
                        if(isOnlyPhone && phoneNumber.isNotEmpty() && phoneNumber.startsWith("01")) {
                            list += ContactItem(
                                contactId, photoID, name, phoneNumber, getPhoneTypeName(type), false
                            )
                        }
                    } while(cur.moveToNext())
                }
            }
        }


        fun getContactByNumber(context: Context, number: String?): ContactItem? {
            // The number is URI-encoded and appended to PhoneLookup's filter URI, and the provider
            // does the number matching.
            val uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number))
            val cursor = context.contentResolver.query(uri, arrayOf(PhoneLookup._ID, PhoneLookup.DISPLAY_NAME, PhoneLookup.PHOTO_ID, PhoneLookup.NUMBER, PhoneLookup.TYPE), null, null, null)
            return cursor?.use { cur ->
                if(cur.count > 0) {
                    cur.moveToNext()
                    // 번호부 아이디
                    val idx_id = cur.getColumnIndex(Phone._ID)
                    val contactId = cur.getLong(idx_id)

                    // 이름 정보
                    val idx_name = cur.getColumnIndex(Phone.DISPLAY_NAME)
                    val name = cur.getString(idx_name)

                    // 프로필 이미지
                    val idx_photo = cur.getColumnIndex(Phone.PHOTO_ID)
                    val photoID = cur.getLong(idx_photo)

                    // 전화번호 정보
                    val idx_num = cur.getColumnIndex(PhoneLookup.NUMBER)
                    val oriPhoneNumber = cur.getString(idx_num)

                    // 전화번호 유형 정보
                    val idx_type = cur.getColumnIndex(PhoneLookup.TYPE)
                    val type = cur.getInt(idx_type)

                    // The number is normalized here but, unlike in addContactList, not filtered by
                    // the 01 prefix.
                    val phoneNumber = trimPhone(oriPhoneNumber)

                    ContactItem(contactId, photoID, name, phoneNumber, getPhoneTypeName(type), false)
                } else null
            }
        }

        fun getPhoneList(context: Context, id: Long): ArrayList<ContactPhone> {
            // Selects every phone row of the contact by its contact_id. The numbers are returned
            // as stored and are not passed through trimPhone.
            val phoneCursor = context.contentResolver.query(Phone.CONTENT_URI, null, "contact_id = $id", null, null)
            val phone = arrayListOf<ContactPhone>()
            phoneCursor?.let {
                if(it.moveToFirst()) {
                    // 전화번호 유형 정보
                    val phoneTypeIdx = it.getColumnIndex(Phone.TYPE)
                    // 전화번호 정보
                    val phoneNumberIdx = it.getColumnIndex(Phone.NUMBER)
                    do {
                        val type = it.getInt(phoneTypeIdx)
                        val number = it.getString(phoneNumberIdx)
                        phone += ContactPhone(getPhoneTypeName(type), number)
                    } while(it.moveToNext())
                }
            }
            phoneCursor?.close()
            return phone
        }

        /**
         * Maps ContactsContract phone type codes to Korean labels. Any code not listed gives an
         * empty string.
         */
        fun getPhoneTypeName(type: Int): String = when(type) {
            Phone.TYPE_CUSTOM -> "맞춤설정"
            Phone.TYPE_HOME -> "집"
            Phone.TYPE_MOBILE -> "휴대전화"
            Phone.TYPE_WORK -> "직장"
            Phone.TYPE_FAX_WORK -> "직장 팩스"
            Phone.TYPE_FAX_HOME -> "집 팩스"
            Phone.TYPE_PAGER -> "호출기"
            Phone.TYPE_OTHER -> "기타"
            Phone.TYPE_MAIN -> "기본"
            else -> ""
        }

        /**
         * Returns null only when both attempts yield no usable image. photoKey is used as a row id
         * in ContactsContract.Data, and personKey as the contact id.
         */
        fun loadPhoto(context: Context, personKey:Long, photoKey:Long): InputStream? {
            val contactUri = ContentUris.withAppendedId(
                ContactsContract.Contacts.CONTENT_URI,
                personKey.toLong()
            )

            //first way.
            var inputStream = openContactPhotoInputStream(context.contentResolver , contactUri)
            inputStream?.let {
                val bitmap = it.use { s -> BitmapFactory.decodeStream(s) }
                return bitmapToStreamWirhResizing(bitmap)
            }
            LogApp.d("ContactUtils", "first try failed to load photo")

            //second try.
            val idUri = ContentUris.withAppendedId(
                ContactsContract.Data.CONTENT_URI, photoKey)
            val request= arrayOf(Photo.PHOTO)

            val cursor = context.contentResolver.query(idUri, request,
                null, null, null)
            var photoByteArray: ByteArray? =null
            // Any exception while reading the blob is printed and leaves photoByteArray null,
            // which leads to the null return below.
            try {
                if(cursor!!.moveToFirst()) {
                    val colIndex: Int = cursor.getColumnIndex(Photo.PHOTO)
                    photoByteArray = cursor.getBlob(colIndex)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                cursor!!.close()
            }

            photoByteArray?.let {
                // decodeByteArray returns null for bytes that are not an image, and the resize
                // step then returns null too.
                val bitmap = BitmapFactory.decodeByteArray(it, 0, it.size)
                return bitmapToStreamWirhResizing(bitmap)
            }
            LogApp.d("ContactUtils", "second try also failed")
            return null
        }

        /**
         * Shrinks to 120 px on the width, or on the height only when the width is already
         * within 120. Width 480 gives 480/100 = 4.8, 120/4.8 = 25, then 0.25, so 120 px. A side
         * above 120 keeps the divisor above 1.2. Images within
         * 120×120 keep sw = 100, a scale of 1.0. Null input returns null.
         */
        fun bitmapToStreamWirhResizing(original: Bitmap?): InputStream? {
            original?.let {
                LogApp.d("ContactUtils", "${it.width} x ${it.height} == ${it.byteCount}")
                val tw = 120f
                var sw = 100f
                if(it.width > tw) {
                    sw = (it.width / 100f).let { w -> tw / w }
                } else if(it.height > tw) {
                    sw = (it.height / 100f).let { h -> tw / h }
                }

                sw /= 100
                // Each side is multiplied by the same factor and rounded on its own, so the aspect
                // ratio holds to within a pixel. Example: a 480×360 photo with factor 0.25 becomes
                // 120×90.
                val resized = Bitmap.createScaledBitmap(it, (it.width.toFloat() * sw).roundToInt(), (it.height.toFloat() * sw).roundToInt(), true)
                val stream = ByteArrayOutputStream()
                // PNG is lossless, so the quality argument 0 has no effect. The full PNG byte
                // array is wrapped for reading.
                resized.compress(Bitmap.CompressFormat.PNG, 0, stream)
                return ByteArrayInputStream(stream.toByteArray())
            } ?: run {
                return null
            }
        }

        /**
         * True when the number, once normalized, starts with 01.
         */
        fun hasMobileNumber(phoneNumber: String?): Boolean = getMobileNumber(phoneNumber) != null

        /**
         * Turns +82 into 0, then strips spaces, parentheses and hyphens, and null yields an empty
         * string. Example: '+82 10-0000-0000' becomes '0 10-0000-0000' and then '01000000000'.
         */
        fun trimPhone(phoneNumber: String?): String {
            return phoneNumber?.replace("+82", "0")
                ?.replace(" ", "")
                ?.replace(")", "")
                ?.replace("(", "")
                ?.replace("-", "")
                ?.trim() ?: ""
        }

        /**
         * Returns the normalized number when it starts with 01 and null otherwise. A null input
         * also gives null.
         */
        fun getMobileNumber(phoneNumber: String?): String? = phoneNumber?.let {
            trimPhone(it).let { trimmed ->
                if(trimmed.startsWith("01")) trimmed else null
            }
        }
    }
}
