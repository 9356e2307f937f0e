/*
 * Adds a fixed set of headers to every request that passes through an OkHttp client: content and
 * connection headers, plus channel, app version, device, login and location values captured when
 * the interceptor is built.
 */
package com.api.core.net;

import okhttp3.Interceptor;
import okhttp3.Response;

import java.io.IOException;

/**
 * Description:统一设置header
 */
public class HeaderInterceptor implements Interceptor {

    /**
     * No method here changes these fields after construction, so a new token, user or location
     * needs a new interceptor on the client.
     */
    private String qudao="";//渠道号
    private String version="";//app版本号
    private String deviceNo="";
    private String token="";
    private String userId="";
    private double lat = 0 ;
    private double lon = 0 ;
    private String pkgName="";//包名

    /**
     * With this constructor every string header is sent empty, and lat and lon go out as "0.0".
     */
    public HeaderInterceptor() {

    }

    public HeaderInterceptor(String qudao, String version, String deviceNo, String userId, String token, double lat, double lon, String pkgName) {
        this.qudao = qudao;
        this.version = version;
        this.deviceNo = deviceNo;
        this.token = token;
        this.userId = userId;
        this.lat = lat;
        this.lon = lon;
        this.pkgName = pkgName;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // header() replaces any value of the same name the request already had instead of adding a
        // second one. OkHttp rejects a null header value, so none of the string fields may be
        // null.
        return chain.proceed(chain.request().newBuilder()
                .header("Content-Type","application/x-www-form-urlencoded; charset=UTF-8")
                .header("Connection","keep-alive")
                .header("Accept","application/json;charset=UTF-8")
                .header("qudao",qudao)//渠道号
                .header("version",version)//版本号
                .header("deviceNo",deviceNo)
                .header("token",token)//登录用户的token
                .header("userId",userId)//登陆用户userid
                .header("lat",lat + "")
                .header("lon",lon + "")
                .header("pkgName",pkgName)
                .build());
    }

    @Override
    public String toString() {
        return "HeaderInterceptor{" +
                "qudao='" + qudao + '\'' +
                ", version='" + version + '\'' +
                ", deviceNo='" + deviceNo + '\'' +
                ", token='" + token + '\'' +
                ", userId='" + userId + '\'' +
                ", lat=" + lat +
                ", lon=" + lon +
                ", pkgName=" + pkgName +
                '}';
    }
}
