/*
 * Holds the UI design dimensions and the ad unit identifier strings.
 */
package kr.fenlevel.helpme.ui

const val DesignWidth = 375
const val DesignHeight = 812

const val DaroAdUnitId = "00000000-0000-0000-0000-000000000000"
const val DaroAdUnitNativeId = "ca-app-pub-0000000000000000/0000000000"
