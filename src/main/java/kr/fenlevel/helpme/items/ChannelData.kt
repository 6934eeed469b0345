/*
 * Pairs a channel uid with three optional JSONObject callbacks, for join, users and leave, each
 * null by default.
 */
package kr.fenlevel.helpme.items

import org.json.JSONObject

data class ChannelData(val uid: String,
                       val callbackJoin: ((JSONObject) -> Unit)? = null,
                       val callbackUsers: ((JSONObject) -> Unit)? = null,
                       val callbackLeave: ((JSONObject) -> Unit)? = null
){

}
