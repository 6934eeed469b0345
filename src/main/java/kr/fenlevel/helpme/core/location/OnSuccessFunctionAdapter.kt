/*
 * Wraps a Kotlin function as an OnSuccessListener, passing the task result to it unchanged.
 */
package kr.fenlevel.helpme.core.location

import com.google.android.gms.tasks.OnSuccessListener

internal class OnSuccessFunctionAdapter(
    private val function: (Any?) -> Unit
) : OnSuccessListener<Any?> {
    override fun onSuccess(result: Any?) {
        function(result)
    }
}
