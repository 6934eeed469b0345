/*
 * When the owner has a current help record, stores the given text as its request data, saves the
 * record and logs it as JSON.
 */
package kr.fenlevel.helpme.service

import com.google.gson.Gson

import kr.fenlevel.helpme.libs.LogApp

internal class SaveRequestDataFunction(
    private val owner: HelpService,
    private val dataText: String
) {
    operator fun invoke() {
        owner.sqliteHelpData?.let { helpMeItem ->
            helpMeItem.data = dataText
            // A null database skips the save, and an exception is printed and swallowed; the log
            // below still runs.
            try {
                owner.database?.helpMeDao()?.update(helpMeItem)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            val test = Gson().toJson(helpMeItem)
            LogApp.d("HelpService", "updateRequestHelp helpMeItem : $test")
        }
    }

}
