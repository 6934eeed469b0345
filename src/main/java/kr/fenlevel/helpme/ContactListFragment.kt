/*
 * Shows the device's contacts in a list, matches each one to the server's record for the same
 * phone number, and lets the user invite, request, cancel or remove a family link from a row.
 * Loading runs in a fixed order: the placeholder row is shown, device contacts are read
 * asynchronously, all numbers are uploaded zipped, and the decompressed reply is parsed, attached
 * to the contacts, sorted and filtered. contactsItems is one list shared by this fragment and
 * ContactAdapter, so every change to it is followed by an adapter notification. The four request
 * methods share the same response handling: a 401 logs out, replies within two seconds of a logout
 * are dropped, and error bodies are parsed with Gson. A preference listener, registered in
 * onResume and removed in onPause, turns agree and cancel keys written elsewhere into row updates
 * and a family resync.
 */
package kr.fenlevel.helpme

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.SharedPreferences.OnSharedPreferenceChangeListener
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import kr.fenlevel.helpme.adapter.ContactAdapter
import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api.ServerApi
import kr.fenlevel.helpme.api.contact.ContactApi
import kr.fenlevel.helpme.api.family.FamilyApi
import kr.fenlevel.helpme.config.ApiConfig
import kr.fenlevel.helpme.dialog.ContactSharedLinkDialog
import kr.fenlevel.helpme.items.ContactItem
import kr.fenlevel.helpme.items.ContactServerItem
import kr.fenlevel.helpme.items.FamilyItem
import kr.fenlevel.helpme.libs.GsonDateFormatAdapter
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.model.AppUser
import kr.fenlevel.helpme.utils.ContactUtils
import kr.fenlevel.helpme.utils.DialogUtils
import kr.fenlevel.helpme.utils.FileUtils
import kr.fenlevel.helpme.utils.KakaoUtils
import kr.fenlevel.helpme.utils.SharedUtils
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.Date

/**
 * position 0 selects the "child" mode and any other value selects "parent". appUser is read only
 * for the inviter's name in the share text and for the self-registration check in the click
 * handler.
 */
class ContactListFragment(private val position: Int = 0, private val appUser: AppUser? = null)  : Fragment() {
    /**
     * Assigned in onCreateView, so updateEmptyDataText and anything else touching it must run
     * after the view exists, or the lateinit access throws.
     */
    private lateinit var listContacts : RecyclerView

    /**
     * Assigned in onAttach, which runs before onCreate and onResume. It holds the agree/cancel
     * keys the listener watches and the stored "parents" and "childs" family lists.
     */
    private lateinit var prefs : SharedPreferences
    /**
     * Kept in a field because SharedPreferences holds its listeners only weakly, and onPause must
     * unregister the same instance that onResume registered.
     */
    private var prefsListener : OnSharedPreferenceChangeListener? = null

    /**
     * Created in initContact during onCreate, before onCreateView hands it to the RecyclerView.
     * Every notify call goes through ?. so nothing fails while it is null.
     */
    private var adapter : ContactAdapter? = null
    /**
     * Maps a trimmed phone number to its server record. It is cleared and rebuilt on each
     * parseDownloadData, and a later line with the same number overwrites an earlier one.
     */
    private val contactsServerItems: HashMap<String, ContactServerItem> = HashMap()
    /**
     * The same list instance the adapter shows. A null entry at index 0 is the loading
     * placeholder; every other entry is a device contact.
     */
    private val contactsItems : ArrayList<ContactItem?> = ArrayList()

    /**
     * Sent as the type argument to the contacts, invite, cancel and request calls. The same value
     * is set again in onCreate.
     */
    private var contactType = if (position == 0) "child" else "parent"
    /**
     * Label inserted into dialog titles, confirm messages and the invite text. onCreate replaces
     * this initial value based on position.
     */
    private var contactTypeText = "보호자"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Keeps contactType and contactTypeText paired: position 0 gives "child" with its label,
        // and any other position gives "parent" with the other label.
        contactType = if (position == 0) "child" else "parent"
        contactTypeText = if (position == 0) "피보호자" else "보호자"

