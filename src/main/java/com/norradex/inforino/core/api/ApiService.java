/*
 * Retrofit interface for the server's SMS and service-station calls. Core builds it with Gson,
 * which fills each call's ApiResponse envelope, and callbacks arrive on the main thread. The GET
 * calls send their values as query parameters, and the POST calls send theirs as form fields.
 */
package com.norradex.inforino.core.api;

import com.norradex.inforino.core.database.StoCar;
import com.norradex.inforino.core.database.StoOrder;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The server's calls. Every call names the app (appsId) and the version of the call.
 */
public interface ApiService {

    /**
     * Sends an SMS with a confirmation code to the phone; the data is the hash to check it against.
     */
    @GET("sms/hash")
    Call<ApiResponse<String>> getVerificationHash(@Query("appsId") int appsId, @Query("version") int version,
                                                  @Query("platform") String platform,
                                                  @Query("deviceId") String deviceId,
                                                  @Query("phone") String phone);

    /**
     * hash is the value that getVerificationHash returned, and code is the one the user typed; the
     * envelope's data is a Boolean.
     */
    @GET("sms/verify")
    Call<ApiResponse<Boolean>> verifyConfirmCode(@Query("appsId") int appsId, @Query("version") int version,
                                                 @Query("hash") String hash, @Query("code") String code);

    /**
     * Gson parses the data straight into StoCar database entities, so the result can be stored
     * through the DAO session.
     */
    @GET("sto/cars")
    Call<ApiResponse<StoCar[]>> stoCarsByPhone(@Query("appsId") int appsId, @Query("version") int version,
                                               @Query("platform") String platform,
                                               @Query("deviceId") String deviceId,
                                               @Query("phone") String phone);

    /**
     * The car's orders, each with its recommendations.
     */
    @GET("sto/orders")
    Call<ApiResponse<StoOrder[]>> getStoCarDetails(@Query("appsId") int appsId, @Query("version") int version,
                                                   @Query("clientCode") String clientCode,
                                                   @Query("vin") String vin);

    @FormUrlEncoded
    @POST("sto/event/close")
    Call<ApiResponse<Boolean>> reportStoEventClosed(@Field("appsId") int appsId, @Field("version") int version,
                                                    @Field("eventId") long eventId);

    /**
     * carId is sent as text, and number, name and phone come from the sign-up form.
     */
    @FormUrlEncoded
    @POST("sto/register")
    Call<ApiResponse<Boolean>> stoRegister(@Field("appsId") int appsId, @Field("version") int version,
                                           @Field("carId") String carId, @Field("number") String number,
                                           @Field("name") String name, @Field("phone") String phone);
}
