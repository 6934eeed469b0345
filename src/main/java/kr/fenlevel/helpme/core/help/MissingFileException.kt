/*
 * A bare exception type with no message or cause, told apart only by its class.
 */
package kr.fenlevel.helpme.core.help

class MissingFileException : Exception()
