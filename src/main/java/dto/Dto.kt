package dto

import com.velrolio.participants.models.SaferEvent
import com.velrolio.participants.models.SaferUser
import com.velrolio.participants.models.SaferZone
import java.util.Date

data class LoginData(val email: String, val password: String)

data class LoginResult(val token: String, val user: SaferUser)

data class SettingsPayload(val user: SaferUser)

data class ConfigurationResponse(val launch_screen: String) {
    fun launch() = launch_screen
}

data class EventBatch(val events: List<SaferEvent>)

data class ZoneData(val zones: List<SaferZone>)

/** A help request, as the participant sends it. */
data class AuthRequest(val message: String, val location: String)

/** The participant's current help request, as the server holds it. */
data class AuthResponse(val id: Int, val message: String, val location: String, val created_at: Date?)
