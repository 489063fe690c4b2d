/*
 * Wraps UserRepository calls in LiveData for the profile, settings, login and logout flows. Every
 * method except logout builds its result through LiveDataBuilder with a remote call and a save
 * step, and getUser also supplies a local load. Each save step runs on the fetched result. It
 * stores the user and, on login, the token, while logout clears the stored user directly.
 */
package app.viewmodel

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.velrolio.participants.data.DataResult
import com.velrolio.participants.models.SaferUser
import livedata.LiveDataBuilder
import dto.ConfigurationResponse
import dto.LoginData
import dto.LoginResult
import dto.SettingsPayload
import app.repository.UserRepository
import app.sync.SyncFlags

class UserViewModel(val userRepository: UserRepository) : ViewModel() {

    fun getApp(): LiveData<DataResult<ConfigurationResponse>> {
        return LiveDataBuilder.build(
            remoteCall = { userRepository.fetchProfile() },
            dbSave = { app: ConfigurationResponse ->
                Log.e("USER_VIEW_MODEL", "We save app : ${app.launch()}")
            },
            0
        )
    }

    /**
     * When syncUser is true, a successful save also sets SyncFlags.saved, which is a shared flag
     * outside this ViewModel.
     */
    fun getUser(syncUser: Boolean): LiveData<DataResult<SaferUser?>> {
        return LiveDataBuilder.build(
            dbCall = { userRepository.loadUser() },
            remoteCall = { userRepository.fetchSettings() },
            dbSave = {
                userRepository.saveUser(it.user)

                if (syncUser) SyncFlags.saved = true
            },
            0
        )
    }

    fun login(loginData: LoginData): LiveData<DataResult<LoginResult>> {
        // The token is saved before the user, and both come from the same login result.
        return LiveDataBuilder.build(
            remoteCall = { userRepository.updateProfile(loginData) },
            dbSave = { loginResult: LoginResult ->
                userRepository.saveToken(loginResult.token)
                userRepository.saveUser(loginResult.user)
            },
            0
        )
    }

    fun saveUser(user: SettingsPayload): LiveData<DataResult<SettingsPayload>> {
        return LiveDataBuilder.build(
            remoteCall = { userRepository.updateSettings(user) },
            dbSave = { userRepository.saveUser(it.user) },
            0
        )
    }

    fun logout() {
        userRepository.clearUser()
    }
}
