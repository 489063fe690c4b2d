/*
 * Room entities and Gson reply shapes; Gson maps JSON keys to these field names as they stand,
 * underscores included.
 */
package com.velrolio.participants.models

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class SaferEvent(@PrimaryKey val id: Int, val name: String, val plan_url: String)

@Entity
data class SaferZone(
    @PrimaryKey val id: Int,
    val event_id: Int,
    val name: String,
    val description: String,
    val imageUrl: String,
    val opening_hours: OpeningHours?
)

/**
 * Not an entity; stored inside a SaferZone row through OpeningHoursConverter.
 */
data class OpeningHours(val opens: String, val closes: String)

@Entity
data class SaferUser(@PrimaryKey val id: Int, val email: String, val name: String)

/** read is false until the participant has been served the message once before. */
@Entity
data class ChatMessage(@PrimaryKey val id: Int, val text: String, val author: ChatAuthor?, val read: Boolean)

/**
 * Stored inside a ChatMessage row through ChatAuthorConverter; may be null there.
 */
data class ChatAuthor(val id: Int, val name: String)

data class ChatResponse(val messages: List<ChatMessage>)

data class ApiResponse(val success: Boolean)
