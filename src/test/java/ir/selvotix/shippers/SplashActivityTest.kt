/*
 * Drives SplashActivity under Robolectric against a FakeApi that answers /api/version, and checks
 * where each kind of answer leads: on to MainActivity, to an UpdateDialog, to a ServerErrorDialog
 * or to a no-network modal. Each test sets its answer in api.answers before launch(), because the
 * version check is already under way once launch() returns. FakeApi.start in setUp also resets the
 * app's shared state, so no test sees what an earlier one left. The app's calls run on other
 * threads, so the checks wait through idleUntil, and nextStarted takes the activity the splash
 * screen opened once one appears.
 */
package ir.selvotix.shippers

import android.content.Intent
import android.net.ConnectivityManager
import android.view.View

import app.account.DownloadTask

import dialogs.DialogBase
import dialogs.ServerErrorDialog
import dialogs.UpdateDialog

import ir.selvotix.shippers.activities.MainActivity
import ir.selvotix.shippers.activities.SplashActivity

import java.io.File

import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.SocketPolicy

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    /**
     * JUnit makes a new instance for each test, so each test has its own server, started in setUp
     * and shut down in tearDown.
     */
    private val api = FakeApi()

    @Before
    fun setUp() {
        api.start()
    }

    @After
    fun tearDown() {
        api.server.shutdown()
    }

    /**
     * setup() takes the activity through create, start and resume, so the splash screen's start-up
     * work has begun before this returns.
     */
    private fun launch(): SplashActivity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

    private fun nextStarted(activity: SplashActivity): Intent {
        // Asserting the wait makes a timeout fail here instead of returning null;
        // nextStartedActivity then removes the intent, so a later call sees the next one.
        assertTrue(idleUntil { shadowOf(activity).peekNextStartedActivity() != null })
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun minimumVersionLetsTheUserThroughToMainActivity() {
        // The tests treat 1.0.8 as a minimum the app meets and 1.0.9 and 1.0.10 as minimums it
        // doesn't; for 1.0.10 to count as newer, the parts must compare as numbers, since as text
        // "1.0.10" sorts before "1.0.8".
        api.answers["/api/version"] = versionAnswer("1.0.8")
        val splash = launch()
        assertEquals("Version 1.0.8", splash.binding.versionText.text.toString())
        assertEquals(MainActivity::class.java.name, nextStarted(splash).component!!.className)
        assertTrue(splash.isFinishing)
        // start() cleared G.BASE_URL, so only the answer's appUrl can have set it.
        assertEquals("https://portal.example/dashboard", G.BASE_URL)
    }

    @Test
    fun newerMinimumShowsTheUpdateDialog() {
        api.answers["/api/version"] = versionAnswer("1.0.10")
        launch()
        assertTrue(idleUntil { ShadowDialog.getLatestDialog() is UpdateDialog })
    }

    @Test
    fun badAnswersShowTheServerErrorDialogWhoseRetryChecksAgainAndOtherButtonExits() {
        // Each answer fails in its own way: a server error, an empty 204, success false, a result
        // with no version or appUrl, and a dropped connection.
        val badAnswers = listOf(
            MockResponse().setResponseCode(500),
            MockResponse().setResponseCode(204),
            MockResponse().setBody("""{"success":false}"""),
            MockResponse().setBody("""{"success":true,"result":{}}"""),
            MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START)
        )
        var shown: ServerErrorDialog? = null
        lateinit var splash: SplashActivity
        for (answer in badAnswers) {
            api.answers["/api/version"] = answer
            // The new launch's dialog must be a different object, else the wait could pass on the
            // previous launch's dialog, which is still shown.
            val before = shown
            splash = launch()
            assertTrue(idleUntil { ShadowDialog.getLatestDialog().let { it is ServerErrorDialog && it !== before } })
            shown = ShadowDialog.getLatestDialog() as ServerErrorDialog
        }
        val dialog = shown!!
        assertEquals(View.VISIBLE, dialog.binding.dismissButton.visibility)
        // Retry goes to the last splash; with a good answer it must reach MainActivity and close
        // the dialog.
        api.answers["/api/version"] = versionAnswer("1.0.8")
        dialog.binding.retryButton.performClick()
        assertEquals(MainActivity::class.java.name, nextStarted(splash).component!!.className)
        assertFalse(dialog.isShowing)

        // This launch still gets the good answer; the explicit checkForUpdate after a 500 must
        // show a fresh error dialog whose dismiss button finishes the activity.
        val other = launch()
        api.answers["/api/version"] = MockResponse().setResponseCode(500)
        other.checkForUpdate()
        assertTrue(idleUntil { ShadowDialog.getLatestDialog().let { it is ServerErrorDialog && it !== dialog } })
        (ShadowDialog.getLatestDialog() as ServerErrorDialog).binding.dismissButton.performClick()
        assertTrue(other.isFinishing)
    }

    @Test
    fun withoutNetworkTheModalRetriesOnlyOnceTheNetworkIsBack() {
        val manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        val network = manager.activeNetworkInfo
        val connectivity = shadowOf(manager)
        // With no active network the splash must show its modal and not call the API; the old
        // network is kept so it can be restored later.
        connectivity.setActiveNetworkInfo(null)
        val splash = launch()
        assertTrue(idleUntil { ShadowDialog.getLatestDialog() is DialogBase })
        val modal = ShadowDialog.getLatestDialog() as DialogBase
        modal.findViewById<View>(R.id.retryButton)!!.performClick()
        // Waits the full second on a condition that never holds, giving any call started by
        // mistake time to reach the server.
        idleUntil(1) { false }
        assertTrue(modal.isShowing)
        assertTrue(api.requests.isEmpty())

        // Exit finishes the activity, yet the later retry on the same modal must still reach
        // MainActivity.
        modal.findViewById<View>(R.id.exitButton)!!.performClick()
        assertTrue(splash.isFinishing)

        connectivity.setActiveNetworkInfo(network)
        api.answers["/api/version"] = versionAnswer("1.0.8")
        modal.findViewById<View>(R.id.retryButton)!!.performClick()
        assertEquals(MainActivity::class.java.name, nextStarted(splash).component!!.className)
        assertFalse(modal.isShowing)
    }

    @Test
    fun updateDownloadsTheApkAndOpensTheInstallerAndSupportOpensTheDialer() {
        // The apk address points at the mock server, so the download is served from
        // answers["/shippers.apk"].
        api.answers["/api/version"] = versionAnswer("1.0.9", api.server.url("/shippers.apk").toString())
        api.answers["/shippers.apk"] = MockResponse().setBody("apk bytes")
        val splash = launch()
        assertTrue(idleUntil { ShadowDialog.getLatestDialog() is UpdateDialog })
        val dialog = ShadowDialog.getLatestDialog() as UpdateDialog
        dialog.binding.updateButton.performClick()
        val install = nextStarted(splash)
        assertEquals(Intent.ACTION_VIEW, install.action)
        // The installer gets a content URI from the FileProvider, and the downloaded body must
        // land in G.apkPath.
        assertEquals("content://ir.selvotix.shippers.fileprovider/update/update.apk", install.data.toString())
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("apk bytes", File(G.apkPath).readText())

        dialog.binding.supportButton.performClick()
        // Read without waiting: the click itself is expected to start the dialer.
        val dial = shadowOf(splash).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:02155501234", dial.data.toString())
    }

    @Test
    fun failedDownloadOpensNothingAndADownloadOverwritesAnOldFileAndOpensItThroughTheFileProvider() {
        // No answer is set for /shippers.apk, so FakeApi returns 404 and the download fails.
        api.answers["/api/version"] = versionAnswer("1.0.9", api.server.url("/shippers.apk").toString())
        val splash = launch()
        assertTrue(idleUntil { ShadowDialog.getLatestDialog() is UpdateDialog })
        (ShadowDialog.getLatestDialog() as UpdateDialog).binding.updateButton.performClick()
        assertTrue(idleUntil { ShadowToast.getTextOfLatestToast() != null })
        assertEquals(splash.getString(R.string.fileDownloadError), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(splash).nextStartedActivity)

        val notes = File(splash.filesDir, "notes.txt").apply { writeText("old notes") }
        api.answers["/notes.txt"] = MockResponse().setBody("new")
        // The existing "old notes" file must be overwritten, then opened through the FileProvider
        // with read permission granted.
        DownloadTask(splash, notes.path, 1).execute(api.server.url("/notes.txt").toString())
        val open = nextStarted(splash)
        assertEquals("content://ir.selvotix.shippers.fileprovider/update/notes.txt", open.data.toString())
        assertTrue(open.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        assertEquals("new", notes.readText())
    }

    @Test
    fun updateAddressThatIsNoApkOpensInAViewer() {
        // An address the test expects to be treated as no apk is opened as-is with ACTION_VIEW
        // instead of being downloaded.
        api.answers["/api/version"] = versionAnswer("1.0.9", "https://store.example/shippers")
        val splash = launch()
        assertTrue(idleUntil { ShadowDialog.getLatestDialog() is UpdateDialog })
        (ShadowDialog.getLatestDialog() as UpdateDialog).binding.updateButton.performClick()
        val view = nextStarted(splash)
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("https://store.example/shippers", view.data.toString())
    }
}
