/*
 * Retrofit client for the video server's three GET endpoints, built once per process from the
 * api_base_url string with Gson parsing and RxJava 2 call adapters. Each public method takes an
 * Observable from Api and hands it to subscribe, which runs the request on an io thread, delivers
 * on the main thread and adds the Disposable to the caller's list so the caller can dispose it.
 * Results go to ResponseCallback.deliver and errors to fail, so callers implement only onSuccess
 * and onError.
 */
package com.nornenix.quping.network;

import android.content.Context;

import com.nornenix.quping.R;
import com.nornenix.quping.bean.ResponseData;
import com.nornenix.quping.bean.UpGradeInfo;
import com.nornenix.quping.bean.VideoListsInfo;
import com.nornenix.quping.bean.VideoTypeInfo;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * Calls of the video server. The base URL is the string resource api_base_url. Each call runs
 * on an io thread, answers on the main thread and adds its Disposable to the caller's list.
 */
public class ApiClient {

    private static ApiClient instance;
    private final Api api;

    /**
     * Retrofit builds the implementation of this interface; the relative paths resolve against the
     * base URL, which Retrofit requires to end with a slash.
     */
    interface Api {
        @GET("api/video/types")
        Observable<ResponseData<VideoTypeInfo>> getVideoTypes();

        /**
         * Each map entry becomes one query parameter, so {"a": "1"} requests api/video/list?a=1.
         */
        @GET("api/video/list")
        Observable<ResponseData<VideoListsInfo>> getVideoList(@QueryMap Map<String, String> map);

        /**
         * Unlike the other two calls, this answer is parsed directly as UpGradeInfo, without the
         * ResponseData envelope.
         */
        @GET("api/upgrade")
        Observable<UpGradeInfo> getUpgradeInfo();
    }

    private ApiClient(Context context) {
        api = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.api_base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(Api.class);
    }

    /**
     * Only the first caller's context is used to read the base URL; every later caller shares that
     * client.
     */
    public static synchronized ApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new ApiClient(context);
        }
        return instance;
    }

    public void getVideoTypes(List<Disposable> subscriptions, ResponseCallback<ResponseData<VideoTypeInfo>> callback) {
        subscribe(api.getVideoTypes(), subscriptions, callback);
    }

    public void getVideoList(List<Disposable> subscriptions, Map<String, String> map, ResponseCallback<ResponseData<VideoListsInfo>> callback) {
        subscribe(api.getVideoList(map), subscriptions, callback);
    }

    public void getUpgradeInfo(List<Disposable> subscriptions, ResponseCallback<UpGradeInfo> callback) {
        subscribe(api.getUpgradeInfo(), subscriptions, callback);
    }

    private <T> void subscribe(Observable<T> observable, List<Disposable> subscriptions, final ResponseCallback<T> callback) {
        subscriptions.add(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<T>() {
                    @Override
                    public void accept(T t) {
                        callback.deliver(t);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) {
                        callback.fail(t);
                    }
                }));
    }
}
