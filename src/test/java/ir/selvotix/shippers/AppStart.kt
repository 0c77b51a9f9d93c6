/*
 * Runs the app against the stub server. It starts StubApiServer on the port of the configured base
 * URL, builds SplashActivity and looks for a dialog or a started activity. It then prints what
 * comes next, building MainActivity from the splash's intent when that is the target.
 */
package ir.selvotix.shippers

import ir.selvotix.shippers.activities.MainActivity
import ir.selvotix.shippers.activities.SplashActivity

import network.ApiClient

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

import stubserver.StubApiServer

import java.net.URI
import java.nio.file.Paths

/**
 * The app's start here: the stub API server from the data file stub.data, then SplashActivity
 * under Robolectric (the app's host here), printing what the screen shows. Not a test: the README
 * runs it by name.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        // With the default base URL the server listens on port 8080, the same address that
        // ApiClient calls.
        val base = URI(System.getProperty(ApiClient.BASE_URL_SETTING, ApiClient.DEFAULT_BASE_URL))
        val data = Paths.get(System.getProperty("stub.data", "stubs/stubserver/data.json"))
        val server = StubApiServer(base.port, data)
        server.start()
        try {
            println("Stub API server at $base with $data")
            val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            println("SplashActivity shows: ${splash.binding.versionText.text}")
            // The splash ends either with a dialog or with a started activity. The branches below
            // check for a started MainActivity first and only then for a dialog.
            idleUntil { ShadowDialog.getLatestDialog() != null || shadowOf(splash).peekNextStartedActivity() != null }
            val next = shadowOf(splash).nextStartedActivity
            val dialog = ShadowDialog.getLatestDialog()
            if (next?.component?.className == MainActivity::class.java.name) {
                println("SplashActivity finished: ${splash.isFinishing}; MainActivity starts")
                // Building MainActivity from the splash's own intent keeps any extras that intent
                // carries.
                val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
                println("MainActivity shows: ${shownTexts(main.binding.root).joinToString(" | ")}")
                println("MainActivity loads: ${shadowOf(main.binding.webView).lastLoadedUrl}")
            } else if (dialog != null) {
                println("${dialog.javaClass.simpleName} shows: ${shownTexts(dialog.window!!.decorView).joinToString(" | ")}")
            } else {
                println("No answer from the server in 10 s")
            }
        } finally {
            // The server is stopped in finally, so its port is freed even when a step throws.
            server.stop()
        }
    }
}
