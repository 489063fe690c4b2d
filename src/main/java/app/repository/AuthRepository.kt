package app.repository

import app.base.BaseRepository
import app.model.AuthRequest
import app.remote.RemoteService

class AuthRepository(val remoteService: RemoteService) : BaseRepository() {
    suspend fun refreshToken() = safeApiCall {
        remoteService.refreshToken()
    }

    suspend fun login(request: AuthRequest) = safeApiCall {
        remoteService.login(request)
    }

    suspend fun register(request: AuthRequest) = safeApiCall {
        remoteService.register(request)
    }
}
