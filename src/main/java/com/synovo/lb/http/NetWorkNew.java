/*
 * Third cached UrlPath API, bound to Config.getsBaseUrlNew(). It uses its own OkHttpClient with a
 * 30-second connect timeout and default read and write timeouts, plus the same header interceptor
 * as NetWork. The API is built lazily on the first getAbkApi call and reused after that.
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

public class NetWorkNew {
    private static UrlPath urlPath;

    /**
     * Only the connect timeout is set here, unlike NetWork's 20-second connect, read and write
     * limits.
     */
    private static OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .connectTimeout(30 * 1000, TimeUnit.MILLISECONDS)
            .addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    // The interceptor copies each request with the shared headers added. A null
                    // token becomes "" so that addHeader does not fail.
                    return chain.proceed(chain.request().newBuilder()
                            .addHeader("device", "Android" + Config.getsOsVersion())        //设备OS版本
                            .addHeader("version", "" + Config.getsVersionCode())        //版本号
                            .addHeader("channel", Config.getsChannel())        //应用渠道
                            .addHeader("user-agent", Config.getsOsModel())   //设备型号
                            .addHeader("token", Config.getsToken() != null ? Config.getsToken() : "")//用token校验用户
                            .addHeader("appid", Config.AppId) //appid
                            .addHeader("sysCode", "app")

                            .build());
                }
            })

            .build();

    /**
     * The first call fixes the base URL for the life of the cached API, and every later call
     * returns that same instance.
     */
    public static UrlPath getAbkApi() {
        if (urlPath == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .client(okHttpClient)
                    .baseUrl(Config.getsBaseUrlNew())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            urlPath = retrofit.create(UrlPath.class);
        }

        return urlPath;
    }
}
