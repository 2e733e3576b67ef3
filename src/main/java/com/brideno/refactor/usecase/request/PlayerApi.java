/*
 * Retrofit service for the player's calls: the file lists of a video source and plain GETs to any
 * URL. create builds a fresh client each time, with callbacks posted through a Handler on the main
 * looper. Two converter factories split the work: Object results are read as a capped text prefix
 * by head, and every other type is parsed as JSON by Gson.
 */
package com.brideno.refactor.usecase.request;

import android.os.Handler;
import android.os.Looper;

import com.brideno.core.File;
import com.brideno.core.IntegrationVidApp;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.ResponseBody;
import okio.BufferedSource;
import retrofit2.Call;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/** The player's server calls. Callbacks come back on the main thread. */
public interface PlayerApi {

    /** The video files of a VHX or JW Player source ("VHX" or "JWPlayer"). */
    @GET("{appId}/videos/{sourceId}/files")
    Call<List<File>> getFiles(@Path("appId") String appId, @Path("sourceId") String sourceId, @Query("source") String source);

    /** Any URL, the start of its body (up to 64 KB) kept as text. */
    @GET
    Call<Object> get(@Url String url);

    static Retrofit retrofit() {
        // Posting each callback to this handler is what delivers results on the main thread.
        Handler main = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(IntegrationVidApp.apiBaseURL)
                .callbackExecutor(main::post)
                .addConverterFactory(new Converter.Factory() {
                    @Override
                    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
                        return type == Object.class ? PlayerApi::head : null;
                    }
                })
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * try-with-resources closes the body even when reading fails, which frees the connection.
     */
    static String head(ResponseBody body) throws IOException {
        try (ResponseBody b = body) {
            BufferedSource source = b.source();
            // Buffers up to 64 KB or until the body ends, so the whole body is never pulled in: a
            // 10 KB playlist is read in full, while a 1 MB body gives only its first 65536 bytes.
            source.request(65536);
            return source.buffer().readUtf8(Math.min(source.buffer().size(), 65536));
        }
    }

    static PlayerApi create() {
        return retrofit().create(PlayerApi.class);
    }
}
