/*
 * Stages of a help flow, as held by HelpState.step.
 */
package kr.fenlevel.helpme.service

enum class HelpStep {
    INITIAL,
    COUNT_DOWN,
    RUNNING,
    STOPPED
}
