/*
 * Lists three vertical placement choices that callers can pick from.
 */
package kr.fenlevel.helpme.utils

enum class VerticalAlignment {
    BASELINE,
    BOTTOM,
    CENTER
}
