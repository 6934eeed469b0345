/*
 * Pairs one FAQ question with its answer text.
 */
package kr.fenlevel.helpme.data.model

data class FaqItem(
    val question: String,
    val answer: String
)
