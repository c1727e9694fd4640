/*
 * Declares, as a Retrofit interface, the HTTP calls through which the app reads volunteer and
 * manager data and posts registrations, check-ins, coupon requests, beacon settings and shift
 * status changes. Each call returns an RxJava Single that emits one RequestResult wrapper, and
 * callers check isSuccess before reading its result. Most calls carry a token string, either as
 * the token query parameter or as a field of the request body. No request is sent until the Single
 * is subscribed.
 */
package com.beltebex.fifa.data.api;

import com.beltebex.fifa.data.api.request_entity.BeaconSetting;
import com.beltebex.fifa.data.api.request_entity.CheckIn;
import com.beltebex.fifa.data.api.request_entity.CouponData;
import com.beltebex.fifa.data.api.request_entity.RegisterConfirm;
import com.beltebex.fifa.data.api.request_entity.RegisterUser;
import com.beltebex.fifa.data.api.request_entity.ShiftStatus;
import com.beltebex.fifa.data.api.response_entity.BeaconAddResult;
import com.beltebex.fifa.data.api.response_entity.BeaconDeleteResult;
import com.beltebex.fifa.data.api.response_entity.BeaconsData;
import com.beltebex.fifa.data.api.response_entity.CheckInResult;
import com.beltebex.fifa.data.api.response_entity.CouponResult;
import com.beltebex.fifa.data.api.response_entity.ManagerData;
import com.beltebex.fifa.data.api.response_entity.ManagerProfile;
import com.beltebex.fifa.data.api.response_entity.ManagerShiftDetailResult;
import com.beltebex.fifa.data.api.response_entity.ManagerShiftResult;
import com.beltebex.fifa.data.api.response_entity.RegisterResult;
import com.beltebex.fifa.data.api.response_entity.ShiftResult;
import com.beltebex.fifa.data.api.response_entity.ShiftStatusChangeResult;
import com.beltebex.fifa.data.api.response_entity.UserToken;
import com.beltebex.fifa.data.api.response_entity.VolunteerProfile;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface Api {

    /**
     * The token travels as a query parameter, and the reply's result field is parsed as a
     * VolunteerProfile.
     */
    @GET("/api/registrations/profile")
    Single<RequestResult<VolunteerProfile>> getVolunteerProfile(@Query("token") String token);

    /**
     * Sends a RegisterConfirm body, written as id and confirm, and gets back a UserToken whose
     * isManager flag marks manager accounts.
     */
    @POST("/api/registrations/get_token")
    Single<RequestResult<UserToken>> getToken(@Body RegisterConfirm registerConfirm);

    @GET("/api/registrations/manager_datas")
    Single<RequestResult<ManagerData>> getManagerData(@Query("token") String token);

    /**
     * The BeaconSetting body carries the token, location id and beacon uuid;
     * BeaconAddResult.isCreated reports the outcome as an int.
     */
    @POST("/api/manager/ibeacon_settings")
    Single<RequestResult<BeaconAddResult>> addBeacon(@Body BeaconSetting beaconSetting);

    // DELETE with a request body needs @HTTP, plain @DELETE rejects @Body
    @HTTP(method = "DELETE", path = "/api/manager/ibeacon_settings/{id}", hasBody = true)
    Single<RequestResult<BeaconDeleteResult>> deleteBeacon(@Path("id") String id, @Body BeaconSetting beaconSetting);

    @GET("/api/registrations/manager_profile")
    Single<RequestResult<ManagerProfile>> getManagerProfile(@Query("token") String token);

    /**
     * Returns the venue, location and beacon tree that BeaconsData models.
     */
    @GET("/api/manager/ibeacon_settings")
    Single<RequestResult<BeaconsData>> getBeacons(@Query("token") String token);

    /**
     * RegisterUser keeps its fields private, so they reach the server only through Gson
     * serialisation of the body.
     */
    @POST("/api/registrations")
    Single<RequestResult<RegisterResult>> register(@Body RegisterUser registerUser);

    @POST("/api/volunteer/check_in")
    Single<RequestResult<CheckInResult>> checkIn(@Body CheckIn checkIn);

    @GET("/api/volunteer/shifts")
    Single<RequestResult<ShiftResult>> loadShifts(@Query("token") String token);

    /**
     * This path and the three below have no leading slash, so Retrofit resolves them against the
     * base URL's path rather than the host root; the two forms give the same URL only when the
     * base URL has no path.
     */
    @POST("api/volunteer/coupons")
    Single<RequestResult<CouponResult>> getCoupons(@Body CouponData couponData);

    /**
     * Uses the same method and path as changeShiftStatus; the two requests differ only in that
     * this one sends the token as a query parameter with no body, while changeShiftStatus sends a
     * ShiftStatus body.
     */
    @POST("api/manager/shifts")
    Single<RequestResult<ManagerShiftResult>> getManagerShifts(@Query("token") String token);

    @POST("api/manager/shifts")
    Single<RequestResult<ShiftStatusChangeResult>> changeShiftStatus(@Body ShiftStatus shiftStatus);

    /**
     * shiftId fills the {shift_id} segment, so shiftId 42 requests api/manager/shifts/42 with the
     * token appended as a query parameter.
     */
    @POST("api/manager/shifts/{shift_id}")
    Single<RequestResult<ManagerShiftDetailResult>> getManagerShift(@Path("shift_id") String shiftId,
                                                                    @Query("token") String token);

}
