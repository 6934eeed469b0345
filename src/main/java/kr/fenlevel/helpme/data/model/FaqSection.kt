/*
 * Groups FAQ items under a named section, keeping list order.
 */
package kr.fenlevel.helpme.data.model

data class FaqSection(
    val name: String,
    val items: List<FaqItem>
)
