// Small working replacement for seismik's SampleQueue (not served by any registry), written from its callers.
package com.goodcodeforfun.seismik

/**
 * The accelerometer samples of the last half second, each marked accelerating or not, with
 * timestamps in nanoseconds. The device is shaking when the samples span at least a quarter second
 * and at least three quarters of them are accelerating.
 */
class SampleQueue {
    private class Sample(val timestamp: Long, val accelerating: Boolean)

    private val samples = ArrayDeque<Sample>()
    private var acceleratingCount = 0

    fun add(timestamp: Long, accelerating: Boolean) {
        // Older samples leave the window, but a few always stay so a slow sensor still gives a window.
        while (samples.size >= MIN_SIZE && timestamp - samples.first().timestamp > MAX_WINDOW_NS) {
            if (samples.removeFirst().accelerating) acceleratingCount--
        }
        samples.addLast(Sample(timestamp, accelerating))
        if (accelerating) acceleratingCount++
    }

    fun clear() {
        samples.clear()
        acceleratingCount = 0
    }

    val isShaking: Boolean
        get() = samples.size >= MIN_SIZE &&
            samples.last().timestamp - samples.first().timestamp >= MIN_WINDOW_NS &&
            acceleratingCount * 4 >= samples.size * 3

    private companion object {
        const val MAX_WINDOW_NS = 500_000_000L
        const val MIN_WINDOW_NS = 250_000_000L
        const val MIN_SIZE = 4
    }
}
