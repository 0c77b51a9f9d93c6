/*
 * Declares the portal's HTTP calls for Retrofit. The version check sends no token, and the other
 * three send the session token in the Authorization header. Each method returns a Call, which the
 * caller enqueues with a callback.
 */
package api

import api.response.AppVersionRequest
import api.response.RegisterResponse
import api.response.StatusResponse
import api.response.UserResponse
import api.response.VersionResponse

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * The portal's API. Each token is the session's "Bearer ..." value and goes in the Authorization
 * header.
 */
interface ApiService {
    @GET("api/version")
    fun getVersion(): Call<VersionResponse>

    @GET("api/config")
    fun getConfig(@Header("Authorization") token: String?): Call<UserResponse>

    @POST("api/app-version")
    fun updateAppVersion(
        @Header("Authorization") token: String?,
        @Body body: AppVersionRequest
    ): Call<StatusResponse>

    @FormUrlEncoded
    @POST("api/fcm-token")
    fun sendFcmToken(
        @Header("Authorization") token: String?,
        @Field("fcmToken") fcmToken: String
    ): Call<RegisterResponse>
}
