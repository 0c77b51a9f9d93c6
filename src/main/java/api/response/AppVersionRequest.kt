/*
 * Request body carrying one nullable app version string, sent as appVersion.
 */
package api.response

import com.google.gson.annotations.SerializedName

class AppVersionRequest {
    @SerializedName("appVersion")
    var appVersion: String? = null
}
