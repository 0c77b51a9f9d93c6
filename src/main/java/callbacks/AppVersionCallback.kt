/*
 * Receives the outcome of the app version report. An HTTP answer of any status is only logged with
 * its code and success flag. A transport failure is sent to Sentry and logged as an error.
 */
package callbacks

import android.util.Log

import api.response.StatusResponse

import io.sentry.Sentry

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Logs the server's answer to the app version report. */
class AppVersionCallback : Callback<StatusResponse> {
    override fun onResponse(call: Call<StatusResponse>, response: Response<StatusResponse>) {
        Log.i("AppVersionSent", "HTTP ${response.code()}, success: ${response.body()?.success}")
    }

    override fun onFailure(call: Call<StatusResponse>, t: Throwable) {
        Sentry.captureException(t)
        Log.e("AppVersionSent", "Error to update App Version ", t)
    }
}
