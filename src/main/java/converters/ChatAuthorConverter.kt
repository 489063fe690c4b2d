/*
 * Room converter that stores a ChatAuthor as Gson JSON text and parses it back, using a new Gson
 * per call.
 */
package converters

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.velrolio.participants.models.ChatAuthor

class ChatAuthorConverter {
    @TypeConverter
    fun authorToString(data: ChatAuthor?): String? = Gson().toJson(data)

    @TypeConverter
    fun authorFromString(data: String?): ChatAuthor? = Gson().fromJson(data, ChatAuthor::class.java)
}
