/*
 * Handles the outcome of the push token upload. Only an HTTP success whose body says success sets
 * FCM_Send. Any other answer is logged as a warning, and a transport failure goes to Sentry and
 * the error log.
 */
package callbacks

import android.util.Log

import api.response.RegisterResponse

import io.sentry.Sentry

import ir.selvotix.shippers.G

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Marks the push token as sent (FCM_Send) once the server has taken it. */
class FcmTokenCallback : Callback<RegisterResponse> {
    override fun onResponse(call: Call<RegisterResponse>, response: Response<RegisterResponse>) {
        if (response.isSuccessful && response.body()?.success == true) {
            // The ?. chain skips the write while G.preferences has not been set.
            G.preferences?.edit()?.putBoolean("FCM_Send", true)?.apply()
        } else {
            Log.w("FcmSent", "FCM token not taken: HTTP ${response.code()}")
        }
    }

    override fun onFailure(call: Call<RegisterResponse>, t: Throwable) {
        Sentry.captureException(t)
        Log.e("FcmSent", "Error to update FCM ", t)
    }
}
