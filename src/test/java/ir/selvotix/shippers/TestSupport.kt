package ir.selvotix.shippers

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.FileProvider

import ir.selvotix.shippers.activities.MainActivity

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.logging.Level
import java.util.logging.Logger

import network.ApiClient

import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

import org.robolectric.Shadows.shadowOf

/** Runs the main looper until [done] holds or [seconds] pass: the app's threads and calls take real time. */
fun idleUntil(seconds: Int = 10, done: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + seconds * 1000L
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return true
        if (System.currentTimeMillis() > end) return false
        Thread.sleep(20)
    }
}

/** The texts a person sees in [view]: its shown TextViews and buttons, in order. */
fun shownTexts(view: View): List<String> = when {
    view.visibility != View.VISIBLE -> emptyList()
    view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
    view is ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
    else -> emptyList()
}

/**
 * A MockWebServer made the app's API server, answering each path with the answer set for it (404
 * for others) and keeping each request; starting it also clears the app's state, as a new start
 * of the app would find it.
 */
class FakeApi : Dispatcher() {
    val server = MockWebServer()
    val answers = ConcurrentHashMap<String, MockResponse>()
    val requests = CopyOnWriteArrayList<RecordedRequest>()

    override fun dispatch(request: RecordedRequest): MockResponse {
        requests += request
        return answers[request.path] ?: MockResponse().setResponseCode(404)
    }

    fun request(path: String): RecordedRequest? = requests.firstOrNull { it.path == path }

    fun start(): FakeApi {
        Logger.getLogger(MockWebServer::class.java.name).level = Level.WARNING
        server.setDispatcher(this)
        server.start()
        System.setProperty(ApiClient.BASE_URL_SETTING, server.url("/").toString())
        ApiClient.retrofit = null
        G.authToken = null
        G.account = null
        G.BASE_URL = null
        MainActivity.smsListenerRegistered = false
        MainActivity.loginHandled = false
        // FileProvider keeps each authority's folders for the process; each test has folders of its own.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        return this
    }
}

fun versionAnswer(minimum: String, apkUrl: String = "https://portal.example/shippers.apk"): MockResponse =
    MockResponse().setBody(
        """{"success":true,"result":{"appUrl":"https://portal.example/dashboard",
           "version":{"minimum":"$minimum","apkUrl":"$apkUrl"}}}"""
    )