        // The search box belongs to the host activity's layout, not to this fragment's view. Each
        // fragment instance adds its own watcher, so typing filters every attached list at once.
        requireActivity().findViewById<EditText>(R.id.editSearchText).apply {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                // Every keystroke re-filters the adapter and recomputes the empty-data view.
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    LogApp.d("ContactActivity", s.toString())
                    updateFilterText(s.toString())
                }
                override fun afterTextChanged(s: Editable) {}
            })
        }

        // Runs after the type fields are set, so the click handler it installs reads the final
        // contactType and contactTypeText.
        initContact()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Uses the default preferences file, the same one the 401 handlers read "user.isLogin" and
        // "user.logout.time" from.
        prefs = PreferenceManager.getDefaultSharedPreferences(requireContext())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_contact_list, container, false)
        listContacts = v.findViewById<RecyclerView>(R.id.listContacts)
        // The adapter already exists because initContact ran in onCreate, which precedes
        // onCreateView.
        listContacts.setAdapter(adapter)
        listContacts.setLayoutManager(LinearLayoutManager(requireContext()))

        // Without READ_CONTACTS the list keeps only the placeholder row. loadContactList is
        // public, so it can be started again once the permission exists.
        if (getContactActivity().getPermission().isGrantAll(arrayOf(Manifest.permission.READ_CONTACTS))) {
            loadContactList()
        }

        return v
    }


    override fun onDestroy() {
        super.onDestroy()

        // Clearing contactsItems also empties the adapter's data, because the adapter holds this
        // same list.
        contactsServerItems.clear()
        contactsItems.clear()

    }

    /**
     * Throws ClassCastException if the host is a different Activity type, and null fails the cast
     * when the fragment is detached. The caller must be attached to a ContactActivity.
     */
    fun getContactActivity(): ContactActivity {
        return activity as ContactActivity
    }

    /**
     * Resets the list to the single placeholder, marks the activity as loading, and passes
     * contactsItems plus a callback to ContactUtils.getContractAsync. The callback uploads
     * whatever contacts are in the list by the time it runs.
     */
    fun loadContactList() {
        contactsItems.clear()
        // The null placeholder stays at index 0 until parseDownloadData removes it.
        contactsItems.add(null)
        adapter?.notifyDataSetChanged()

        // The flag is raised here on the activity. This file does not lower it.
        getContactActivity().isContractLoading = true
        ContactUtils.getContractAsync(requireContext(), contactsItems) {
            requestContact()
        }
    }

    override fun onResume() {
        super.onResume()

        // Keys look like "<parent|child>.<phone>.<agree|cancel>"
        prefsListener = OnSharedPreferenceChangeListener { _, key ->
            val s = key ?: ""

            // Strips the prefix and suffix to get the phone number. For example,
            // "parent.123.agree" gives "123", which is compared with contactServer.phone, the
            // trimmed number from the server. Note that replace removes every occurrence of these
            // substrings, not only the ends.
            if (s.startsWith("parent.") && s.endsWith(".agree")) {
                val join = s.replace("parent.", "").replace(".agree", "")
                for (contactItem in contactsItems) {
                    if (contactItem?.contactServer?.phone == join) {
                        // The !! is safe here because the match above already proved contactServer
                        // is non-null for this item.
                        contactItem.contactServer!!.isFamily = true
                        contactItem.contactServer!!.isWaiting = false

                        // Asks the adapter for the item's row position, because filtering can hide
                        // rows or shift them. A null adapter or a result of -1 skips the row
                        // refresh, but the item's flags are still updated.
                        val pos = adapter?.getPositionAtItem(contactItem) ?: -1
                        if (pos > -1) {
                            adapter?.notifyItemChanged(pos)
                        }
                    }
                }
                // The family resync runs only while the activity reports a bound service.
                // Otherwise only the local row changes.
                if (getContactActivity().isBound()) {
                    getContactActivity().getSyncServcie()?.syncFamilys()
                }

                // The listener can fire while the fragment is detached, so the toast needs a
                // non-null context.
                context?.let {
                    DialogUtils.toast(it, "보호자로 승인 되었습니다.")
                }
            }

            // Same handling as the parent agree key, but for keys that begin with "child.".
            if (s.startsWith("child.") && s.endsWith(".agree")) {
                val join = s.replace("child.", "").replace(".agree", "")
                for (contactItem in contactsItems) {
                    if (contactItem?.contactServer?.phone == join) {
                        contactItem.contactServer!!.isFamily = true
                        contactItem.contactServer!!.isWaiting = false

                        val pos = adapter?.getPositionAtItem(contactItem) ?: -1
                        if (pos > -1) {
                            adapter?.notifyItemChanged(pos)
                        }
                    }
                }
                if (getContactActivity().isBound()) {
                    getContactActivity().getSyncServcie()?.syncFamilys()
                }

                context?.let {
                    DialogUtils.toast(it, "피보호자로 승인 되었습니다.")
                }
            }

            // A cancel key clears both flags, so the row returns to the plain registered-user
            // state.
            if (s.startsWith("parent.") && s.endsWith(".cancel")) {
                val join = s.replace("parent.", "").replace(".cancel", "")
                for (contactItem in contactsItems) {
                    if (contactItem?.contactServer?.phone == join) {
                        contactItem.contactServer!!.isFamily = false
                        contactItem.contactServer!!.isWaiting = false

                        val pos = adapter?.getPositionAtItem(contactItem) ?: -1
                        if (pos > -1) {
                            adapter?.notifyItemChanged(pos)
                        }
                    }
                }
                if (getContactActivity().isBound()) {
                    getContactActivity().getSyncServcie()?.syncFamilys()
                }

                context?.let {
                    DialogUtils.toast(it, "보호자로 취소 되었습니다.")
                }
            }

            // Same as the parent cancel handling, but for keys that begin with "child.".
            if (s.startsWith("child.") && s.endsWith(".cancel")) {
                val join = s.replace("child.", "").replace(".cancel", "")
                for (contactItem in contactsItems) {
                    if (contactItem?.contactServer?.phone == join) {
                        contactItem.contactServer!!.isFamily = false
                        contactItem.contactServer!!.isWaiting = false

                        val pos = adapter?.getPositionAtItem(contactItem) ?: -1
                        if (pos > -1) {
                            adapter?.notifyItemChanged(pos)
                        }
                    }
                }
                if (getContactActivity().isBound()) {
                    getContactActivity().getSyncServcie()?.syncFamilys()
                }

                context?.let {
                    DialogUtils.toast(it, "피보호자로 취소 되었습니다.")
                }
            }
        }
        // A new listener is built on every resume, and onPause removes it. Changes made while
        // paused are therefore not seen here.
        prefs.registerOnSharedPreferenceChangeListener(prefsListener)
    }

    override fun onPause() {
        super.onPause()

        prefs.unregisterOnSharedPreferenceChangeListener(prefsListener)
    }

    /**
     * Joins all non-placeholder numbers with newlines, for example "a\nb" for two contacts, then
     * compresses the text and uploads it as the multipart part "data" named data.zip. The reply
     * body is decompressed back into text for parseDownloadData.
     */
    fun requestContact() {
        // Every non-null contact must have a phone number, otherwise !! throws before the upload
        // starts.
        val list = contactsItems.filterNotNull().map { it.phoneNumber!! }
        val nums : String = list.joinToString(separator = "\n")
        LogApp.d("ContactActivity", nums)

        val compress = FileUtils.compress(nums.toByteArray())
        val toRequestBody: RequestBody = compress.toRequestBody("application/zip".toMediaTypeOrNull())
        val formData: MultipartBody.Part = MultipartBody.Part.createFormData("data", "data.zip", toRequestBody)

        
        val api : ContactApi = ServerApi.getInstance(requireContext()!!).create(ContactApi::class.java)
        // On Android, Retrofit runs enqueue callbacks on the main thread, so the callbacks below
        // can touch views and the adapter directly.
        api.contacts(contactType, formData).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                LogApp.d("ServiceApi", "onFailure : ${t.message}")
                context?.let {
                    DialogUtils.toast(it, getString(R.string.is_not_connected_notwork))
                }
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // A null body, such as on a non-2xx response, is ignored. In that case the
                // placeholder row stays and no error is shown.
                response.body()?.let {
                    it.bytes()?.let {
                        val data = FileUtils.decompress(it)
                        parseDownloadData(data)
                    }
                }
            }
        })
    }

    fun parseDownloadData(text: String) {
        // Returns early when detached or finishing, because requireActivity and findViewById below
        // need a live activity.
        if (activity == null || requireActivity().isFinishing) return

        // Drop the loading placeholder
        if (contactsItems.size > 0 && contactsItems[0] == null) {
            // Removing only the null at index 0 keeps the adapter's row numbers in step with the
            // list.
            contactsItems.removeAt(0)
            adapter?.notifyItemRemoved(0)
        }

        contactsServerItems.clear()
        // Each line is read as pipe-separated fields. For example, "111|x|y|1|0|1" has six fields,
        // so its last three fields become true, false and true. Lines with any other field count,
        // including an empty trailing line, are skipped.
        val split = text.split("\n")
        for (line in split) {
            val info = line.split("|")
            if (info.size == 6) {
                // The key is the trimmed form of the first field, so contacts are matched on the
                // trimmed number.
                val phoneNumber = ContactUtils.trimPhone(info[0])
                contactsServerItems[phoneNumber] = ContactServerItem(
                    phoneNumber, info[1], info[2], info[3] == "1", info[4] == "1", info[5] == "1"
                )
            }
        }

        // Each contact is looked up by its own phoneNumber. A contact whose number does not equal
        // a trimmed key gets null, which marks it as having no server record.
        contactsItems.forEach { it?.let { item -> item.contactServer = contactsServerItems[item.phoneNumber] } }
        // Sorting reorders the shared list in place. The re-filter on the next line republishes
        // the rows through the adapter.
        contactsItems.sortWith(ContactComparator())

        // Re-applies the current search text, so the new order and server data show up under the
        // user's existing filter.
        updateFilterText(requireActivity().findViewById<EditText>(R.id.editSearchText).getText().toString())
    }

    fun updateFilterText(s: String) {
        // The empty-data check below reads the full contactsItems size, not the number of rows the
        // filter leaves.
        adapter?.filter?.filter(s)
        updateEmptyDataText()
    }

    fun updateEmptyDataText() {
        // The text view lives in the activity layout, while listContacts needs onCreateView to
        // have run. While loading, the single placeholder gives a size of 1, so the list stays
        // visible.
        val textViewEmptyData = requireActivity().findViewById<TextView>(R.id.textViewEmptyData)
        if (contactsItems.size == 0) {
            textViewEmptyData.setVisibility(View.VISIBLE)
            listContacts.visibility = View.GONE
        } else {
            textViewEmptyData.setVisibility(View.GONE)
            listContacts.visibility = View.VISIBLE
        }
    }

    /**
     * Builds the adapter over the shared list and installs the row click handler. The handler
     * picks an action from the server record's state, in this order: no record, family, waiting,
     * self, then anyone else.
     */
    private fun initContact() {
        adapter = ContactAdapter(requireContext(), contactsItems)
        adapter?.setOnItemClickListener { adapter, position_ ->
            adapter.getItemAtPosition(position_.toInt())?.let { item ->

                if (item.contactServer == null) {
                    // The share dialog hands back a channel string. "kakao" shares an install link
                    // and "phone" asks the server to send an invite message. Any other value does
                    // nothing.
                    ContactSharedLinkDialog(requireContext()) {
                        if (it == "kakao") {
                            // The share text includes appUser's name, which is rendered as "null"
                            // when appUser is null, and the install page under ApiConfig.WEB_URL.
                            KakaoUtils.sharedLink(requireContext(),  "${appUser?.name}님의 ${contactTypeText}로 초대 되었습니다.", "${ApiConfig.WEB_URL(requireContext())}app/install")
                        }
                        else if (it == "phone") {
                            // Only after the user confirms is requestContactInvite called. It
                            // needs both phoneNumber and displayName to be non-null.
                            DialogUtils.confirm(requireContext(), "초대 메시지", "${item.displayName}님에게 초대문자를 보내겠습니까?"){ _, _ ->
                                requestContactInvite(item.phoneNumber!!, item.displayName!!)
                            }
                        }
                    }.show()
                }
                else if (item.contactServer != null) {
                    // The family check comes before the waiting check, so a record with both flags
                    // set offers removal rather than cancellation.
                    if (item.contactServer?.isFamily == true) {
                        DialogUtils.confirm(requireContext(), "${contactTypeText}삭제", "선택한 ${item.displayName} ${contactTypeText}를 삭제 하시겠습니까?") { _, _ ->
                            removeParentFromContact(item, position_.toInt())
                        }
                    }
                    else if (item.contactServer?.isWaiting == true) {
                        DialogUtils.confirm(requireContext(), "${contactTypeText}요청 취소", "등록요청 대기중 입니다. 요청을 취소 하시겠습니까?") { _, _ ->
                            cancelFamilyFromContact(item, position_.toInt())
                        }
                    }
                    else if (item.contactServer?.phone != appUser?.phone && item.contactServer?.isMe != true) {
                        DialogUtils.confirm(requireContext(), "${contactTypeText}요청", "${item.displayName}님을 ${contactTypeText}로 등록 요청을 보내겠습니까?") { _, _ ->
                            addFamilyFromContact(item, position_.toInt())
                        }
                    }
                    else {
                        context?.let {
                            DialogUtils.toast(it, "자신을 ${contactTypeText}로 등록 할 수 없습니다.")
                        }
                    }
                }

            }
        }
        // Seeds the loading placeholder so the first layout shows a loading row. loadContactList
        // clears the list and adds the placeholder again.
        contactsItems.add(null)
    }

    /**
     * Asks the server to send an invite to a contact with no server record. The reply is reported
     * only as a toast; no row state changes.
     */
    fun requestContactInvite(phone : String, name  : String) {
        val api  = ServerApi.getInstance(requireContext()).create(ContactApi::class.java)
        api.invite(phone, name, contactType).enqueue(object  :
            Callback<ApiResult<Any>> {
            override fun onFailure(call: Call<ApiResult<Any>>, t: Throwable) {
                LogApp.d("ServiceApi", "onFailure : ${t.message}")
                context?.let {
                    DialogUtils.toast(it, getString(R.string.is_not_connected_notwork))
                }
            }

            @SuppressLint("Recycle")
            override fun onResponse(call: Call<ApiResult<Any>>, response: Response<ApiResult<Any>>) {

                var result : ApiResult<Any>? = null
                // Reads the fragment's context at reply time, so it is null if the fragment
                // detached while the request was in flight.
                val context = this@ContactListFragment.context
                // On 401, a user still marked as logged in is logged out and a LOGIN_STATUS
                // broadcast with isLogin=false is sent. result stays null, so no toast follows.
                if (response.code() == 401) {
                    if (context != null) {
                        val defaultContext = context.applicationContext
                        val pref = PreferenceManager.getDefaultSharedPreferences(defaultContext)
                        if (pref.getBoolean("user.isLogin", false)) {
                            SharedUtils.logout(context, false)

                            val intent = Intent("LOGIN_STATUS")
                            intent.putExtra("isLogin", false)
                            context.sendBroadcast(intent)
                        }
                    }
                }
                else {
                    // Ignore responses that arrive right after a logout
                    if (context != null) {
                        val defaultContext = context.applicationContext
                        val pref = PreferenceManager.getDefaultSharedPreferences(defaultContext)
                        if (!pref.getBoolean("user.isLogin", false)) {
                            // A missing logout time defaults to 0, which makes the difference very
                            // large, so the reply is not dropped.
                            val logoutTime = pref.getLong("user.logout.time", 0)
                            val timeDiff = System.currentTimeMillis() - logoutTime
                            // Converts milliseconds to seconds. For example, a reply 1500 ms after
                            // logout gives 1.5, which is under 2.0, so the reply is discarded.
                            val f = timeDiff / 1000.0f
                            if (f < 2.0) return
                        }
                    }

                    if (response.isSuccessful) {
                        val body = response.body().toString()
                        LogApp.d("ServiceApi", "body : $body")
                        result = response.body()
                    } else {
                        // Error bodies are still expected to be ApiResult JSON, so they are parsed
                        // into the same type as success bodies.
                        val error = response.errorBody()?.string()
                        LogApp.d("ServiceApi", "error : $error")
                        // Registers GsonDateFormatAdapter so any Date fields in the error JSON
                        // parse with the app's date format.
                        val gson =  GsonBuilder()
                            .registerTypeAdapter(Date::class.java, GsonDateFormatAdapter())
                            .create()
                        // Builds the ApiResult<Any> type explicitly, because Gson cannot recover
                        // generic parameters from an erased class.
                        val type  = TypeToken.getParameterized(ApiResult::class.java, Any::class.java).type
                        // Malformed JSON yields null and shows nothing. A null error string also
                        // makes fromJson return null.
                        result = try {
                            gson.fromJson<ApiResult<Any>>(error, type)
                        } catch ( e : JsonSyntaxException) {
                            e.printStackTrace()
                            null
                        }
                    }
                }

                // When hasError is false, the plain message is shown; otherwise the error message
                // is shown. A null message from either helper shows no toast.
                result?.let { res ->
                    if (!ServerApi.hasError(res)) {
                        ServerApi.getMessage(res)?.let { message ->
                            context?.let {
                                DialogUtils.toast(it, message)
                            }
                        }
                    }
                    else {
                        ServerApi.getErrorMessage(res)?.let { message ->
                            context?.let {
                                DialogUtils.toast(it, message)
                            }
                        }
                    }
                }

            }
        })
    }

    /**
     * Only numbers that ContactUtils.hasMobileNumber accepts are sent as family requests. Others
     * get a message dialog and no request.
     */
    fun addFamilyFromContact(data: ContactItem, pos: Int) {
        val phoneNumber = data.phoneNumber

        if (!ContactUtils.hasMobileNumber(phoneNumber)) {
            DialogUtils.message(requireContext(), "휴대폰 번호가 있는 연락처를 선택하세요.")
        }
        else {
            requestFamily(data, pos)
        }
    }

    /**
     * Finds the stored FamilyItem whose phone equals the server record's phone, because the remove
     * call needs its uid. It uses the "parents" list in parent mode and "childs" otherwise, takes
     * the first match, and does nothing when none is found.
     */
    fun removeParentFromContact(data: ContactItem, pos: Int) {
        val type  = TypeToken.getParameterized(MutableList::class.java, FamilyItem::class.java).type
        var parentItem: FamilyItem? = null
        val spKey = if (contactType == "parent") "parents" else "childs"
        for (item in SharedUtils.getList<FamilyItem>(prefs,  spKey, type)) {
            if (item.phone == data.contactServer?.phone) {
                parentItem = item
                break
            }
        }
        parentItem?.let {
            requestRemoveFamily(it, data, pos)
        }
    }
    /**
     * Reached only from the waiting branch of the click handler, so contactServer is non-null.
     */
    fun cancelFamilyFromContact(data: ContactItem, pos: Int) {
        requestCancelFamily(data, pos)
    }

    /**
     * Withdraws a pending request using the server record's phone. On success, both flags are
     * cleared and the clicked row is redrawn.
     */
    fun requestCancelFamily(data: ContactItem, pos: Int) {

        val api  : FamilyApi = ServerApi.getInstance(requireContext()!!).create(FamilyApi::class.java)
        val call = api.cancel(data.contactServer?.phone!!, contactType)
        call.enqueue(object  : Callback<ApiResult<Any>> {
            override fun onFailure(call: Call<ApiResult<Any>>, t: Throwable) {
                LogApp.d("ServiceApi", "onFailure : ${t.message}")
                context?.let {
                    DialogUtils.toast(it, getString(R.string.is_not_connected_notwork))
                }
            }

            override fun onResponse(call: Call<ApiResult<Any>>, response: Response<ApiResult<Any>>) {
                var result : ApiResult<Any>? = null
                val context = this@ContactListFragment.context
                if (response.code() == 401) {
                    if (context != null) {
                        val defaultContext = context.applicationContext
                        val pref = PreferenceManager.getDefaultSharedPreferences(defaultContext)
                        if (pref.getBoolean("user.isLogin", false)) {
                            SharedUtils.logout(context, false)

                            val intent = Intent("LOGIN_STATUS")
                            intent.putExtra("isLogin", false)
                            context.sendBroadcast(intent)
                        }
                        // The 401 path returns only when a context exists. With a null context,
                        // result stays null and nothing is shown.
                        return
                    }
                }
                else {
                    // Ignore responses that arrive right after a logout
                    if (context != null) {
                        val defaultContext = context.applicationContext
                        val pref = PreferenceManager.getDefaultSharedPreferences(defaultContext)
                        if (!pref.getBoolean("user.isLogin", false)) {
                            val logoutTime = pref.getLong("user.logout.time", 0)
                            val timeDiff = System.currentTimeMillis() - logoutTime
                            val f = timeDiff / 1000.0f
                            if (f < 2.0) return
                        }
                    }

                    if (response.isSuccessful) {
                        val body = response.body().toString()
                        LogApp.d("ServiceApi", "body : $body")
                        result = response.body()
                    } else {
                        val error = response.errorBody()?.string()
                        LogApp.d("ServiceApi", "error : $error")
                        val gson =  GsonBuilder()
                            .registerTypeAdapter(Date::class.java, GsonDateFormatAdapter())
                            .create()
                        val type  = TypeToken.getParameterized(ApiResult::class.java, Any::class.java).type
                        result = try {
                            gson.fromJson<ApiResult<Any>>(error, type)
                        } catch ( e : JsonSyntaxException) {
                            e.printStackTrace()
                            null
                        }
                    }
                }

                // The success flag is checked before hasError. On success, res.message must be
                // non-null or !! throws.
                result?.let { res ->
                    if (res.success == true) {
                        context?.let {
                            DialogUtils.toast(it, res.message!!)
                        }
                        data.contactServer?.isFamily = false
                        data.contactServer?.isWaiting = false
                        // pos is the adapter position captured when the row was clicked.
                        adapter?.notifyItemChanged(pos)
                    }
                    else if (ServerApi.hasError(res)) {
                        ServerApi.getErrorMessage(res)?.let { message ->
                            context?.let {
                                DialogUtils.toast(it, message)
                            }
                        }
                    }
                    else {
                        ServerApi.getMessage(res)?.let { message ->
                            context?.let {
                                DialogUtils.toast(it, message)
                            }
                        }
                    }
                }
            }
        })

    }

    /**
     * Deletes an existing family link by the stored uid. On success, the local list is updated to
     * match and the row is reset to the plain registered-user state.
     */
    fun requestRemoveFamily(findFamily: FamilyItem, data: ContactItem, pos: Int) {
        val api  : FamilyApi = ServerApi.getInstance(requireContext()!!).create(FamilyApi::class.java)
        val call = api.remove(findFamily.uid)
        call.enqueue(object  : Callback<ApiResult<Any>> {
            override fun onFailure(call: Call<ApiResult<Any>>, t: Throwable) {
                LogApp.d("ServiceApi", "onFailure : ${t.message}")
                context?.let {
                    DialogUtils.toast(it, getString(R.string.is_not_connected_notwork))
                }
            }

            @SuppressLint("Recycle")
            override fun onResponse(call: Call<ApiResult<Any>>, response: Response<ApiResult<Any>>) {
                var result : ApiResult<Any>? = null
                val context = this@ContactListFragment.context
                if (response.code() == 401) {
                    if (context != null) {
                        val defaultContext = context.applicationContext
                        val pref = PreferenceManager.getDefaultSharedPreferences(defaultContext)
                        if (pref.getBoolean("user.isLogin", false)) {
                            SharedUtils.logout(context, false)

                            val intent = Intent("LOGIN_STATUS")
                            intent.putExtra("isLogin", false)
                            context.sendBroadcast(intent)
                        }
                        return
                    }
                }
                else {
                    // Ignore responses that arrive right after a logout
                    if (context != null) {
                        val defaultContext = context.applicationContext
                        val pref = PreferenceManager.getDefaultSharedPreferences(defaultContext)
                        if (!pref.getBoolean("user.isLogin", false)) {
                            val logoutTime = pref.getLong("user.logout.time", 0)
                            val timeDiff = System.currentTimeMillis() - logoutTime
                            val f = timeDiff / 1000.0f
                            if (f < 2.0) return
                        }
                    }

                    if (response.isSuccessful) {
                        val body = response.body().toString()
                        LogApp.d("ServiceApi", "body : $body")
                        result = response.body()
                    } else {
                        val error = response.errorBody()?.string()
                        LogApp.d("ServiceApi", "error : $error")
                        val gson =  GsonBuilder()
                            .registerTypeAdapter(Date::class.java, GsonDateFormatAdapter())
                            .create()
                        val type  = TypeToken.getParameterized(ApiResult::class.java, Any::class.java).type
                        result = try {
                            gson.fromJson<ApiResult<Any>>(error, type)
                        } catch ( e : JsonSyntaxException) {
                            e.printStackTrace()
                            null
                        }
                    }
                }

                result?.let { res ->
                    if (res.success == true) {
                        context?.let {
                            DialogUtils.toast(it, res.message!!)
                        }

                        // The key choice matches removeParentFromContact: "parents" in parent mode
                        // and "childs" otherwise. This keeps the read and the write on the same
                        // stored list.
                        if (contactType == "parent") {
                            val type  = TypeToken.getParameterized(MutableList::class.java, FamilyItem::class.java).type
                            val items = SharedUtils.getList<FamilyItem>(prefs,  "parents", type)
                            // remove matches the entry in the freshly read list through
                            // FamilyItem.equals. The entry is dropped only if equals treats the
                            // two objects as equal.
                            items.remove(findFamily)
                            SharedUtils.put(prefs,  "parents", items)
                        }
                        else {
                            val type  = TypeToken.getParameterized(MutableList::class.java, FamilyItem::class.java).type
                            val items = SharedUtils.getList<FamilyItem>(prefs,  "childs", type)
                            items.remove(findFamily)
                            SharedUtils.put(prefs,  "childs", items)
                        }

                        data.contactServer?.isFamily = false
                        data.contactServer?.isWaiting = false
                        adapter?.notifyItemChanged(pos)
                    }
                    else if (ServerApi.hasError(res)) {
                        ServerApi.getErrorMessage(res)?.let { message ->
                            context?.let {
                                DialogUtils.toast(it, message)
                            }
                        }
                    }
                    else {
                        ServerApi.getMessage(res)?.let { message ->
                            context?.let {
                                DialogUtils.toast(it, message)
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Sends a family request with the contact's number, name and mode. phoneNumber and displayName
     * must be non-null.
     */
    fun requestFamily(data: ContactItem, pos: Int) {
        val api  = ServerApi.getInstance(requireContext()).create(FamilyApi::class.java)
        val call = api.request(data.phoneNumber!!, data.displayName!!, contactType)
        call.enqueue(object  : Callback<ApiResult<Any>> {
            override fun onFailure(call: Call<ApiResult<Any>>, t: Throwable) {
                LogApp.d("ServiceApi", "onFailure : ${t.message}")
                context?.let {
                    DialogUtils.toast(it, getString(R.string.is_not_connected_notwork))
                }
            }

            @SuppressLint("Recycle")
            override fun onResponse(call: Call<ApiResult<Any>>, response: Response<ApiResult<Any>>) {
                var result : ApiResult<Any>? = null
                val context = this@ContactListFragment.context
                if (response.code() == 401) {
                    if (context != null) {
                        val defaultContext = context.applicationContext
                        val pref = PreferenceManager.getDefaultSharedPreferences(defaultContext)
                        if (pref.getBoolean("user.isLogin", false)) {
                            SharedUtils.logout(context, false)

                            val intent = Intent("LOGIN_STATUS")
                            intent.putExtra("isLogin", false)
                            context.sendBroadcast(intent)
                        }
                        return
                    }
                }
                else {
                    // Ignore responses that arrive right after a logout
                    if (context != null) {
                        val defaultContext = context.applicationContext
                        val pref = PreferenceManager.getDefaultSharedPreferences(defaultContext)
                        if (!pref.getBoolean("user.isLogin", false)) {
                            val logoutTime = pref.getLong("user.logout.time", 0)
                            val timeDiff = System.currentTimeMillis() - logoutTime
                            val f = timeDiff / 1000.0f
                            if (f < 2.0) return
                        }
                    }

                    if (response.isSuccessful) {
                        val body = response.body().toString()
                        LogApp.d("ServiceApi", "body : $body")
                        result = response.body()
                    } else {
                        val error = response.errorBody()?.string()
                        LogApp.d("ServiceApi", "error : $error")
                        val gson =  GsonBuilder()
                            .registerTypeAdapter(Date::class.java, GsonDateFormatAdapter())
                            .create()
                        val type  = TypeToken.getParameterized(ApiResult::class.java, Any::class.java).type
                        result = try {
                            gson.fromJson<ApiResult<Any>>(error, type)
                        } catch ( e : JsonSyntaxException) {
                            e.printStackTrace()
                            null
                        }
                    }
                }

                result?.let { res ->
                    if (res.success == true) {
                        context?.let {
                            DialogUtils.toast(it, res.message!!)
                        }
                        // A successful request leaves the row waiting, not family. A later agree
                        // key seen by the preference listener turns it into family.
                        data.contactServer?.isFamily = false
                        data.contactServer?.isWaiting = true
                        adapter?.notifyItemChanged(pos)
                    }
                    else if (ServerApi.hasError(res)) {
                        ServerApi.getErrorMessage(res)?.let { message ->
                            context?.let {
                                DialogUtils.toast(it, message)
                            }
                        }
                    }
                    else {
                        ServerApi.getMessage(res)?.let { message ->
                            context?.let {
                                DialogUtils.toast(it, message)
                            }
                        }
                    }
                }
            }
        })
    }

    // Orders: self, family, registered users, others; then by display name
    inner class ContactComparator : Comparator<ContactItem?> {
        /**
         * Ranks isMe as 0, then isFamily as 1, then any server record as 2, and no record or a
         * null item as 3. isMe is checked first, so a record that is both isMe and family ranks 0.
         * For example, a family "Kim" (rank 1) sorts before an unregistered "Ann" (rank 3). Equal
         * ranks fall back to a case-sensitive String.compareTo on display names, with a null name
         * treated as "".
         */
        override fun compare(o1: ContactItem?, o2: ContactItem?): Int {
            val obj1Pos = if (o1?.contactServer?.isMe == true) 0 else if (o1?.contactServer?.isFamily == true) 1 else if (o1?.contactServer != null) 2 else 3
            val obj2Pos = if (o2?.contactServer?.isMe == true) 0 else if (o2?.contactServer?.isFamily == true) 1 else if (o2?.contactServer != null) 2 else 3
            if (obj1Pos != obj2Pos) return obj1Pos.compareTo(obj2Pos)

            val v1 = o1?.displayName ?: ""
            val v2 = o2?.displayName ?: ""
            return v1.compareTo(v2)
        }
    }
}
