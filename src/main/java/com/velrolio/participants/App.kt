/*
 * Starts the app: keeps itself for apiKey, prepares SyncFlags and logging, then starts Koin with
 * one module. The module declares singles for the Room database, an OkHttp client, the Retrofit
 * RemoteService and the repositories, plus one view model per screen; Koin resolves each get() by
 * type when an instance is first asked for.
 */
package com.velrolio.participants

import android.app.Application
import androidx.room.Room
import api.RemoteService
import app.network.DateDeserializer
import app.network.HeadersInterceptor
import app.repository.AuthRepository
import app.repository.ChatRepository
import app.repository.EventRepository
import app.repository.PartnerRepository
import app.repository.UserRepository
import app.repository.ZoneRepository
import app.sync.SyncFlags
import app.viewmodel.ChatViewModel
import app.viewmodel.EventViewModel
import app.viewmodel.PartnerViewModel
import app.viewmodel.UserViewModel
import app.viewmodel.ZoneViewModel
import com.google.gson.GsonBuilder
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.velrolio.participants.data.local.Database
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.Date

class App : Application() {

    private val appModule = module {
        // logout, countUnread and clearMessages query on the caller's thread
        single {
            // One database file, participants.db, shared by every repository built with it.
            Room.databaseBuilder(androidContext(), Database::class.java, "participants.db")
                .allowMainThreadQueries().build()
        }
        // HelpTest expects this client to add platform, OS and API key headers, and the token
        // header only once a token is saved.
        single { OkHttpClient.Builder().addInterceptor(HeadersInterceptor()).build() }
        single {
            // Dates in replies go through DateDeserializer; HelpTest checks it reads ISO times
            // with Z or a numeric offset and gives null for other forms.
            val gson = GsonBuilder().registerTypeAdapter(Date::class.java, DateDeserializer()).create()
            Retrofit.Builder().baseUrl(getString(R.string.api_base_url)).client(get())
                .addConverterFactory(GsonConverterFactory.create(gson)).build()
                .create(RemoteService::class.java)
        }
        single { AuthRepository(get()) }
        single { ChatRepository(get(), get()) }
        single { EventRepository(get(), get()) }
        single { PartnerRepository() }
        single { UserRepository(get(), get()) }
        single { ZoneRepository(get(), get()) }
        viewModel { ChatViewModel(get()) }
        viewModel { EventViewModel(get()) }
        viewModel { PartnerViewModel(get()) }
        viewModel { UserViewModel(get()) }
        viewModel { ZoneViewModel(get()) }
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        // SyncFlags must be ready before Koin starts, since its prefs are lateinit and any read
        // before init throws.
        SyncFlags.init(this)
        Logger.addLogAdapter(AndroidLogAdapter())
        startKoin {
            androidContext(this@App)
            modules(appModule)
        }
    }

    companion object {
        private lateinit var instance: App

        /**
         * Throws if called before onCreate has set instance.
         */
        fun apiKey(): String? = instance.getString(R.string.api_key)
    }
}
