package kr.fenlevel.helpme.config

/**
 * Codes the server stores for a user's age group and gender, with the labels shown for them. Each
 * code array and its value array share one index.
 */
object CodeConfig {
    val ageCode = arrayOf("10", "20", "30", "40", "50", "60", "70")
    val ageValue = arrayOf("10대", "20대", "30대", "40대", "50대", "60대", "70대 이상")

    val genderCode = arrayOf("Men", "Women")
    val genderValue = arrayOf("남성", "여성")
    val gender = genderCode.zip(genderValue).toMap()
}
