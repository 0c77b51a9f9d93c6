/*
 * MainActivity hosts a WebView that loads G.BASE_URL and connects the web app to native features.
 * onCreate sets up the view, the WebView clients and settings, then starts a version check. The
 * page calls Android.setAuthState through JsBridge. When the user is not signed in, that call
 * registers an SMS retriever whose received code comes back through onSmsCodeReceived and is
 * passed to the page as an otp_fill DOM event. Once signed in, it reads the token from
 * localStorage and fetches remote config. The companion flags smsListenerRegistered and
 * loginHandled keep each branch to one run. The smsReceiver field tracks the live receiver until
 * stopSmsListener or onDestroy unregisters it.
 */
package ir.selvotix.shippers.activities

import android.accounts.AccountManagerCallback
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.JsResult
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.firebase.analytics.FirebaseAnalytics

import setup.AppInitializer

import listeners.ConfigFetchListener
import app.shippers.listeners.AuthTokenCallback
import app.shippers.listeners.DialogActionClickListener
import app.shippers.listeners.MainActivityRunnable
import app.shippers.listeners.MainExitClickListener
import app.shippers.listeners.MainRetryClickListener
import app.shippers.listeners.MultiActionClickListener
import app.shippers.listeners.NoOpAccountCallback

import api.ApiService

import callbacks.AppVersionCallback

import dialogs.DialogBase
import dialogs.ServerErrorDialog

import update.VersionChecker

import io.sentry.Sentry

import ir.selvotix.shippers.G
import ir.selvotix.shippers.R

import java.io.File
import java.util.regex.Pattern

import receiver.SmsReceiver

import network.ApiClient

import api.response.AppVersionRequest

import versioning.VersionCheckListener

import databinding.ActivityMainBinding

/**
 * Acts as the SmsReceiver listener, so the receiver created in registerSmsRetriever reports OTP
 * codes and stop requests back to this activity.
 */
class MainActivity : AppCompatActivity(), SmsReceiver.SmsListener {
  companion object{
    /**
     * Requests config using the token held in G; ConfigFetchListener handles the reply
     * asynchronously on this activity. Errors while building or queueing the call go to Sentry and
     * are not rethrown. JsBridge calls this once after login.
     */
    @JvmStatic
    fun fetchRemoteConfig(activity: MainActivity){
      try {
        // getInstance runs before ApiClient.retrofit is read; its return value is not used.
        ApiClient.getInstance()
        ApiClient.retrofit.create(ApiService::class.java)
          .getConfig(G.authToken)
          .enqueue(ConfigFetchListener(activity))
      } catch (e: Exception) {
        e.printStackTrace()
        Sentry.captureException(e)
      }
    }

    /**
     * Sends the given version name in an AppVersionRequest body, authorised with G.authToken;
     * AppVersionCallback receives the result.
     */
    @JvmStatic
    fun sendAppVersion(
      activity: MainActivity,
      versionName: String
    ){
      try {
        val body = AppVersionRequest()
        body.appVersion = versionName
        ApiClient.getInstance()
        ApiClient.retrofit.create(ApiService::class.java)
          .updateAppVersion(G.authToken, body)
          .enqueue(AppVersionCallback())
      } catch (e: Exception) {
        e.printStackTrace()
        Sentry.captureException(e)
        // Logs e.cause rather than e, so when the cause is null only the message is logged.
        Log.e("AppVersionSent", "Error to update App Version ", e.cause)
      }
    }

    /**
     * These live in the companion, so they are shared by every MainActivity instance and last as
     * long as the process. setAuthState is the only place they are set or reset.
     */
    var smsListenerRegistered = false
    var loginHandled = false

    /**
     * The context must be a MainActivity, because the receiver and listener are stored on it; any
     * other context throws ClassCastException, which is caught and reported.
     */
    fun registerSmsRetriever(context: Context) {
      try {
        (context as MainActivity).smsReceiver = SmsReceiver(context)
        context.smsReceiver!!.listener = context
        val filter = IntentFilter()
        filter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION)
        // The receiver must be registered before startSmsRetriever so that no SMS_RETRIEVED_ACTION
        // broadcast is missed; the task's success and failure listeners do nothing.
        context.registerReceiver(context.smsReceiver, filter)
        val client = SmsRetriever.getClient(context)
        val task = client.startSmsRetriever()
        task.addOnSuccessListener { }
        task.addOnFailureListener { }
      } catch (e: java.lang.Exception) {
        e.printStackTrace()
        Sentry.captureException(e)
      }
    }

