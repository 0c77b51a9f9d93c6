/*
 * Gson model of a bare reply holding only a success flag and a title.
 */
package api.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class StatusResponse {
    @Expose
    @SerializedName("success")
    val success: Boolean? = null

    @Expose
    @SerializedName("title")
    private val title: String? = null
}
