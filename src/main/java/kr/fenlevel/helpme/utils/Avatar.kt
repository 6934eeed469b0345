/*
 * Maps a name to one of ten avatar drawables, always the same drawable for the same name.
 */
package kr.fenlevel.helpme.utils

import java.security.MessageDigest

import kotlin.random.Random

import kr.fenlevel.helpme.R

fun getRandomAvatar(name: String?): Int {
    val digest = MessageDigest.getInstance("SHA-256")
    // A null name is hashed exactly like an empty string.
    val hashBytes = digest.digest(name.orEmpty().toByteArray())
    var seed: Long = 0
    for (i in hashBytes.indices) {
        // The seed may overflow and wrap as a Long, and bytes add in as signed values. Both are
        // deterministic, so equal names still give equal seeds.
        seed = seed * 31 + hashBytes[i]
    }

    val random = Random(seed)
    return when (random.nextInt(0, 10)) {
        0 -> R.drawable.avatar_0
        1 -> R.drawable.avatar_1
        2 -> R.drawable.avatar_2
        3 -> R.drawable.avatar_3
        4 -> R.drawable.avatar_4
        5 -> R.drawable.avatar_5
        6 -> R.drawable.avatar_6
        7 -> R.drawable.avatar_7
        8 -> R.drawable.avatar_8
        9 -> R.drawable.avatar_9
        else -> R.drawable.avatar_0
    }
}
