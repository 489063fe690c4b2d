/*
 * Room converter for OpeningHours, stored as Gson JSON text. @JvmStatic exposes both functions as
 * static methods, and a null value is written as the text "null".
 */
package converters

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.velrolio.participants.models.OpeningHours

object OpeningHoursConverter {
    @JvmStatic
    @TypeConverter
    fun hoursFromString(value: String?): OpeningHours? {
        // The TypeToken supplies OpeningHours as the target type, so Gson builds that class from
        // the JSON.
        val type = object : TypeToken<OpeningHours>() {}.type
        return Gson().fromJson(value, type)
    }

    @JvmStatic
    @TypeConverter
    fun hoursToString(value: OpeningHours?): String = Gson().toJson(value)
}
