package com.velrolio.participants

import android.os.Looper
import androidx.lifecycle.LiveData
import app.viewmodel.UserViewModel
import com.velrolio.participants.data.DataResult.Status
import dto.LoginData
import org.junit.After
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The app as Robolectric starts it, against the stand-in server (stubs/server.py) on this machine. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @After
    fun stopApp() = stopKoin()

    inline fun <reified T : Any> koin(): T = GlobalContext.get().get()

    fun signIn(password: String = "harbour-42") =
        koin<UserViewModel>().login(LoginData("ada@example.org", password)).await { it.status != Status.LOADING }

    /** Runs the main looper, its clock going on, until done. */
    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    /** The first emitted value that matches. */
    fun <T> LiveData<T>.await(matches: (T) -> Boolean): T {
        val seen = mutableListOf<T>()
        observeForever { seen.add(it) }
        waitFor { seen.any(matches) }
        return seen.first(matches)
    }
}
