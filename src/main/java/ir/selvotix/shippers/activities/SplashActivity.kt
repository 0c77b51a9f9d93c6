/*
 * Runs the splash screen. onCreate shows the version label and starts Firebase. On API 19 and
 * below it installs the Play services security provider and reports failures through Play dialogs
 * or a hand-built alert, then passes the resulting flag to InitRunnable on a new thread and clears
 * all notifications. checkForUpdate asks the server for version data, stores its app URL in
 * G.BASE_URL, and then either forces an update dialog or finishes into MainActivity. Rejected,
 * empty, malformed or failed replies all end in the server error dialog.
 */
package ir.selvotix.shippers.activities

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AlertController
import androidx.appcompat.app.AlertDialog

import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.gms.security.ProviderInstaller
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics

import androidx.appcompat.app.AppCompatActivity

import app.inject.InitRunnable
import app.shippers.listeners.DialogActionClickListener
import app.shippers.listeners.SplashExitDialogListener
import app.shippers.listeners.SplashRetryClickListener
import app.shippers.listeners.SplashRetryDialogClickListener

import api.response.VersionResponse

import api.ApiService

import databinding.SplashBinding

import dialogs.ServerErrorDialog
import dialogs.UpdateDialog

import io.sentry.Sentry

import ir.selvotix.shippers.G
import ir.selvotix.shippers.R

import kotlin.jvm.internal.Ref

