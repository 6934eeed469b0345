/*
 * Removes the view as a lifecycle observer, then drops the owner reference.
 */
package droom.daro.refresh

import droom.daro.view.DaroAdView

internal class ViewDetachCleanup(private val view: DaroAdView) {
    fun cleanUp() {
        view.lifecycleOwner?.lifecycle?.removeObserver(view)
        view.lifecycleOwner = null    }
}
