/*
 * Gson type token for a list of lists of strings.
 */
package kr.fenlevel.helpme

import com.google.gson.reflect.TypeToken

class EmojiListTypeToken : TypeToken<ArrayList<ArrayList<String>>>()
