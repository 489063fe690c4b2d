/*
 * Defines the Room database of events, zones, the user and chat messages, and their DAOs. LiveData
 * queries emit again whenever their table changes; the other calls run on the calling thread.
 */
package com.velrolio.participants.data.local

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.velrolio.participants.models.ChatMessage
import com.velrolio.participants.models.SaferEvent
import com.velrolio.participants.models.SaferUser
import com.velrolio.participants.models.SaferZone
import converters.ChatAuthorConverter
import converters.OpeningHoursConverter

/**
 * Version 1 with no exported schema; changing an entity's columns needs a new version, or Room
 * will not open an existing file.
 */
@androidx.room.Database(
    entities = [SaferEvent::class, SaferZone::class, SaferUser::class, ChatMessage::class],
    version = 1,
    exportSchema = false
)
/**
 * Lets ChatMessage.author and SaferZone.opening_hours, which are objects, be stored in single
 * columns.
 */
@TypeConverters(ChatAuthorConverter::class, OpeningHoursConverter::class)
abstract class Database : RoomDatabase() {
    abstract fun chatDao(): ChatDao
    abstract fun eventDao(): EventDao
    abstract fun userDao(): UserDao
    abstract fun zoneDao(): ZoneDao
}

@Dao
interface ChatDao {
    /**
     * A message whose id already exists overwrites the stored row, so fetching the same messages
     * again adds no duplicates.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertMessages(messages: List<ChatMessage>)

    /**
     * Room stores Boolean as 0 or 1, so this counts messages whose read is false.
     */
    @Query("SELECT COUNT(*) FROM ChatMessage WHERE read = 0")
    fun countUnread(): Int

    @Query("SELECT * FROM ChatMessage ORDER BY id")
    fun getMessages(): LiveData<List<ChatMessage>>

    @Query("DELETE FROM ChatMessage")
    fun clearMessages()
}

@Dao
interface EventDao {
    @Query("SELECT * FROM SaferEvent ORDER BY id")
    fun getEvents(): LiveData<List<SaferEvent>>

    @Query("SELECT * FROM SaferEvent WHERE id = :id")
    fun getEvent(id: Int): LiveData<SaferEvent?>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertEvents(events: List<SaferEvent>)
}

@Dao
interface UserDao {
    /**
     * Reads one user row; emits null when the table is empty, as after clearUser.
     */
    @Query("SELECT * FROM SaferUser LIMIT 1")
    fun getUser(): LiveData<SaferUser?>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertUser(user: SaferUser)

    @Query("DELETE FROM SaferUser")
    fun clearUser()
}

@Dao
interface ZoneDao {
    @Query("SELECT * FROM SaferZone ORDER BY id")
    fun getZones(): LiveData<List<SaferZone>>

    @Query("SELECT * FROM SaferZone WHERE id = :id")
    fun getZone(id: Int): LiveData<SaferZone?>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertZones(zones: List<SaferZone>)
}
