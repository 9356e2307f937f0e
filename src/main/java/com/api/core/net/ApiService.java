/*
 * Declares the Retrofit endpoints the app calls for sign-up, login, profile and contact editing,
 * payout accounts, loan requests and start-up configuration. Each method only builds a
 * Call<NResult>. Nothing goes over the network until the caller runs execute or enqueue on that
 * call, and every reply arrives in the same NResult wrapper. POST methods take a RequestBody the
 * caller has already encoded, while GET methods carry at most one query parameter. The relative
 * paths resolve against the base URL of the Retrofit instance that creates this interface.
 */
package com.api.core.net;

import com.api.core.net.bean.NResult;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiService {

    /**
     * 发送验证码
     */
    @POST("api/v2/User/GetVerificateCode")
    Call<NResult> getVerificateCode(@Body RequestBody params);

    /**
     * 注册用户信息
     */
    @POST("api/v2/User/UserRegister")
    Call<NResult> userRegister(@Body RequestBody params);

    /**
     * 获取用户信息,包含详情
     */
    @POST("api/v2/User/GetUserAllInfoV3")
    Call<NResult> getUserAllInfoV3(@Body RequestBody params);

    /**
     * 保存用户联系人信息
     */
    @POST("api/v2/User/PostUserContacts")
    Call<NResult> postUserContacts(@Query("userId") int userId, @Body RequestBody params);

    /**
     * 保存信息
     */
    @POST("api/v2/User/EditUserContactInfo")
    Call<NResult> editUserContactInfo(@Body RequestBody params);

    /**
     * 保存用户照片信息
     */
    @POST("api/v2/User/EditUserPhotos")
    Call<NResult> editUserPhotos(@Body RequestBody params);

    /**
     * 保存用户个人信息
     */
    @POST("api/v2/User/EditUserPersonalInfo")
    Call<NResult> editUserPersonalInfo(@Body RequestBody params);

    /**
     * 保存客户工作信息
     */
    @POST("api/v2/User/EditUserWorkingInfo")
    Call<NResult> editUserWorkingInfo(@Body RequestBody params);

    /**
     * 用户登录
     */
    @POST("api/v2/User/UserLogin")
    Call<NResult> userLogin(@Body RequestBody params);

    /**
     * 获取用户收款账户信息
     */
    @POST("api/v2/User/GetUserBankInfo")
    Call<NResult> getUserBankInfo(@Body RequestBody params);

    /**
     * 新建收款账号
     */
    @POST("api/v2/User/SaveUserBankInfo")
    Call<NResult> saveUserBankInfo(@Query("userId") int userId, @Body RequestBody params);

    /**
     * 提交借款申请
     */
    @POST("api/v2/Debit/SubmitDebitRequestByNoCallLog")
    Call<NResult> submitDebitRequestByNoCallLog(@Body RequestBody params);

    /**
     * 借款记录查询
     */
    @POST("api/v2/Debit/GetUserDebitRecords")
    Call<NResult> getUserDebitRecords(@Body RequestBody params);

    /**
     * 获取STS token
     */
    @POST("api/v2/Main/GetStsToken")
    Call<NResult> getStsToken(@Body RequestBody params);

    /**
     * 首页初始化数据
     */
    @GET("api/v2/Main/GetInitDebitStyleV4")
    Call<NResult> getInitDebitStyleV4(@Query("debitStyleVersion") String debitStyleVersion);

    /**
     * 用户借款提醒
     */
    @GET("api/v2/Main/GetUserDebitAttention")
    Call<NResult> getUserDebitAttention(@Query("userId") int userId);

    /**
     * 获取init数据，app配置
     */
    @GET("api/v2/Main/GetInitAppConfig")
    Call<NResult> getInitAppConfig();
    /**
     * 公告
     */
    @GET("api/v2/Main/GetNotices")
    Call<NResult> getNotices();

    /**
     * 收款银行码
     */
    @GET("api/v2/Main/GetBankCodes")
    Call<NResult> getBankCodes();

    /**
     * 选项汇总
     */
    @GET("api/v2/Main/GetSelection")
    Call<NResult> getSelection();

    /**
     * slogen
     */
    @GET("api/v2/Main/GetInitSlogen")
    Call<NResult> getInitSlogen();

    /**
     * 提交用户位置信息
     */
    @POST("api/v2/User/PostUserLocation")
    Call<NResult> postUserLocation(@Query("userId") int userId, @Body RequestBody params);

}
