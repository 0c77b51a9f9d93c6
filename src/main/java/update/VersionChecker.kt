package update

import android.app.Activity
import android.content.Context

import api.ApiService
import api.response.VersionResponse

import io.sentry.Sentry

import network.ApiClient

import retrofit2.Callback

/** Asks the server for the version rules and hands the answer to a listener. */
class VersionChecker(val context: Context) {
    fun check(activity: Activity, listener: Callback<VersionResponse>) {
        try {
            ApiClient.getInstance()
            ApiClient.retrofit.create(ApiService::class.java).getVersion().enqueue(listener)
        } catch (e: Exception) {
            e.printStackTrace()
            Sentry.captureException(e)
        }
    }
}
