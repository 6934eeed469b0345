/*
 * Only unlocks the outer mutex with the "subscribe" tag; the throwable, which may be null, is
 * ignored.
 */
package kr.fenlevel.helpme.core.ble

private class BleConnection2SubscribeOnFailure(
    private val outer: BleConnection2,
) :
    kotlin.Function1<kotlin.Throwable?, kotlin.Unit> {
    override fun invoke(e: kotlin.Throwable?) { outer.mutex.unlock("subscribe") }
}
