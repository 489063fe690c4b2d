/*
 * Adds the platform, OS release and API key headers to every outgoing request, and adds
 * X-Safer-Token when a real token is stored. It then sends the rebuilt request down the chain.
 */
package app.network

import android.os.Build
import com.velrolio.participants.App
import app.sync.SyncFlags
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

class HeadersInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request: Request
        // The token is read on each request, so a token saved through SyncFlags applies to the
        // next call without rebuilding the client.
        val token = SyncFlags.getToken()

        // The session token header is left out while the stored value is the "token" placeholder
        if (token != "token") {
            request = chain.request().newBuilder()
                .addHeader("X-App-Platform", "android")
                .addHeader("X-App-OS", Build.VERSION.RELEASE)
                .addHeader("X-Safer-Token", token)
                .addHeader("X-Safer-Api-Key", App.apiKey() ?: "")
                .build()
        } else {
            request = chain.request().newBuilder()
                .addHeader("X-App-Platform", "android")
                .addHeader("X-App-OS", Build.VERSION.RELEASE)
                .addHeader("X-Safer-Api-Key", App.apiKey() ?: "")
                .build()
        }

        return chain.proceed(request)
    }
}
