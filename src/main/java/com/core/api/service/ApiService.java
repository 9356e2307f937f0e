/*
 * Builds a Retrofit client whose OkHttp interceptor adds channel, app version, device id, user id,
 * token, location and package name, then offers one method per server call. Each public method
 * packs its arguments into a JSON body through body or json and hands the call to enqueue with the
 * type its data should become. enqueue unwraps the NResult envelope: a missing body, a non-zero
 * code or a transport failure reaches onError, and only code 0 reaches onResult. Header values are
 * read in the constructor, so an instance made before a login keeps the old user id and token.
 */
package com.core.api.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.api.core.net.HeaderInterceptor;
import com.api.core.net.ResultCallback;
import com.api.core.net.bean.BankCode;
import com.api.core.net.bean.DebitRequest;
import com.api.core.net.bean.DebitResult;
import com.api.core.net.bean.InitConfig;
import com.api.core.net.bean.NResult;
import com.api.core.net.bean.NoticeInfo;
import com.api.core.net.bean.OSSParams;
import com.api.core.net.bean.SelectItem;
import com.api.core.net.bean.UserAllInfo;
import com.api.core.net.bean.UserBankInfo;
import com.api.core.net.bean.UserContactInfo;
import com.api.core.net.bean.UserDebitRecord;
import com.api.core.net.bean.UserPersonalInfo;
import com.api.core.net.bean.UserSignUp;
import com.api.core.plugin.util.DeviceUtils;
import com.api.core.plugin.util.JsonHelper;
import com.app.bus.event.LoginExpiredEvent;
import com.core.data.manager.UserManager;
import com.google.gson.reflect.TypeToken;
import com.obrefen.match.MyApplication;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * Client of the loan API. Each instance sends the current user, token, device and location in
 * its headers; every answer reaches the callback on the main thread.
 */
public class ApiService {

    /**
     * The server; the system property "api.base.url", when set, points the app elsewhere.
     */
    public static String BASE_URL = "";

    public static final int CODE_SUCCESS = 0;
    /**
     * enqueue posts LoginExpiredEvent for this code and then still passes it to onError.
     */
    public static final int CODE_TOKEN_INVALID = -100001;
    /**
     * Given to onError when the request failed before any envelope came back.
     */
    public static final int CODE_NETWORK = -1;

    private static final String CHANNEL = "goreng";
    private static final MediaType JSON = MediaType.parse("application/json; charset=UTF-8");
    /**
     * All results go through this handler, so onResult and onError run on the main thread whatever
     * thread Retrofit answers on.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The Retrofit interface with the same simple name in another package, hence the full type
     * name.
     */
    private final com.api.core.net.ApiService api;

    public ApiService() {
        MyApplication app = MyApplication.getInstance();
        Context context = app.getApplicationContext();
        // User id and token become fixed strings from here on; a missing user or token is sent as
        // an empty token.
        HeaderInterceptor headers = new HeaderInterceptor(CHANNEL,
                String.valueOf(DeviceUtils.getVersionCode(context)), DeviceUtils.getDeviceNo(context),
                String.valueOf(UserManager.getUserId()),
                UserManager.getUser() == null || UserManager.getUser().getToken() == null ? "" : UserManager.getUser().getToken(),
                app.getLatitude(), app.getLongitude(), context.getPackageName());
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(headers).build();
        // The system property wins over BASE_URL; Retrofit's builder throws here if the chosen
        // value is not a valid http or https URL.
        api = new Retrofit.Builder()
                .baseUrl(System.getProperty("api.base.url", BASE_URL))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(com.api.core.net.ApiService.class);
    }

    public void login(String phone, String password, ResultCallback<UserSignUp> callback) {
        enqueue(api.userLogin(body("phone", phone, "password", password)), UserSignUp.class, callback);
    }

    public void sendVerifyCode(String phone, ResultCallback callback) {
        // Data is parsed as Object, so the raw callback gets whatever JSON value came back.
        enqueue(api.getVerificateCode(body("phone", phone)), Object.class, callback);
    }

    /**
     * Signs up a new phone, or sets a new password for a known one.
     */
    public void register(String phone, String password, String code, ResultCallback<UserSignUp> callback) {
        enqueue(api.userRegister(body("phone", phone, "password", password, "code", code)), UserSignUp.class, callback);
    }

    public void getAllUserInfo(int userId, ResultCallback<UserAllInfo> callback) {
        enqueue(api.getUserAllInfoV3(body("userId", userId)), UserAllInfo.class, callback);
    }

    public void updatePersonalInfo(int userId, UserPersonalInfo info, ResultCallback callback) {
        // Round-trips the bean through JSON into a mutable map of its non-null fields so userId
        // sits beside them in one flat object; all the bean's fields are text, so Gson keeps them
        // as strings rather than doubles.
        Map<String, Object> params = JsonHelper.fromJson(JsonHelper.toJson(info), new TypeToken<Map<String, Object>>() {
        }.getType());
        params.put("userId", userId);
        enqueue(api.editUserPersonalInfo(json(params)), Object.class, callback);
    }

    public void updateWorkInfo(int userId, String typeOfWork, String companyName, String address,
                               String companyPhone, ResultCallback callback) {
        // The four job values go flat beside userId, under the same names UserWorkingInfo's fields
        // carry.
        enqueue(api.editUserWorkingInfo(body("userId", userId, "typeOfWork", typeOfWork, "companyName", companyName,
                "address", address, "companyPhone", companyPhone)), Object.class, callback);
    }

