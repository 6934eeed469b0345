package kr.fenlevel.helpme.jobs

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.time.Duration
import kr.fenlevel.helpme.MainActivity
import kr.fenlevel.helpme.jobs.HostSteps.call
import kr.fenlevel.helpme.jobs.HostSteps.login
import kr.fenlevel.helpme.testing.Accounts
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Steps around the home screen: other phones' calls, the home, its drawer and lists, the phone's address book. */
object HomeSteps {
    /** Direct calls to the backend stand-in as another device (the family member's phone) would make them. */
    object Remote {
        /** [parent] asks [child] to join as a child and the child accepts, as their two phones would. */
        fun family(parent: Accounts.User, child: Accounts.User): Pair<String, String> {
            val p = login(parent); val c = login(child)
            call(p, "POST", "family/request", "phone" to child.phone, "type" to "child")
            val accept = call(c, "GET", "accepts/base").getJSONArray("data").getJSONObject(0).getString("uid")
            call(c, "POST", "accept/$accept", "status" to "Agree")
            return p to c
        }

        /** The holder of [token] reports where its phone is, as its background upload does. */
        fun location(token: String, latitude: Double, longitude: Double) {
            call(token, "POST", "update/locations", "location[coords][latitude]" to "$latitude",
                "location[coords][longitude]" to "$longitude", "location[timestamp]" to "${System.currentTimeMillis() / 1000}")
        }

        /** Names of [user]'s children, as the server keeps its family. */
        fun children(user: Accounts.User): List<String> {
            val list = call(login(user), "GET", "familys").getJSONObject("data").getJSONArray("childs")
            return (0 until list.length()).map { list.getJSONObject(it).getString("child_name") }
        }

        /** Codes of the pushes the stand-in sent to the holder of [token]. */
        fun pushCodes(token: String): List<String> {
            val data = call(token, "GET", "pushs").get("data")
            val list = if (data is JSONObject) data.getJSONArray("data") else data as JSONArray
            return (0 until list.length()).map { list.getJSONObject(it).getString("code") }
        }
    }

    /** Signs [user] in and opens the home screen, as the launcher does for a signed-in user. */
    fun openHome(user: Accounts.User): MainActivity = HostSteps.home(user)

    /** Like waitUntil, but lets the main looper's clock run on (frames, animations, delayed posts) while it waits. */
    fun waitFor(seconds: Int = 10, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            Thread.sleep(5)
        }
    }

    /** The phone's address book: the contacts provider holding [entries] (name to number), as named rows. */
    class PhoneBook : ContentProvider() {
        companion object {
            var entries = listOf<Pair<String, String>>()

            fun install(vararg people: Pair<String, String>) {
                entries = people.toList()
                Robolectric.setupContentProvider(PhoneBook::class.java, ContactsContract.AUTHORITY)
            }
        }

        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
            val columns = projection ?: arrayOf(Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER, Phone.PHOTO_ID, Phone.TYPE)
            val cursor = MatrixCursor(columns)
            // Every entry has a name, so the query for unnamed rows finds none.
            if (selection == null || "IS NOT NULL" in selection) entries.forEachIndexed { i, (name, number) ->
                val row = mapOf(Phone._ID to i + 1L, Phone.DISPLAY_NAME to name, Phone.NUMBER to number, Phone.PHOTO_ID to 0L, Phone.TYPE to Phone.TYPE_MOBILE)
                cursor.addRow(columns.map { row[it] })
            }
            return cursor
        }

        override fun onCreate() = true
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    /** Every text shown under [v]. */
    fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** The row of [list] whose texts include one starting with [text], once the list has laid it out. */
    fun row(list: RecyclerView, text: String): View {
        var found: View? = null
        var next = 0
        waitFor {
            (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { row -> texts(row).any { it.startsWith(text) } }.also { found = it } != null ||
                // Rows below the screen are laid out only when the list is scrolled to them, as the user would.
                list.adapter?.itemCount?.takeIf { it > 0 }.let { n -> if (n != null) list.scrollToPosition(next++ % n); false }
        }
        return found!!
    }

    /** Taps the drawer menu item titled [title] on the home screen and builds the screen it starts. */
    fun startFromDrawer(main: MainActivity, title: String): Activity {
        row(main.binding.navContent.navMenuItems, title).performClick()
        return open(shadowOf(main).nextStartedActivity!!)
    }

    /** Builds and shows the activity that [intent] names, as the system would start it. */
    fun <T : Activity> open(intent: Intent): T = HostSteps.open(intent)
}
