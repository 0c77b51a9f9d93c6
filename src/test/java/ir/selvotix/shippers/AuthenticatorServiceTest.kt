/*
 * Checks the authenticator wiring end to end. The manifest must declare exactly one service for
 * the authenticator action, and its metadata must name the app's account type. That service's
 * binder must answer both addAccount and getAuthToken with an intent to SplashActivity.
 */
package ir.selvotix.shippers

import android.Manifest
import android.accounts.Account
import android.accounts.AccountManager
import android.accounts.IAccountAuthenticator
import android.accounts.IAccountAuthenticatorResponse
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle

import app.account.AuthenticatorService

import ir.selvotix.shippers.activities.SplashActivity

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.xmlpull.v1.XmlPullParser

@RunWith(RobolectricTestRunner::class)
class AuthenticatorServiceTest {
    private val type = G.UrlUtils.getAccountName()

    @Test
    fun manifestRegistersTheServiceForTheAccountTypeAndItAnswersWithTheSplash() {
        val app = RuntimeEnvironment.getApplication()
        // single() fails the test if no service, or more than one, matches the action in this
        // package.
        val service = app.packageManager.queryIntentServices(
            Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT).setPackage(app.packageName),
            PackageManager.GET_META_DATA
        ).single().serviceInfo
        assertEquals(AuthenticatorService::class.java.name, service.name)
        val xml = service.loadXmlMetaData(app.packageManager, AccountManager.AUTHENTICATOR_META_DATA_NAME)
        // Skips past the document start, so attributes are read from the root element.
        while (xml.next() != XmlPullParser.START_TAG) continue
        assertEquals(type, xml.getAttributeValue("http://schemas.android.com/apk/res/android", "accountType"))

        // The framework's authenticator base class checks that the caller holds ACCOUNT_MANAGER
        // before it serves a binder call.
        shadowOf(app).grantPermissions(Manifest.permission.ACCOUNT_MANAGER)
        val binder = Robolectric.setupService(AuthenticatorService::class.java)
            .onBind(Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT))
        val authenticator = IAccountAuthenticator.Stub.asInterface(binder)
        val answers = mutableListOf<Bundle>()
        // Results are collected in call order, so answers[0] belongs to addAccount and answers[1]
        // to getAuthToken. Any error fails the test at once.
        val response = object : IAccountAuthenticatorResponse.Stub() {
            override fun onResult(value: Bundle) {
                answers += value
            }

            override fun onRequestContinued() {}
            override fun onError(errorCode: Int, errorMessage: String) = throw AssertionError(errorMessage)
        }
        authenticator.addAccount(response, type, "ir.selvotix.shippers.access", null, Bundle())
        authenticator.getAuthToken(response, Account("selvotix", type), "ir.selvotix.shippers.access", Bundle())

        // Adding an account asks for the splash with NEW_ACCOUNT set, while a token request passes
        // the account type under ARG_ACCOUNT_TYPE.
        val add = answers[0].getParcelable(AccountManager.KEY_INTENT, Intent::class.java)!!
        assertEquals(SplashActivity::class.java.name, add.component!!.className)
        assertTrue(add.getBooleanExtra("NEW_ACCOUNT", false))
        val token = answers[1].getParcelable(AccountManager.KEY_INTENT, Intent::class.java)!!
        assertEquals(SplashActivity::class.java.name, token.component!!.className)
        assertEquals(type, token.getStringExtra(G.ARG_ACCOUNT_TYPE))
    }
}
