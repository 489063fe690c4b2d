/*
 * Keeps the user record in the database and the session token in SyncFlags, and wraps profile and
 * settings requests in safeApiCall.
 */
package app.repository

import app.base.BaseRepository
import dto.LoginData
import dto.SettingsPayload
import api.RemoteService
import app.sync.SyncFlags
import com.velrolio.participants.data.local.Database
import com.velrolio.participants.models.SaferUser

class UserRepository(private val database: Database, val remoteService: RemoteService) : BaseRepository() {
    fun loadUser() = database.userDao().getUser()

    fun clearUser() {
        database.userDao().clearUser()
    }

    fun saveUser(saferUser: SaferUser) {
        database.userDao().insertUser(saferUser)
    }

    /**
     * HeadersInterceptor reads this value through SyncFlags.getToken and sends it as X-Safer-Token
     * unless it equals the "token" placeholder.
     */
    fun saveToken(token: String) {
        SyncFlags.saveToken(token)
    }

    suspend fun fetchProfile() = safeApiCall {
        remoteService.getConfiguration()
    }

    /**
     * Sends the LoginData to RemoteService.login, just as fetchProfile calls getConfiguration.
     */
    suspend fun updateProfile(request: LoginData) = safeApiCall {
        remoteService.login(request)
    }

    suspend fun fetchSettings() = safeApiCall {
        remoteService.getProfile()
    }

    suspend fun updateSettings(request: SettingsPayload) = safeApiCall {
        remoteService.updateProfile(request)
    }
}
