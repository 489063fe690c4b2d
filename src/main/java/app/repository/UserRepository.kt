package app.repository

import app.base.BaseRepository
import app.model.LoginData
import app.model.SettingsPayload
import app.remote.RemoteService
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

    fun saveToken(token: String) {
        SyncFlags.saveToken(token)
    }

    suspend fun fetchProfile() = safeApiCall {
        remoteService.fetchProfile()
    }

    suspend fun updateProfile(request: LoginData) = safeApiCall {
        remoteService.updateProfile(request)
    }

    suspend fun fetchSettings() = safeApiCall {
        remoteService.fetchSettings()
    }

    suspend fun updateSettings(request: SettingsPayload) = safeApiCall {
        remoteService.updateSettings(request)
    }
}
