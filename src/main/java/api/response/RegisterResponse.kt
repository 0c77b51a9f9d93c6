/*
 * Gson model of a registration reply: a success flag and a title, plus a result holding the user
 * id and metadata with the register date. Every field is nullable and stays null when its key is
 * missing.
 */
package api.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class RegisterResponse {

    @Expose
    @SerializedName("success")
    val success: Boolean? = null

    @Expose
    @SerializedName("title")
    private val title: String? = null

    @Expose
    @SerializedName("result")
    val result: RegisterResult? = null

    class RegisterResult {
        @Expose
        @SerializedName("userId")
        val userId: String? = null

        @Expose
        @SerializedName("metaData")
        val metaData: MetaData? = null
    }

    class MetaData {
        @Expose
        @SerializedName("registerDate")
        val registerDate: String? = null
    }
}