    public void updateContactInfo(int userId, ArrayList<UserContactInfo> contacts, ResultCallback callback) {
        enqueue(api.editUserContactInfo(body("userId", userId, "contacts", contacts)), Object.class, callback);
    }

    public void uploadInfoList(List<Map<String, String>> infoList, ResultCallback callback) {
        // The list is the whole body, so it goes out as a JSON array of string maps, with no
        // userId added here.
        enqueue(api.editUserPhotos(json(infoList)), Object.class, callback);
    }

    public void getBankInfo(int userId, ResultCallback<UserBankInfo> callback) {
        enqueue(api.getUserBankInfo(body("userId", userId)), UserBankInfo.class, callback);
    }

    public void saveBankInfo(int userId, UserBankInfo info, ResultCallback<UserBankInfo> callback) {
        // userId is its own argument to the Retrofit method here, while the body is the whole
        // bean.
        enqueue(api.saveUserBankInfo(userId, json(info)), UserBankInfo.class, callback);
    }

    public void submitDebitRequest(int userId, String debitMoney, int debitPeriod, int bankId, String description,
                                   ResultCallback<DebitRequest> callback) {
        // debitMoney is sent as a JSON string, while period and bank id go as numbers.
        enqueue(api.submitDebitRequestByNoCallLog(body("userId", userId, "debitMoney", debitMoney,
                "debitPeriod", debitPeriod, "bankId", bankId, "description", description)), DebitRequest.class, callback);
    }

    public void getDebitRecords(int userId, ResultCallback<ArrayList<UserDebitRecord>> callback) {
        // The anonymous TypeToken subclass keeps the element type that erasure drops, so Gson
        // builds UserDebitRecord objects rather than maps.
        enqueue(api.getUserDebitRecords(body("userId", userId)), new TypeToken<ArrayList<UserDebitRecord>>() {
        }.getType(), callback);
    }

    /**
     * The record that needs the user's attention; its debitId is 0 when there is none.
     */
    public void getDebitRecord(int userId, ResultCallback<UserDebitRecord> callback) {
        enqueue(api.getUserDebitAttention(userId), UserDebitRecord.class, callback);
    }

    public void getStsToken(int userId, ResultCallback<OSSParams> callback) {
        enqueue(api.getStsToken(body("userId", userId)), OSSParams.class, callback);
    }

    public void getDebitStyle(String version, ResultCallback<DebitResult> callback) {
        enqueue(api.getInitDebitStyleV4(version), DebitResult.class, callback);
    }

    public void getAppConfig(ResultCallback<InitConfig> callback) {
        enqueue(api.getInitAppConfig(), InitConfig.class, callback);
    }

    public void getNotices(ResultCallback<List<NoticeInfo>> callback) {
        enqueue(api.getNotices(), new TypeToken<List<NoticeInfo>>() {
        }.getType(), callback);
    }

    /**
     * The banks a loan can be paid out to.
     */
    public void getUserStatus(ResultCallback<List<BankCode>> callback) {
        enqueue(api.getBankCodes(), new TypeToken<List<BankCode>>() {
        }.getType(), callback);
    }

    public void getSelectItems(ResultCallback<ArrayList<SelectItem>> callback) {
        enqueue(api.getSelection(), new TypeToken<ArrayList<SelectItem>>() {
        }.getType(), callback);
    }

    /**
     * The slogan image urls.
     */
    public void getStringArray(ResultCallback<String[]> callback) {
        enqueue(api.getInitSlogen(), String[].class, callback);
    }

    /**
     * A JSON object body from name, value pairs.
     */
    private static RequestBody body(Object... pairs) {
        // Reads arguments two at a time, name then value: body("userId", 7, "code", "x") gives an
        // object with userId 7 and code "x"; a repeated name keeps its last value, and a
        // non-String name or an odd count throws.
        Map<String, Object> params = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            params.put((String) pairs[i], pairs[i + 1]);
        }
        return json(params);
    }

    private static RequestBody json(Object content) {
        return RequestBody.create(JSON, JsonHelper.toJson(content));
    }

    private static <T> void enqueue(Call<NResult> call, final Type type, final ResultCallback<T> callback) {
        call.enqueue(new Callback<NResult>() {
            @Override
            public void onResponse(Call<NResult> call, Response<NResult> response) {
                // Retrofit gives no body for an unsuccessful HTTP status, so that status code and
                // reason go to onError instead.
                NResult result = response.body();
                if (result == null) {
                    deliverError(callback, response.code(), response.message());
                } else if (result.getCode() != CODE_SUCCESS) {
                    // The event is posted from Retrofit's callback thread, before the caller's
                    // onError is queued for the main thread.
                    if (result.getCode() == CODE_TOKEN_INVALID) {
                        EventBus.getDefault().post(new LoginExpiredEvent());
                    }
                    deliverError(callback, result.getCode(), result.getMessage());
                } else {
                    // The data element is written back to text and parsed into the requested type;
                    // missing or JSON-null data reaches onResult as null, still as a success.
                    final T data = result.getData() == null ? null
                            : JsonHelper.<T>fromJson(result.getData().toString(), type);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The success flag is always true on this path; failures never call
                            // onResult.
                            callback.onResult(true, data);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<NResult> call, Throwable t) {
                // Connection errors, timeouts and bodies the converter could not parse end here;
                // t.getMessage() may be null.
                deliverError(callback, CODE_NETWORK, t.getMessage());
            }
        });
    }

    /**
     * Takes the raw callback type so every caller can share it whatever its data type.
     */
    private static void deliverError(final ResultCallback callback, final int code, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(code, message);
            }
        });
    }
}
