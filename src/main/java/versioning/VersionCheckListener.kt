package versioning

import android.content.Intent

import api.response.VersionResponse

import io.sentry.Sentry

import ir.selvotix.shippers.activities.MainActivity
import ir.selvotix.shippers.activities.SplashActivity

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * When the server's minimum version is above "1.0.8" (compared as the splash compares it), sends
 * the user back to SplashActivity, whose update dialog does the update.
 */
class VersionCheckListener(val activity: MainActivity) : Callback<VersionResponse> {
    override fun onResponse(call: Call<VersionResponse>, response: Response<VersionResponse>) {
        val body = response.body()
        val minimum = body?.result?.version?.minimum
        if (response.isSuccessful && body?.success == true && minimum != null &&
            SplashActivity.versionKey(minimum) > SplashActivity.versionKey("1.0.8")
        ) {
            activity.startActivity(Intent(activity, SplashActivity::class.java))
            activity.finish()
        }
    }

    override fun onFailure(call: Call<VersionResponse>, t: Throwable) {
        Sentry.captureException(t)
    }
}