    /**
     * Deletes the cache directory, then removes G.account. On API 22 and above the removal is
     * explicit. Older devices use the asynchronous removeAccount with a no-op callback on a
     * Handler bound to the calling thread's looper.
     */
    fun clearSession(context: Context) {
      try {
        val cacheDirectory: File = context.cacheDir
        cacheDirectory.deleteRecursively()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
          G.accountManager!!.removeAccountExplicitly(G.account)
        } else {
          G.accountManager!!.removeAccount(
            G.account, NoOpAccountCallback.INSTANCE as AccountManagerCallback<Boolean>,
            Handler()
          )
        }
      }catch (e:java.lang.Exception){
        Sentry.captureException(e)
        e.printStackTrace()
      }
    }
  }

  /**
   * Non-null while a receiver is registered; stopSmsListener sets it back to null so that
   * onDestroy does not unregister it a second time.
   */
  var smsReceiver: SmsReceiver? = null
  lateinit var binding: ActivityMainBinding
  /**
   * Set on the first back press; MainActivityRunnable is given this activity and 0 two seconds
   * later.
   */
  @JvmField var backPressedOnce = false
  var dialog: DialogBase? = null
  lateinit var firebaseAnalytics: FirebaseAnalytics
  private val tag = MainActivity::class.java.name
  /**
   * Holds the last URL recorded in WebView history; onKeyDown compares it to decide how Back
   * behaves.
   */
  private var currentUrl = ""

  override fun onSmsCodeReceived(code: String?) { fillOtp(code) }

  /**
   * The code is placed unquoted into the script, so "123456" reaches the page as the number 123456
   * in event.detail.otp, and a null code arrives as null.
   */
  fun fillOtp(code: String?) {
    try {
      binding.webView.evaluateJavascript(
        """      const event = new CustomEvent("otp_fill", {
        detail: {
          otp: $code,
        },
      });

      document.dispatchEvent(event);""",
        null
      )
    } catch (e: java.lang.Exception) {
      e.printStackTrace()
      Sentry.captureException(e)
    }
  }

  /**
   * Timeouts need no action.
   */
  override fun onSmsTimeout() {

  }

  /**
   * The activity argument is ignored; the method always unregisters the current receiver when one
   * exists.
   */
  override fun stopSmsListener(activity: String?) {
    try {
      if (smsReceiver != null) {
        unregisterReceiver(smsReceiver)
        smsReceiver = null
      }
    } catch (e: Exception) {
      e.printStackTrace()
      Sentry.captureException(e)
    }
  }

  /**
   * A second press while backPressedOnce is still true calls finishAffinity, which closes every
   * activity in the task. The first press only sets the flag, shows the toast and schedules the
   * runnable.
   */
  override fun onBackPressed() {
      if (backPressedOnce) {
        super.onBackPressed()
        finishAffinity()
        return
      }
      backPressedOnce = true
      Toast.makeText(
        this,
        getString(R.string.doubleBackToExit),
        Toast.LENGTH_SHORT
      ).show()

      Handler().postDelayed(
        MainActivityRunnable(this, 0),
        2000
      )
  }

  /**
   * Any exception during setup is reported to Sentry and the activity stays open with whatever was
   * set up before it.
   */
  @SuppressLint("SetJavaScriptEnabled")
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    try {
      binding = ActivityMainBinding.inflate(layoutInflater)
      setContentView(binding.root)
      // AppInitializer runs before FirebaseAnalytics is fetched and before G.BASE_URL is read
      // below.
      AppInitializer.initialize(this)
      firebaseAnalytics = FirebaseAnalytics.getInstance(this)
      val url = G.BASE_URL

      binding.webView.webChromeClient = ChromeClient()
      binding.webView.webViewClient = object : WebViewClient() {
        override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
          super.doUpdateVisitedHistory(view, url, isReload)
          currentUrl = url!!
        }

        // statusText stays visible until the first page finishes loading. Later finishes skip the
        // swap because it is already gone.
        override fun onPageFinished(view: WebView?, url: String?) {
          super.onPageFinished(view, url)
          if (binding.statusText.visibility == View.VISIBLE) {
            binding.statusText.visibility = View.GONE
            binding.webView.visibility = View.VISIBLE
          }
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
          super.onPageStarted(view, url, favicon)
        }

        // Only main-frame errors on API 23 and above are handled. Bad URL, connect and timeout
        // errors open the server error dialog. Host lookup failures open the network modal, and
        // all other codes are ignored. Exceptions here are printed only, not sent to Sentry.
        override fun onReceivedError(
          view: WebView?,
          request: WebResourceRequest?,
          error: WebResourceError?
        ) {
          super.onReceivedError(view, request, error)
          try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && request!!.isForMainFrame) {
              if (error!!.errorCode == ERROR_BAD_URL ||
                error.errorCode == ERROR_CONNECT ||
                error.errorCode == ERROR_TIMEOUT
              ) {
                firebaseAnalytics.logEvent("server_error_modal_open", null)
                binding.webView.stopLoading()
                // Loading about:blank replaces the WebView's built-in error page behind the
                // dialog.
                binding.webView.loadUrl("about:blank")
                val errorDialog = ServerErrorDialog(this@MainActivity)
                errorDialog.binding.dismissButton.visibility = View.VISIBLE
                // The url here is the outer G.BASE_URL value, so Retry reloads the start page
                // rather than the request that failed.
                errorDialog.binding.retryButton.setOnClickListener(
                  MainRetryClickListener(this@MainActivity, errorDialog, url)
                )
                errorDialog.binding.dismissButton.setOnClickListener(
                  DialogActionClickListener(this@MainActivity, errorDialog, 0)
                )
                errorDialog.show()
              } else if (error.errorCode == ERROR_HOST_LOOKUP) {
                dialog = DialogBase(this@MainActivity).asNetworkModal(
                  MultiActionClickListener(this@MainActivity, 0),
                  MainExitClickListener(this@MainActivity)
                )
                dialog!!.show()
              }
            }
          } catch (e: java.lang.Exception) {
            e.printStackTrace()
          }
        }

        override fun onReceivedHttpError(
          view: WebView?,
          request: WebResourceRequest?,
          errorResponse: WebResourceResponse?
        ) {
          super.onReceivedHttpError(view, request, errorResponse)
        }

        // Every SSL error cancels the load; the super call runs only when no handler is supplied.
        override fun onReceivedSslError(
          view: WebView?,
          handler: SslErrorHandler?,
          error: SslError?
        ) {
          if (handler != null) {
            handler.cancel()
          } else {
            super.onReceivedSslError(view, null, error)
          }
        }

        // Returning true consumes the link so the WebView does not load it; any other scheme
        // returns false and loads normally.
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
          if (url!!.startsWith("https://api.whatsapp.com/send/?phone=")) {
            val actualUrl = G.UrlUtils.normalizeUrl(url)
            val pattern: Pattern = Pattern.compile("""\d{14}""")
            val matcher = pattern.matcher(actualUrl)
            matcher.find()
            val activity = this@MainActivity
            try {
              val pm: PackageManager = activity.packageManager
              val sendIntent = Intent("android.intent.action.VIEW")
              sendIntent.setPackage("com.whatsapp")
              sendIntent.data = Uri.parse(url)
              // When no matching app resolves the intent, nothing is started but the link is still
              // consumed.
              if (sendIntent.resolveActivity(pm) != null) {
                startActivity(sendIntent)
              }
            } catch (e: Exception) {
              Sentry.captureException(e)
              e.printStackTrace()
            }
            return true
          } else if (url.startsWith("tel://")) {
            val actualUrl = G.UrlUtils.normalizeUrl(url)
            val pattern: Pattern = Pattern.compile("""\d{11}""")
            val matcher = pattern.matcher(actualUrl)
            val phone = if (matcher.find()) matcher.group(0) else actualUrl.removePrefix("tel://")
            val sendIntent = Intent(Intent.ACTION_DIAL,
              Uri.fromParts(
                "tel", phone, null
              )
            )
            val activity = this@MainActivity
            ContextCompat.startActivity(activity, sendIntent, null)
            return true
          }
          return false
        }
      }

      // Settings are applied after the clients are attached and before the first loadUrl.
      binding.webView.settings.javaScriptEnabled = true
      binding.webView.settings.javaScriptCanOpenWindowsAutomatically = true
      binding.webView.settings.pluginState = WebSettings.PluginState.ON
      binding.webView.settings.defaultTextEncodingName = "utf-8"
      // Cache and history are cleared on every launch, so each start fetches the site fresh.
      binding.webView.clearCache(true)
      binding.webView.clearHistory()
      binding.webView.settings.allowFileAccess = true
      binding.webView.settings.allowFileAccessFromFileURLs = true
      binding.webView.clearCache(true)
      binding.webView.settings.domStorageEnabled = true
      binding.webView.settings.databaseEnabled = true
      binding.webView.settings.useWideViewPort = true
      binding.webView.settings.loadWithOverviewMode = true
      binding.webView.settings.allowContentAccess = true
      // Replaces the whole default user-agent string, not just a suffix.
      binding.webView.settings.userAgentString = "Android WebView"
      binding.webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
      binding.webView.loadUrl(url)
      // The page reaches JsBridge as window.Android, which is how it calls setAuthState.
      binding.webView.addJavascriptInterface(
        JsBridge(this@MainActivity),
        "Android"
      )

      // The version check runs after the WebView starts loading; VersionCheckListener receives the
      // result.
      val versionChecker = VersionChecker(this)
      versionChecker.check(this, VersionCheckListener(this))
    } catch (e: java.lang.Exception) {
      e.printStackTrace()
      Sentry.captureException(e)
    }
  }

  /**
   * Unregisters a receiver still held at teardown, which covers the case where stopSmsListener was
   * never called.
   */
  override fun onDestroy() {
    super.onDestroy()
    try {
      if (smsReceiver != null) {
        unregisterReceiver(smsReceiver)
      }
    } catch (e: java.lang.Exception) {
      e.printStackTrace()
      Sentry.captureException(e)
    }
  }

  /**
   * On the two dashboard URLs, Back skips WebView history and goes straight to the double-press
   * exit. Elsewhere it steps back through WebView history first. Other keys, and a null event
   * caught as an exception, fall through to super.
   */
  override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
    try {
      if (event!!.action == KeyEvent.ACTION_DOWN) {
        when (keyCode) {
          KeyEvent.KEYCODE_BACK -> if (currentUrl != "https://portal.example/dashboard" && currentUrl != "https://portal.example/dashboard/profile") {
            if (binding.webView.canGoBack()) {
              binding.webView.goBack()
              return true
            }
            onBackPressed()
            return true
          } else {
            onBackPressed()
            return true
          }
        }
      }
    }catch (e:java.lang.Exception){
      e.printStackTrace()
      Sentry.captureException(e)
      Log.e(tag, "onKeyDown: ${e.message}", e.cause)
    }

    return super.onKeyDown(keyCode, event)
  }

  /**
   * JavaScript calls these methods on a WebView background thread, so work that touches the
   * WebView is posted to the UI thread.
   */
  class JsBridge(private val context: Context) {
    @JavascriptInterface
    fun setAuthState(isAuthenticated: Boolean) {
      try {
        if (!isAuthenticated) {
          if (!smsListenerRegistered) {
            smsListenerRegistered = true
            registerSmsRetriever(context)
          }
        } else {
          if (!loginHandled) {
            loginHandled = true
            (context as MainActivity).runOnUiThread {
              // evaluateJavascript returns the localStorage value JSON-encoded, for example a
              // quoted string or null, to AuthTokenCallback.
              context.binding.webView.evaluateJavascript(
                "localStorage.getItem(\"token\")",
                AuthTokenCallback(context) as ValueCallback<String>
              )
              // Runs right after the token read is queued, on the UI thread, and does not wait for
              // AuthTokenCallback to receive the value.
              fetchRemoteConfig(context)
            }
          }
        }
        if (!isAuthenticated && G.UrlUtils.getSavedAccount() != null) {
          smsListenerRegistered = false
          loginHandled = false
          clearSession(context)
        }
      } catch (e: java.lang.Exception) {
        Sentry.captureException(e)
        e.printStackTrace()
      }
    }

  }

  /**
   * Both overrides only call super, so alerts and progress keep the default WebChromeClient
   * behaviour.
   */
  class ChromeClient : WebChromeClient() {
    override fun onJsAlert(
      view: WebView?,
      url: String?,
      message: String?,
      result: JsResult?
    ): Boolean {
      return super.onJsAlert(view, url, message, result)
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
      super.onProgressChanged(view, newProgress)
    }
  }

}
