/*
 * Wraps another no-argument callback and forwards each call to it unchanged.
 */
package kr.fenlevel.helpme.core.ble

private class BleConnection2WriteSuccessCallback(
    private val onSuccess: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onSuccess()
    }
}
