/*
 * Turns a JSON string into a Date by trying two timestamp patterns in GMT with the US locale, and
 * returns null instead of throwing when neither pattern matches.
 */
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
        // Each call builds its own formatter because SimpleDateFormat keeps mutable parse state
        // and is not thread-safe.
        val dateFormat = SimpleDateFormat(format, Locale.US)
        dateFormat.timeZone = TimeZone.getTimeZone("GMT")
        return try {
            dateFormat.parse(line)
        } catch (e: ParseException) {
            null
        }
    }

    @Throws(JsonParseException::class)
    override fun deserialize(
        element: JsonElement,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): Date? {
        val date = element.asString
        // The first pattern needs a literal trailing Z. The second is tried only if the first
        // fails, and it reads a numeric offset such as +0000.
        return parseDate(date, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'") ?: parseDate(date, "yyyy-MM-dd'T'HH:mm:ss.SSSZ")
    }
}
