package kr.fenlevel.helpme.jobs

import androidx.preference.PreferenceManager
import java.util.concurrent.CopyOnWriteArrayList
import kr.fenlevel.helpme.StartHost
import kr.fenlevel.helpme.jobs.HostSteps.app
import kr.fenlevel.helpme.testing.Accounts
import kr.fenlevel.helpme.utils.MainSocket
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The home screen's live socket: a parent's presence channel, which family members join, whisper on and leave. */
@RunWith(RobolectricTestRunner::class)
class J13MainSocketTest {
    /** A MainSocket signed in as [token], as the app makes one from its stored token. */
    private fun socketOf(token: String): MainSocket {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("auth.access_token", token).commit()
        return MainSocket(app, token).apply { initClient() }
    }

    @Test
    fun aChildJoinsWhispersAndLeavesTheParentsChannelAndAStrangerIsRefused() {
        StartHost.up()
        val mom = Accounts.create("엄마")
        val son = HomeSteps.Remote.family(mom, Accounts.create("아들")).second
        val momToken = HostSteps.login(mom)
        val momUid = HostSteps.call(momToken, "GET", "user").getJSONObject("data").getString("uid")
        val heard = CopyOnWriteArrayList<String>()

        val parent = socketOf(momToken)
        parent.connect {
            parent.createChannel(momUid)
            parent.bindChannel({ heard += "join " + it.getJSONObject("user_info").getString("name") },
                { heard += "here " + it.length() }, { heard += "leave " + it.getJSONObject("user_info").getString("name") })
            parent.listenEvent(momUid, "location.update") { heard += "location " + it.getDouble("latitude") }
        }
        HomeSteps.waitFor { heard.contains("here 1") }

        val child = socketOf(son)
        child.connect { child.createChannel(momUid); child.bindChannel() }
        HomeSteps.waitFor { heard.contains("join 아들") }
        child.sendData(momUid, "location.update", JSONObject().put("latitude", 37.5))
        HomeSteps.waitFor { heard.contains("location 37.5") }
        child.disconnect()
        HomeSteps.waitFor { heard.contains("leave 아들") }

        val stranger = socketOf(HostSteps.login(Accounts.create("남")))
        stranger.connect { stranger.createChannel(momUid); stranger.bindChannel(callbackUsers = { heard += "stranger here" }) }
        HomeSteps.waitFor { "subscribe to presence-App.Location.Parent.$momUid refused" in Outcomes.backendLog() }
        assertEquals(listOf("here 1", "join 아들", "location 37.5", "leave 아들"), heard.toList())
        assertTrue(parent.isConnected)
        parent.disconnect()
    }
}
