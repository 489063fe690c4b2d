/*
 * Declares the participant app's HTTP API as a Retrofit interface, with one suspend function per
 * endpoint. Each call returns a Response wrapper, so callers check the HTTP status and a body that
 * may be null. The help request endpoints use one path: POST creates a request, PUT updates it and
 * DELETE cancels it with no body.
 */
package api

import com.velrolio.participants.models.ApiResponse
import com.velrolio.participants.models.ChatResponse
import dto.AuthRequest
import dto.AuthResponse
import dto.ConfigurationResponse
import dto.EventBatch
import dto.LoginData
import dto.LoginResult
import dto.SettingsPayload
import dto.ZoneData
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface RemoteService {
    @POST("participant/auth")
    suspend fun login(@Body loginPayload: LoginData): Response<LoginResult>

    @PUT("participant/profile")
    suspend fun updateProfile(@Body userData: SettingsPayload): Response<SettingsPayload>

    @GET("participant/profile")
    suspend fun getProfile(): Response<SettingsPayload>

    @GET("participant/configuration")
    suspend fun getConfiguration(): Response<ConfigurationResponse>

    /**
     * Retrofit substitutes eventId into the {eventId} segment, so 7 requests events/7/safe_zones.
     */
    @GET("events/{eventId}/safe_zones")
    suspend fun getSafeZones(@Path("eventId") eventId: Int): Response<ZoneData>

    @GET("events")
    suspend fun getEvents(): Response<EventBatch>

    @POST("participant/help_requests")
    suspend fun createHelpRequest(@Body alertData: AuthRequest): Response<AuthResponse>

    @PUT("participant/help_requests")
    suspend fun updateHelpRequest(@Body alertData: AuthRequest): Response<AuthResponse>

    @DELETE("participant/help_requests")
    suspend fun cancelHelpRequest(): Response<AuthResponse>

    @GET("participant/help_requests/messages")
    suspend fun getHelpMessages(): Response<ChatResponse>

    /**
     * The message text is sent as a URL query parameter, not as a request body.
     */
    @POST("participant/help_requests/message")
    suspend fun sendHelpMessage(@Query("message") data: String): Response<ApiResponse>
}