import network.ApiClient

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SplashActivity : AppCompatActivity() {
    @JvmField val tag = SplashActivity::class.java.name
    lateinit var binding: SplashBinding
    /**
     * Set in onCreate and read by showServerErrorDialog; if it is still unset, that read throws
     * and the catch there only logs it.
     */
    lateinit var firebaseAnalytics: FirebaseAnalytics

    companion object {
        /**
         * The compareTo result must be above this for the update dialog to be shown.
         */
        const val ZERO_CODE = 0

        /** [version] with each dot-separated part padded to nine places, so that text order is number order. */
        fun versionKey(version: String) = version.split(".").joinToString(".") { part -> part.padStart(9, '0') }

        /**
         * Shows the server error dialog with its dismiss button made visible. The retry button's
         * listener gets both the activity and the dialog, while the dismiss button's listener gets
         * only the activity. Any exception is printed and sent to Sentry, not rethrown, so the
         * callers' own catch blocks are not hit again.
         */
        @JvmStatic
        fun showServerErrorDialog(activity: SplashActivity) {
            try {
                activity.firebaseAnalytics.logEvent("server_error_modal_open", null)
                val serverErrorDialog = ServerErrorDialog(activity)
                serverErrorDialog.binding.dismissButton.visibility = View.VISIBLE
                serverErrorDialog.binding.retryButton.setOnClickListener(
                    SplashRetryDialogClickListener(
                        activity,
                        serverErrorDialog
                    )
                )
                serverErrorDialog.binding.dismissButton.setOnClickListener(
                    SplashRetryClickListener(
                        activity
                    )
                )
                serverErrorDialog.show()
            } catch (e: Exception) {
                e.printStackTrace()
                Sentry.captureException(e)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            binding = SplashBinding.inflate(layoutInflater)
            setContentView(binding.root)
            // The label and the update check in checkForUpdate both hard-code "1.0.8", so a new
            // release must change both.
            binding.versionText.text = getString(R.string.AppVersion, "1.0.8")
            FirebaseApp.initializeApp(this)
            firebaseAnalytics = FirebaseAnalytics.getInstance(this)
            /**
             * CHECK GOOGLE PLAY SERVICE IS AVAILABLE OR NOT
             */
            val checkPlayService = Ref.BooleanRef()
            // Starts true so that above API 19, where the provider step is skipped, InitRunnable
            // is told Play services are fine.
            checkPlayService.element = true
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                try {
                    // Returns normally when the provider is present or installed, which leaves the
                    // flag true; the catches below clear it.
                    ProviderInstaller.installIfNeeded(this)
                    checkPlayService.element = true
                } catch (e: GooglePlayServicesRepairableException) {
                    Sentry.captureException(e)
                    checkPlayService.element = false
                    val apiAvailability = GoogleApiAvailability.getInstance()
                    val resultCode = apiAvailability.isGooglePlayServicesAvailable(this, GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE)
                    // A user-fixable problem gets both a Play error dialog and a notification;
                    // anything else gets only a long toast with Play's error text.
                    if (apiAvailability.isUserResolvableError(resultCode)) {
                        apiAvailability.showErrorDialogFragment(this, resultCode, resultCode, null)
                        apiAvailability.showErrorNotification(this, resultCode)
                    } else {
                        Toast.makeText(this, apiAvailability.getErrorString(resultCode), Toast.LENGTH_LONG).show()
                    }
                    e.printStackTrace()
                    Log.e(tag, "onCreate: ", e.cause)
                } catch (e: GooglePlayServicesNotAvailableException) {
                    Sentry.captureException(e)
                    checkPlayService.element = false
                    e.printStackTrace()
                    // Passing 0 picks the current theme's alert dialog theme; resolving that full
                    // resource id again returns it unchanged, so the context and the dialog share
                    // one theme.
                    val dialogTheme = AlertDialog.resolveDialogTheme(this, 0)
                    val context: Context = ContextThemeWrapper(this, AlertDialog.resolveDialogTheme(this, dialogTheme))
                    // The alert is assembled by hand from AlertParams, with a message, a single OK
                    // button wired to SplashExitDialogListener and no cancel, and applied to the
                    // dialog's controller before it is shown.
                    val builder = AlertController.AlertParams(context)
                    builder.mCancelable = false
                    builder.mMessage = context.getText(R.string.googleplayservice_available)
                    val checkPlayServiceClick = SplashExitDialogListener(this)
                    builder.mPositiveButtonText = context.getText(R.string.OK)
                    builder.mPositiveButtonListener = checkPlayServiceClick
                    val gooleServiceErrorDialog = AlertDialog(context, dialogTheme)
                    builder.apply(gooleServiceErrorDialog.mAlert)
                    gooleServiceErrorDialog.setCancelable(builder.mCancelable)
                    if (builder.mCancelable) {
                        gooleServiceErrorDialog.setCanceledOnTouchOutside(true)
                    }
                    gooleServiceErrorDialog.setOnCancelListener(null)
                    gooleServiceErrorDialog.setOnDismissListener(null)
                    val keyListener = builder.mOnKeyListener
                    if (keyListener != null) {
                        gooleServiceErrorDialog.setOnKeyListener(keyListener)
                    }
                    gooleServiceErrorDialog.show()
                    e.printStackTrace()
                    Log.e(tag, "onCreate: ", e.cause)
                }
            }
            /**
             * START INIT THREAD
             */
            Thread(
                InitRunnable(
                    checkPlayService,
                    this,
                    1
                )
            ).start()
            (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancelAll()
        } catch (e: Exception) {
            // An exception anywhere above is only reported, so the steps after it, including
            // starting InitRunnable, are skipped.
            Sentry.captureException(e)
            e.printStackTrace()
        }
    }

    /**
     * Fires the version request asynchronously and returns at once; the result is handled in the
     * callback below.
     */
    fun checkForUpdate() {
        try {
            // The returned instance is ignored; the call runs first so that ApiClient.retrofit is
            // read afterwards.
            ApiClient.getInstance()
            ApiClient.retrofit.create(ApiService::class.java).getVersion().enqueue(object : Callback<VersionResponse> {
                override fun onResponse(call: Call<VersionResponse>, response: Response<VersionResponse>) {
                    try {
                        // isSuccessful already means 200 to 299; the equality narrows this to
                        // exactly 200, so a 204 reply also goes to the error dialog.
                        if (response.code() == 200 && response.isSuccessful) {
                            response.body()?.let {
                                // Any null among success, result, appUrl, version, minimum or
                                // apkUrl makes a !! throw, and the catch below turns that into the
                                // error dialog.
                                if (it.success!!) {
                                    // The base URL is replaced before the version decision, so it
                                    // changes whether or not an update is then forced.
                                    G.BASE_URL = it.result!!.appUrl!!
                                    // Compared part by part as numbers: "1.0.9" and "1.0.10" rank
                                    // above "1.0.8" and force the update dialog, while "1.0.8"
                                    // itself lets the user through.
                                    if (versionKey(it.result!!.version!!.minimum!!).compareTo(versionKey("1.0.8")) > ZERO_CODE) {
                                        // Here the server's minimum ranks higher: for "1.0.10" the
                                        // keys differ only in the last part, 000000010 against
                                        // 000000008.
                                        val url = it.result!!.version!!.apkUrl!!
                                        // The dialog is skipped once the activity is finishing, so
                                        // it is not attached to a closing window.
                                        if (!this@SplashActivity.isFinishing) {
                                            val updateDialog = UpdateDialog(this@SplashActivity, 1)
                                            updateDialog.binding.updateButton.setOnClickListener(
                                                DialogActionClickListener(
                                                    url,
                                                    this@SplashActivity,
                                                    2
                                                )
                                            )
                                            updateDialog.show()
                                        }

                                    } else {
                                        val intent = Intent(
                                            this@SplashActivity,
                                            MainActivity::class.java
                                        )
                                        // finish and startActivity both only schedule work, so
                                        // MainActivity still opens and the splash leaves the back
                                        // stack.
                                        finish()
                                        startActivity(intent)
                                    }
                                } else {
                                    // A reply with success false gets the error dialog.
                                    showServerErrorDialog(
                                        this@SplashActivity
                                    )
                                }
                            } ?: showServerErrorDialog(
                                this@SplashActivity
                            )
                        } else {
                            showServerErrorDialog(
                                this@SplashActivity
                            )
                        }
                    } catch (e: Exception) {
                        // Caught exceptions, including those from !!, are printed, reported and
                        // shown as the error dialog.
                        e.printStackTrace()
                        Sentry.captureException(e)
                        showServerErrorDialog(
                            this@SplashActivity
                        )
                    }
                }

                // Network errors and replies that Retrofit cannot convert land here and are
                // reported before the dialog opens.
                override fun onFailure(call: Call<VersionResponse>, t: Throwable) {
                    Sentry.captureException(t)
                    showServerErrorDialog(
                        this@SplashActivity
                    )
                }
            })
        } catch (e: Exception) {
            // Only failures while creating or enqueuing the call arrive here; they are reported
            // without any dialog.
            Sentry.captureException(e)
            e.printStackTrace()
        }
    }
}
