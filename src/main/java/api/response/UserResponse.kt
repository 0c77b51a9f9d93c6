/*
 * Gson model of a user lookup reply: a success flag and a title wrap a result with the user's id,
 * full name, mobile number and a name display flag. Any missing key leaves its field null.
 */
package api.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UserResponse {

    @Expose
    @SerializedName("success")
    val success: Boolean? = null

    @Expose
    @SerializedName("title")
    private val title: String? = null

    @Expose
    @SerializedName("result")
    val result: UserInfo? = null

    class UserInfo {
        @Expose
        @SerializedName("id")
        val id: String? = null

        @Expose
        @SerializedName("fullName")
        val fullName: String? = null

        @Expose
        @SerializedName("mobile")
        val mobile: String? = null

        @Expose
        @SerializedName("showNameFlag")
        private val showNameFlag: Boolean? = null
    }
}
