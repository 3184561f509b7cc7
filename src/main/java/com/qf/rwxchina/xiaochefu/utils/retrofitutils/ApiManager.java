/*
 * Sends GET, form POST and multipart POST requests through a Retrofit interface built per instance
 * over one shared OkHttpClient, and turns each reply into a call on the instance's StringCallBack.
 * Each public request method first adds uid and token from SharedUserUtils. It then hands the Rx
 * call to send, which optionally shows a progress dialog, parses the envelope on the IO scheduler
 * and switches to the main looper for the callback. The shared client's interceptor reads the
 * xiaochefu.server property on each request, so setting it later takes effect from the next
 * request on.
 */
package com.qf.rwxchina.xiaochefu.utils.retrofitutils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qf.rwxchina.xiaochefu.HttpPath;
import com.qf.rwxchina.xiaochefu.utils.retrofitutils.callback.StringCallBack;
import com.qf.rwxchina.xiaochefu.utils.retrofitutils.entity.PageInfo;
import com.qf.rwxchina.xiaochefu.utils.sharedutils.SharedUserUtils;
import com.sinata.rwxchina.retrofitutils.exception.ApiException;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Requests to the server, relative to HttpPath.BASEURL or the given base URL. Every request also
 * carries the session's uid and token. Replies are the envelope
 * {"code":0,"msg":"...","data":...,"pageInfo":{"page":1,"isMore":1}} and reach the callback on
 * the main thread after the call returns.
 */
public class ApiManager {

    /**
     * When this system property is set (e.g. http://127.0.0.1:8089), every request goes to its
     * scheme, host and port instead; path and query stay.
     */
    private static final String SERVER_PROPERTY = "xiaochefu.server";
    /**
     * Created lazily under the class lock by getClient and then shared by ApiManager instances,
     * ImageUtils and AppUpdateUtils, so they all go through one interceptor.
     */
    private static OkHttpClient client;

    private final Context context;
    private final StringCallBack callBack;
    private final Api api;

    private interface Api {
        @GET
        Observable<ResponseBody> get(@Url String path, @QueryMap Map<String, String> params);

        @FormUrlEncoded
        @POST
        Observable<ResponseBody> post(@Url String path, @FieldMap Map<String, String> params);

        @Multipart
        @POST
        Observable<ResponseBody> postFile(@Url String path, @PartMap Map<String, RequestBody> parts);
    }

    public ApiManager(Context context, StringCallBack callBack) {
        this(HttpPath.BASEURL, context, callBack);
    }

    public ApiManager(String baseUrl, Context context, StringCallBack callBack) {
        this.context = context;
        this.callBack = callBack;
        // createWithScheduler(Schedulers.io()) subscribes each call on the IO scheduler, so both
        // the request and the body parsing in send's map run off the main thread.
        api = new Retrofit.Builder().baseUrl(baseUrl).client(getClient())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build().create(Api.class);
    }

