/*
 * Two billing periods: yearly or monthly.
 */
package kr.fenlevel.helpme

enum class PlanType {
    YEARLY,
    MONTHLY
}
