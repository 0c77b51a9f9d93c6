/*
 * Stores the user fields from the remote config on the device account. Three setUserData calls run
 * only for a successful HTTP answer whose body says success, carries a result and meets a saved
 * account. Other answers are logged and dropped, and exceptions and transport failures go to
 * Sentry.
 */
package listeners

import android.util.Log

import api.response.UserResponse

import io.sentry.Sentry

import ir.selvotix.shippers.G
import ir.selvotix.shippers.activities.MainActivity

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Keeps the user's mobile, id and full name from the remote config on the device account. */
class ConfigFetchListener(val activity: MainActivity) : Callback<UserResponse> {
    override fun onResponse(call: Call<UserResponse>, response: Response<UserResponse>) {
        try {
            val body = response.body()
            val user = body?.result
            val account = G.UrlUtils.getSavedAccount()
            // One check covers all four conditions, so no user data is written unless every one of
            // them holds.
            if (!response.isSuccessful || body?.success != true || user == null || account == null) {
                Log.w("ConfigFetch", "config not kept: HTTP ${response.code()}")
                return
            }
            G.accountManager.setUserData(account, "Mobile", user.mobile)
            G.accountManager.setUserData(account, "ID", user.id)
            G.accountManager.setUserData(account, "FullName", user.fullName)
        } catch (e: Exception) {
            e.printStackTrace()
            Sentry.captureException(e)
        }
    }

    override fun onFailure(call: Call<UserResponse>, t: Throwable) {
        Sentry.captureException(t)
    }
}
