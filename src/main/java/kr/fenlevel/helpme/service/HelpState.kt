/*
 * Immutable pair of a help type label and its current step.
 */
package kr.fenlevel.helpme.service

data class HelpState(
    val type: String = "default",
    val step: HelpStep = HelpStep.INITIAL
)
