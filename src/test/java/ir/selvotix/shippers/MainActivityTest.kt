/*
 * Drives MainActivity under Robolectric against a fake API server. Each test builds the screen
 * with a stored portal URL and a version answer that causes no redirect. It then plays WebView
 * callbacks, bridge calls, SMS broadcasts, key presses and dialog clicks. It checks loaded URLs,
 * stored account data, the requests the server got and whether the activity finishes.
 */
package ir.selvotix.shippers

import android.accounts.Account
import android.accounts.AccountManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.view.KeyEvent
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebViewClient

import app.shippers.listeners.AuthTokenCallback

import com.google.android.gms.auth.api.phone.SmsRetriever

import dialogs.ServerErrorDialog

import ir.selvotix.shippers.activities.MainActivity
import ir.selvotix.shippers.activities.SplashActivity


import okhttp3.mockwebserver.MockResponse

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Answers each request by its path from the answers map and records it. The server is started
     * in setUp before the activity is built.
     */
    private val api = FakeApi()
    private lateinit var main: MainActivity
    private lateinit var accounts: AccountManager
    /**
     * These are getters rather than stored values, so each use reads the views of the activity
     * built in setUp.
     */
    private val webView get() = main.binding.webView
    private val client get() = shadowOf(webView).webViewClient
    /**
     * The bridge is the object that MainActivity registered with the WebView under the name
     * Android.
     */
    private val bridge get() = shadowOf(webView).getJavascriptInterface("Android") as MainActivity.JsBridge
    private val type = G.UrlUtils.getAccountName()

    @Before
    fun setUp() {
        api.start()
        // 1.0.8 is not above the 1.0.8 that VersionCheckListener compares against, so the screen
        // under test does not send the user back to the splash.
        api.answers["/api/version"] = versionAnswer("1.0.8")
        // The activity loads this URL when it is built, as the first test checks.
        G.BASE_URL = "https://portal.example/dashboard"
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        accounts = AccountManager.get(main)
    }

    @After
    fun tearDown() {
        // JUnit makes a new FakeApi for each test, so each test's server is shut down here.
        api.server.shutdown()
    }

    private fun saveAccount(): Account {
        val account = Account("selvotix", type)
        accounts.addAccountExplicitly(account, "", null)
        return account
    }

    private fun webError(code: Int) = object : WebResourceError() {
        override fun getErrorCode() = code
        override fun getDescription() = "error $code"
    }

    /**
     * mainFrame chooses whether the failed request is the page itself or a subresource, and the
     * error test treats these two cases differently.
     */
    private fun request(mainFrame: Boolean = true) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse("https://portal.example/dashboard")
        override fun isForMainFrame() = mainFrame
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @Test
    fun loadsTheStoredAppUrlAndHidesTheStatusWhenThePageFinishes() {
        assertEquals("https://portal.example/dashboard", shadowOf(webView).lastLoadedUrl)
        assertEquals(View.VISIBLE, main.binding.statusText.visibility)
        // The status text stays visible while the page loads; onPageFinished swaps it for the web
        // view.
        client.onPageFinished(webView, "https://portal.example/dashboard")
        assertEquals(View.GONE, main.binding.statusText.visibility)
        assertEquals(View.VISIBLE, webView.visibility)
    }

    @Test
    fun loggedOutPageRegistersTheSmsRetrieverOnceAndClearsASavedSession() {
        bridge.setAuthState(false)
        val receiver = main.smsReceiver
        // A second logged-out report reuses the receiver instead of registering another, as the
        // count of 1 below checks.
        bridge.setAuthState(false)
        assertNotNull(receiver)
        assertEquals(receiver, main.smsReceiver)
        assertEquals(1, shadowOf(main.application).registeredReceivers.count { it.broadcastReceiver === receiver })

        // With a saved account in G, a logged-out report removes that account from AccountManager.
        G.account = saveAccount()
        bridge.setAuthState(false)
        assertEquals(0, accounts.getAccountsByType(type).size)
    }

    @Test
    fun loggedInPageHandsItsTokenToAuthTokenCallbackAndFetchesTheConfig() {
        bridge.setAuthState(true)
        // Logging in reads the page's token from localStorage and hands the result to
        // AuthTokenCallback.
        assertEquals("localStorage.getItem(\"token\")", shadowOf(webView).lastEvaluatedJavascript)
        assertTrue(shadowOf(webView).lastEvaluatedJavascriptCallback is AuthTokenCallback)
        assertTrue(idleUntil { api.request("/api/config") != null })
    }

    @Test
    fun tokenIsStoredWithoutQuotesMakesTheAccountAndSendsThePushTokenOnce() {
        api.answers["/api/fcm-token"] = MockResponse().setBody("""{"success":true,"result":{"userId":"7"}}""")
        api.answers["/api/app-version"] = MockResponse().setBody("""{"success":true}""")
        G.preferences.edit().putString("F_Token", "push-1").commit()

        // The JavaScript result arrives as a quoted JSON string: "\"abc\"" becomes Bearer abc,
        // both in G and as the new account's auth token.
        AuthTokenCallback(main).onReceiveValue("\"abc\"")
        assertEquals("Bearer abc", G.authToken)
        val account = G.UrlUtils.getSavedAccount()!!
        assertEquals("Bearer abc", accounts.peekAuthToken(account, "ir.selvotix.shippers.access"))
        // Three callbacks finish separately: FcmTokenCallback sets FCM_Send, the config is
        // fetched, and AppVersionCallback logs under AppVersionSent.
        assertTrue(idleUntil {
            G.preferences.getBoolean("FCM_Send", false) && api.request("/api/config") != null &&
                ShadowLog.getLogsForTag("AppVersionSent").isNotEmpty()
        })
        val push = api.request("/api/fcm-token")!!
        assertEquals("Bearer abc", push.getHeader("Authorization"))
        // The form body carries the F_Token preference, and the app version report sends 1.0.8 as
        // JSON.
        assertEquals("fcmToken=push-1", push.body.readUtf8())
        assertEquals("""{"appVersion":"1.0.8"}""", api.request("/api/app-version")!!.body.readUtf8())

        // With G.account already set, a new token is stored raw under the account's Token data and
        // no second account is made.
        G.account = account
        AuthTokenCallback(main).onReceiveValue("\"xyz\"")
        assertEquals("\"xyz\"", accounts.getUserData(account, "Token"))
        assertEquals(1, accounts.getAccountsByType(type).size)
        // The condition never holds, so this call only lets pending work run before the count is
        // read. The push token still went out only once.
        idleUntil(1) { false }
        assertEquals(1, api.requests.count { it.path == "/api/fcm-token" })
    }

    @Test
    fun remoteConfigIsKeptOnTheAccount() {
        val account = saveAccount()
        G.authToken = "Bearer abc"
        api.answers["/api/config"] = MockResponse().setBody(
            """{"success":true,"result":{"id":"7","fullName":"Sara Ahmadi","mobile":"09120000000"}}"""
        )
        // The account and G.authToken are set first, because the fetch sends that token and writes
        // onto the saved account.
        MainActivity.fetchRemoteConfig(main)
        // User data is read by key: FullName, Mobile and ID, as ConfigFetchListener writes them.
        assertTrue(idleUntil { accounts.getUserData(account, "FullName") == "Sara Ahmadi" })
        assertEquals("09120000000", accounts.getUserData(account, "Mobile"))
        assertEquals("7", accounts.getUserData(account, "ID"))
        assertEquals("Bearer abc", api.request("/api/config")!!.getHeader("Authorization"))
    }

    @Test
    fun smsWithACodeFillsTheOtpAndOneWithoutEndsTheWaitUnfilled() {
        MainActivity.registerSmsRetriever(main)
        // The message has no run of four to six digits, so SmsReceiver takes the timeout path. No
        // script runs, and main.smsReceiver is cleared.
        main.sendBroadcast(Intent(SmsRetriever.SMS_RETRIEVED_ACTION).putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "no code"))
        idleUntil(1) { false }
        assertNull(shadowOf(webView).lastEvaluatedJavascript)
        assertNull(main.smsReceiver)

        MainActivity.registerSmsRetriever(main)
        // 48213 is a five-digit run bounded by a space and a line break, so it matches and is
        // passed to the page's fill script.
        main.sendBroadcast(
            Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "<#> Your code: 48213\nFA+9qCX9VSu")
        )
        assertTrue(idleUntil { shadowOf(webView).lastEvaluatedJavascript?.contains("otp: 48213") == true })
        assertTrue(shadowOf(webView).lastEvaluatedJavascript.contains("otp_fill"))
    }

    @Test
    fun telLinksOpenTheDialerAndWhatsappLinksOpenWhatsappOnlyWhenInstalled() {
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel://09123456789"))
        val dial = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:09123456789", dial.data.toString())
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel://110"))
        assertEquals("tel:110", shadowOf(main).nextStartedActivity.data.toString())

        val whatsapp = "https://api.whatsapp.com/send/?phone=989123456789&text=hi"
        // The messaging link is kept from the WebView both times. An activity starts only once the
        // messaging app's package can take https views.
        assertTrue(client.shouldOverrideUrlLoading(webView, whatsapp))
        assertNull(shadowOf(main).nextStartedActivity)
        val app = ComponentName("com.whatsapp", "com.whatsapp.Main")
        shadowOf(main.packageManager).addActivityIfNotPresent(app)
        shadowOf(main.packageManager).addIntentFilterForActivity(
            app,
            IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("https") }
        )
        assertTrue(client.shouldOverrideUrlLoading(webView, whatsapp))
        assertEquals("com.whatsapp", shadowOf(main).nextStartedActivity.`package`)
        // Any other link returns false, so the WebView loads it itself.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://portal.example/orders"))
    }

    @Test
    fun serverErrorsShowTheDialogWhoseRetryReloadsAndOtherButtonExits() {
        // A failing subresource leaves the page as it is and shows no server error dialog.
        client.onReceivedError(webView, request(mainFrame = false), webError(WebViewClient.ERROR_CONNECT))
        assertFalse(ShadowDialog.getLatestDialog() is ServerErrorDialog)
        assertEquals("https://portal.example/dashboard", shadowOf(webView).lastLoadedUrl)

        client.onReceivedError(webView, request(), webError(WebViewClient.ERROR_CONNECT))
        val dialog = ShadowDialog.getLatestDialog() as ServerErrorDialog
        // A main-frame error blanks the WebView and shows the dialog. Retry closes the dialog and
        // loads the stored URL again.
        assertEquals("about:blank", shadowOf(webView).lastLoadedUrl)
        dialog.binding.retryButton.performClick()
        assertFalse(dialog.isShowing)
        assertEquals("https://portal.example/dashboard", shadowOf(webView).lastLoadedUrl)

        // A timeout shows the same dialog, and its dismiss button finishes the activity.
        client.onReceivedError(webView, request(), webError(WebViewClient.ERROR_TIMEOUT))
        (ShadowDialog.getLatestDialog() as ServerErrorDialog).binding.dismissButton.performClick()
        assertTrue(main.isFinishing)
    }

    @Test
    fun hostLookupErrorShowsTheNetworkModal() {
        // A host lookup failure gets the network modal rather than the server error dialog.
        client.onReceivedError(webView, request(), webError(WebViewClient.ERROR_HOST_LOOKUP))
        val modal = main.dialog!!
        assertTrue(modal.isShowing)
        modal.findViewById<View>(R.id.retryButton)!!.performClick()
        // The retry button is checked only through the analytics event it logs.
        assertTrue(idleUntil {
            ShadowLog.getLogsForTag("FirebaseAnalytics").any { it.msg == "network_error_modal_retry" }
        })
        modal.findViewById<View>(R.id.exitButton)!!.performClick()
        assertTrue(main.isFinishing)
    }

    @Test
    fun backGoesBackInThePageElseASecondPressWithinTwoSecondsExits() {
        val back = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
        shadowOf(webView).setCanGoBack(true)
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        // While the page has history, back goes back in the page.
        assertEquals(1, shadowOf(webView).goBackInvocations)

        shadowOf(webView).setCanGoBack(false)
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertEquals(main.getString(R.string.doubleBackToExit), ShadowToast.getTextOfLatestToast())
        // Two seconds pass, so the next press counts as a first press again and only shows the
        // toast. The press right after it finishes the activity.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS)
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertFalse(main.isFinishing)
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertTrue(main.isFinishing)
    }

    @Test
    fun newerMinimumOnTheMainScreenSendsTheUserBackToTheSplash() {
        assertFalse(main.isFinishing)
        // 1.0.10 must rank above 1.0.8, which a plain string comparison would not give. The
        // redirect checked below shows that versionKey ranks it higher.
        api.answers["/api/version"] = versionAnswer("1.0.10")
        // A new activity is built after the answer changes, so its setup meets the newer minimum.
        val other = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(idleUntil { shadowOf(other).peekNextStartedActivity() != null })
        assertEquals(SplashActivity::class.java.name, shadowOf(other).nextStartedActivity.component!!.className)
        // The activity also finishes, as VersionCheckListener does after starting the splash.
        assertTrue(other.isFinishing)
    }
}
