package kr.fenlevel.helpme.libs

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.JsonSyntaxException
import java.lang.reflect.Type
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Dates as the server writes them, "yyyy-MM-dd HH:mm:ss" in local time; a date alone
 * ("yyyy-MM-dd") reads as its midnight and an empty string as null. Dates are written in the full form.
 */
class GsonDateFormatAdapter : JsonSerializer<Date>, JsonDeserializer<Date> {
    override fun serialize(src: Date, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
        JsonPrimitive(SimpleDateFormat(FORMAT, Locale.US).format(src))

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Date? {
        val text = json.asString.trim()
        if (text.isEmpty()) return null
        val format = if (text.length > DATE_ONLY.length) FORMAT else DATE_ONLY
        return try {
            SimpleDateFormat(format, Locale.US).apply { isLenient = false }.parse(text)
        } catch (e: ParseException) {
            throw JsonSyntaxException(text, e)
        }
    }

    companion object {
        const val FORMAT = "yyyy-MM-dd HH:mm:ss"
        private const val DATE_ONLY = "yyyy-MM-dd"
    }
}
