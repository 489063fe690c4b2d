/*
 * Runs authentication calls through BaseRepository's safeApiCall: refreshToken calls
 * cancelHelpRequest, login calls updateHelpRequest and register calls createHelpRequest on
 * RemoteService.
 */
package app.repository

import app.base.BaseRepository
import dto.AuthRequest
import api.RemoteService

class AuthRepository(val remoteService: RemoteService) : BaseRepository() {
    suspend fun refreshToken() = safeApiCall {
        remoteService.cancelHelpRequest()
    }

    suspend fun login(request: AuthRequest) = safeApiCall {
        remoteService.updateHelpRequest(request)
    }

    suspend fun register(request: AuthRequest) = safeApiCall {
        remoteService.createHelpRequest(request)
    }
}
