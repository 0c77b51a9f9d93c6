/*
 * Gson model of the version check reply that SplashActivity.checkForUpdate reads: a success flag
 * and a title, and a result with the app URL, a support phone and version details. Every field is
 * nullable and stays null when its key is missing.
 */
package api.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class VersionResponse {

    @Expose
    @SerializedName("success")
    val success: Boolean? = null

    @Expose
    @SerializedName("title")
    private val title: String? = null

    @Expose
    @SerializedName("result")
    val result: VersionInfo? = null

    class VersionInfo {
        @Expose
        @SerializedName("appUrl")
        val appUrl: String? = null

        @Expose
        @SerializedName("supportPhone")
        private val supportPhone: String? = null

        @Expose
        @SerializedName("version")
        val version: VersionDetails? = null
    }

    /**
     * minimum and latest are version strings, compared part by part as numbers.
     */
    class VersionDetails {

        /**
         * A null here makes a !! in checkForUpdate throw, and that ends in the server error
         * dialog.
         */
        @Expose
        @SerializedName("minimum")
        val minimum: String? = null

        @Expose
        @SerializedName("latest")
        private val latest: String? = null

        @Expose
        @SerializedName("apkUrl")
        val apkUrl: String? = null
    }
}
