/*
 * Rewrites each outgoing OkHttp request. intercept adds a JSON content type and an Authorization
 * header carrying the stored token, and for GET and POST it swaps in the URL from buildSignedUrl.
 * That method appends device, app, location and user query parameters. signUrl then hashes the
 * finished query, plus the body text from readBody for POST, and appends the digest as sign.
 * Requests with any other method keep their URL and get only the headers.
 */
package com.lornevel.parentxstudy.parentlibs.request;

import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.lornevel.library.util.LogUtil;
import com.lornevel.library.util.Md5Util;
import com.lornevel.parentxstudy.parentlibs.base.BaseApplication;
import com.lornevel.parentxstudy.parentlibs.utils.DeviceUtils;
import com.lornevel.parentxstudy.parentlibs.utils.PreferenceUtils;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

public class RequestInterceptor implements Interceptor {

    /**
     * lat and lng are static, so every instance shares one value. OkHttp's addQueryParameter
     * accepts a null value and then writes the name alone.
     */
    private static String lat;
    private static String lng;
    public String deviceBrand;// 机型
    /**
     * Read from preferences only once, in the constructor, so an existing instance never sees a
     * later change to the stored IP.
     */
    public String publicIp;// IP地址
    public String osVersion;// 系统版本号
    public String appVersion;// app版本号

    /**
     * Brand, IP, API level and version name are captured once here. deviceId, platform, timestamp,
     * location and user data are read again on each request.
     */
    public RequestInterceptor() {
        this.deviceBrand = DeviceUtils.getDeviceBrand(BaseApplication.getInstance());
        this.publicIp = PreferenceUtils.getString("PUBLIC_IP_KEY");
        this.osVersion = Build.VERSION.SDK_INT + "";
        this.appVersion = DeviceUtils.getVersionName();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // addHeader appends rather than replaces, so a request that already carries either header
        // ends up with two values. The token is read per request, so a login or logout applies to
        // the next call.
        Request.Builder newRequestBuilder = request.newBuilder()
                .addHeader("Content-Type", "application/json; charset=UTF-8")
                .addHeader("Authorization", "Basic " + UserInfo.getInstance().getToken());
        if (TextUtils.equals(request.method(), "GET")) {
            newRequestBuilder.url(buildSignedUrl(request));
        } else if (TextUtils.equals(request.method(), "POST")) {
            newRequestBuilder.url(buildSignedUrl(request));
        }
        // The rebuilt request, not the original, continues down the chain, so later interceptors
        // see the added headers and parameters.
        return chain.proceed(newRequestBuilder.build());
    }

    private HttpUrl buildSignedUrl(Request request) {
        // New parameters go after any already in the URL, in this fixed order. The signature
        // covers the query in that order.
        HttpUrl url = request.url();
        // url加上公共参数
        HttpUrl.Builder builder = url.newBuilder()
                .addQueryParameter("os", "android")
                .addQueryParameter("osVersion", osVersion)
                .addQueryParameter("deviceBrand", deviceBrand)
                .addQueryParameter("appVersion", appVersion)
                .addQueryParameter("ip", publicIp)
                .addQueryParameter("lng", lng)
                .addQueryParameter("lat", lat)
                .addQueryParameter("deviceId", Settings.Secure.getString(BaseApplication.getInstance().getContentResolver(),
                        Settings.Secure.ANDROID_ID))
                .addQueryParameter("platform", String.valueOf(BaseApplication.getInstance().getAppId()))
                .addQueryParameter("appType", "4")
                .addQueryParameter("timestamp", System.currentTimeMillis() + "");
        // userno and token are left out rather than sent empty when the stored value is null or
        // empty.
        if (!TextUtils.isEmpty(UserInfo.getInstance().getLoginNo())) {
            builder.addQueryParameter("userno", UserInfo.getInstance().getLoginNo());
        }
        if (!TextUtils.isEmpty(UserInfo.getInstance().getToken())) {
            builder.addQueryParameter("token", UserInfo.getInstance().getToken());
        }
        // Only POST bodies enter the signature. GET passes null, which signUrl treats like an
        // empty body.
        return signUrl(builder.build(), "POST".equals(request.method()) ? readBody(request.body()) : null);
    }

    /**
     * 给url加上签名，返回拼接了sign的url
     */
    private HttpUrl signUrl(HttpUrl httpUrl, String requestBody) {
        // 取出query
        String query = httpUrl.url().getQuery();
        // query含token，只记录路径
        LogUtil.infoWithTag("tag", httpUrl.encodedPath());
        // For the query a=1&b=2 and the body {"id":5}, the hashed text is a=1&b=2{"id":5} followed
        // by the constant; with no body it is a=1&b=2 plus the constant. getQuery returns the
        // encoded query, and because timestamp changes every millisecond, sign differs on each
        // call.
        String toSignStr;
        if (!TextUtils.isEmpty(requestBody)) {
            toSignStr = query + requestBody + "YOUR_APP_SECRET";
        } else {
            toSignStr = query + "YOUR_APP_SECRET";
        }
        String signResult = Md5Util.encode(toSignStr);
        // sign is appended after hashing, so it is not part of its own input. A parameter added
        // after this point would fall outside the signature.
        return httpUrl.newBuilder().addQueryParameter("sign", signResult).build();
    }

    /**
     * 读取RequestBody的内容
     */
    private String readBody(RequestBody requestBody) {
        // This initial value is returned if writing the body throws, and it is then hashed as if
        // it were the body.
        String body = "did not work";
        try {
            Buffer requestBuffer = new Buffer();
            if (requestBody != null) {
                requestBody.writeTo(requestBuffer);
                body = requestBuffer.readUtf8();
            } else {
                // A missing body gives an empty string, which signUrl treats as no body.
                body = "";
            }
        } catch (IOException e) {
        }
        return body;
    }

}
