package app.network

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import java.lang.reflect.Type
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class DateDeserializer : JsonDeserializer<Date?> {

    private fun parseDate(line: String, format: String): Date? {
        val format = SimpleDateFormat(format, Locale.US)
        format.timeZone = TimeZone.getTimeZone("GMT")
        var result: Date?
        try {
            result = format.parse(line)
        } catch (e: ParseException) {
            result = null
        }
        return result
    }

    @Throws(JsonParseException::class)
    override fun deserialize(
        element: JsonElement,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): Date? {
        var date = element.asString
        var result = parseDate(date, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        if (result == null) result = parseDate(date, "yyyy-MM-dd'T'HH:mm:ss.SSSZ")
        return result
    }
}
