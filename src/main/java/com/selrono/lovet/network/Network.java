/*
 * Gives the whole app one Retrofit-backed BaseApi, created lazily under the class lock by getApi
 * and reused afterwards. Replies go from OkHttp to the converter from ResultConverterFactory,
 * which reads the body text, decrypts it, parses it with Gson and always closes the body. The
 * RxJava adapter then wraps the calls in observables.
 */
package com.selrono.lovet.network;

import com.selrono.base.network.NetWordResult;
import com.selrono.base.utils.GsonUtil;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * Builds the BaseApi once, on first use, against BaseApi.Api.BASE_API_TICK (the manifest's "URL").
 * Every reply body is encrypted JSON: it is decrypted with NetWorkStringUtil.responseString and
 * parsed into a NetWordResult.
 */
public class Network {
    /**
     * Written only inside the synchronized getApi, so concurrent first calls build it just once.
     */
    private static BaseApi api;

    public static synchronized BaseApi getApi() {
        if (api == null) {
            // Read only on the first call; a later change to the constant does not reach the
            // cached api.
            String baseUrl = BaseApi.Api.BASE_API_TICK;
            // Retrofit wants the base to end in "/"; the API paths are absolute, so only the host
            // part of the base is used.
            if (!baseUrl.endsWith("/")) {
                baseUrl = baseUrl + "/";
            }
            api = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(new OkHttpClient())
                    .addConverterFactory(new ResultConverterFactory())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build()
                    .create(BaseApi.class);
        }
        return api;
    }

    private static class ResultConverterFactory extends Converter.Factory {
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            // Returning null lets Retrofit try the next factory. No other factory is added, so
            // only NetWordResult replies can be converted.
            if (type != NetWordResult.class) {
                return null;
            }
            return new Converter<ResponseBody, NetWordResult>() {
                @Override
                public NetWordResult convert(ResponseBody body) throws IOException {
                    try {
                        String json = NetWorkStringUtil.responseString(body.string());
                        NetWordResult result = GsonUtil.GsonToBean(json, NetWordResult.class);
                        // An empty or null parse becomes an IOException, which reaches RxJava
                        // subscribers through onError.
                        if (result == null) {
                            throw new IOException("服务器返回为空");
                        }
                        return result;
                    } finally {
                        // Closing in finally releases the connection even when decryption or
                        // parsing throws.
                        body.close();
                    }
                }
            };
        }
    }
}
