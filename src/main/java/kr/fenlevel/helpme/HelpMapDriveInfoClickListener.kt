/*
 * Closes the activity's drive info window on click, and throws if that window is null.
 */
package kr.fenlevel.helpme

import kr.fenlevel.helpme.map.ShareMap

class HelpMapDriveInfoClickListener(private val activity: HelpMapActivity) : ShareMap.ShareInfoWindow.OnClickListener {

    override fun onClick() {
        activity.driveInfoWindow!!.close()
    }
}
