/*
 * Lazily builds one shared Retrofit UrlPath API against Config.getsBaseUrl(). It runs on a static
 * OkHttpClient with 20-second connect, read and write timeouts. An interceptor adds device,
 * version, channel, user-agent, token, appid and sysCode headers to every request. Header values
 * are read from Config on each request, so a later token change takes effect without rebuilding
 * the client.
 */
package com.synovo.lb.http;

import com.synovo.lb.config.Config;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class NetWork {
    private static UrlPath urlPath;

    /**
     * Built once when the class loads and shared by every call made through the cached UrlPath.
     */
    private static OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .connectTimeout(20 * 1000, TimeUnit.MILLISECONDS)
            .readTimeout(20 * 1000, TimeUnit.MILLISECONDS)
            .writeTimeout(20 * 1000, TimeUnit.MILLISECONDS)
            .addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    // A null token is sent as an empty header value, because OkHttp's addHeader
                    // rejects null values.
                    return chain.proceed(chain.request().newBuilder()
                            .addHeader("device", "Android" + Config.getsOsVersion())        //设备OS版本
                            .addHeader("version", "" + Config.getsVersionCode())        //版本号
                            .addHeader("channel", Config.getsChannel())        //应用渠道
                            .addHeader("user-agent", Config.getsOsModel())   //设备型号
                            .addHeader("token", Config.getsToken() != null ? Config.getsToken() : "")//用token校验用户
                            .addHeader("appid", Config.AppId) //appid
                            .addHeader("sysCode", "app") //系统码

                            .build());
                }
            })

            .build();


    /**
     * The first call builds and caches the API, and later calls return the cached one. The base
     * URL is read only on that first build, so later changes to it in Config are not picked up.
     */
    public static UrlPath getAbkApi() {
        if (urlPath == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .client(okHttpClient)
                    .baseUrl(Config.getsBaseUrl())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            urlPath = retrofit.create(UrlPath.class);
        }

        return urlPath;
    }
}
