/*
 * Closes the info window it was built with when that window is clicked.
 */
package kr.fenlevel.helpme

import kr.fenlevel.helpme.map.ShareMap

class HelpMapBeforePathLastPointCloseListener(private val infoWindow: ShareMap.ShareInfoWindow) : ShareMap.ShareInfoWindow.OnClickListener {
    override fun onClick() {
        infoWindow.close()
    }
}
