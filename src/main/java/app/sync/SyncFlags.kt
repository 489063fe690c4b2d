package app.sync

import android.content.Context
import android.content.SharedPreferences

/** Flags and the session token, in SharedPreferences; App calls init. */
object SyncFlags {
    private lateinit var prefs: SharedPreferences

    fun init(context: Context) {
        prefs = context.getSharedPreferences("sync_flags", Context.MODE_PRIVATE)
    }

    /** "token" until a session token is saved. */
    fun getToken(): String = prefs.getString("token", null) ?: "token"

    fun saveToken(token: String) = prefs.edit().putString("token", token).apply()

    var saved: Boolean
        get() = prefs.getBoolean("saved", false)
        set(value) = prefs.edit().putBoolean("saved", value).apply()
}