    /**
     * The shared client; it applies the xiaochefu.server setting.
     */
    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    HttpUrl server = HttpUrl.parse(System.getProperty(SERVER_PROPERTY, ""));
                    if (server != null) {
                        HttpUrl url = request.url().newBuilder().scheme(server.scheme())
                                .host(server.host()).port(server.port()).build();
                        request = request.newBuilder().url(url).build();
                    }
                    return chain.proceed(request);
                }
            }).build();
        }
        return client;
    }

    /**
     * GET with the loading dialog.
     */
    public void get(String path, Map<String, String> params) {
        get(path, true, params);
    }

    /**
     * GET; showLoading false shows no dialog.
     */
    public void get(String path, boolean showLoading, Map<String, String> params) {
        send(path, api.get(path, withSession(params)), showLoading);
    }

    /**
     * POST as form fields.
     */
    public void post(String path, Map<String, String> params) {
        send(path, api.post(path, withSession(params)), true);
    }

    /**
     * Multipart POST: the params become text parts beside the given file parts.
     */
    public void postFile(String path, Map<String, String> params, Map<String, RequestBody> files) {
        // LinkedHashMap keeps the text fields ahead of the files in insertion order; a file key
        // equal to a field name replaces that field.
        Map<String, RequestBody> parts = new LinkedHashMap<>();
        for (Map.Entry<String, String> entry : withSession(params).entrySet()) {
            parts.put(entry.getKey(), RequestBody.create(MediaType.parse("text/plain"), entry.getValue()));
        }
        parts.putAll(files);
        send(path, api.postFile(path, parts), true);
    }

    private Map<String, String> withSession(Map<String, String> params) {
        // Copies params, so the caller's map is not changed and must not be null; uid and token
        // overwrite any same-named keys the caller passed.
        Map<String, String> map = new HashMap<>(params);
        map.put("uid", SharedUserUtils.getUid(context));
        map.put("token", SharedUserUtils.getToken(context));
        return map;
    }

    /**
     * Envelope fields in the order the callback takes them.
     */
    private static class Reply {
        String data;
        int code;
        String msg;
        PageInfo pageInfo;
    }

    private void send(final String path, Observable<ResponseBody> call, boolean showLoading) {
        // The dialog exists only when requested and the context is a live activity; otherwise it
        // is null, which dismiss accepts.
        final ProgressDialog dialog = showLoading ? showDialog() : null;
        call.map(new Func1<ResponseBody, Reply>() {
            @Override
            public Reply call(ResponseBody body) {
                try {
                    return parse(body.string());
                } catch (IOException e) {
                    // Wrapping the IOException sends a failed body read to onError, like any
                    // network failure.
                    throw new RuntimeException(e);
                }
            }
        }).observeOn(AndroidSchedulers.from(Looper.getMainLooper())).subscribe(new Subscriber<Reply>() {
            @Override
            public void onNext(Reply reply) {
                // Dismissed first, so the dialog closes even when the callback throws.
                dismiss(dialog);
                try {
                    callBack.onResultNext(reply.data, path, reply.code, reply.msg, reply.pageInfo);
                } catch (Exception e) {
                    // Exceptions from the callback, such as a JSON error in the caller's own
                    // parsing, go to onResultError with code -1 instead of into RxJava.
                    callBack.onResultError(new ApiException(e, -1, "reply not handled: " + e), path);
                }
            }

            @Override
            public void onError(Throwable e) {
                dismiss(dialog);
                callBack.onResultError(new ApiException(e, -1, "request failed: " + e), path);
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    private static Reply parse(String body) {
        JsonObject json = JsonParser.parseString(body).getAsJsonObject();
        Reply reply = new Reply();
        // A body that is not a JSON object, or that lacks a numeric code, throws here and reaches
        // onError as a failed request.
        reply.code = json.get("code").getAsInt();
        reply.msg = isAbsent(json.get("msg")) ? "" : json.get("msg").getAsString();
        JsonElement data = json.get("data");
        // e.g. "data":"ok" gives ok, "data":{"id":1} gives {"id":1}, and a missing or null data
        // gives "".
        reply.data = isAbsent(data) ? "" : data.isJsonPrimitive() ? data.getAsString() : data.toString();
        JsonElement page = json.get("pageInfo");
        // A new Gson per reply fills PageInfo's fields by name; a pageInfo that is missing or is
        // not an object yields null.
        reply.pageInfo = page != null && page.isJsonObject() ? new Gson().fromJson(page, PageInfo.class) : null;
        return reply;
    }

    private static boolean isAbsent(JsonElement element) {
        return element == null || element.isJsonNull();
    }

    private ProgressDialog showDialog() {
        // A dialog needs an activity window, so an application context or a finishing activity
        // gets none.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return null;
        }
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("加载中...");
        dialog.show();
        return dialog;
    }

    private static void dismiss(ProgressDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
