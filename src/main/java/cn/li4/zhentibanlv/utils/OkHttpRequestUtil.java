/*
 * Sends every request asynchronously through one shared OkHttpClient and posts each answer to the
 * activity's UI thread with deliver. Form and multipart bodies get the caller's fields plus the
 * stored credentials from withCredentials, and their URL is baseUrl() plus the caller's path.
 * postForJson turns transport errors, non-2xx statuses and unparsable bodies into the failure()
 * envelope, so JSON callers get an answer for each of these outcomes. downloadPost saves a file
 * body through fileName and save, passes a JSON body through as the answer, and uses the same
 * envelope for errors; download, by contrast, only logs its errors.
 */
package cn.li4.zhentibanlv.utils;

import android.app.Activity;
import android.os.Environment;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.li4.lib_base.config.UrlConfig;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app's HTTP helper. Posts go to {@link UrlConfig#BASE_URL} plus a relative "Controller/action"
 * path, carry the stored session_key and user_token, and hand the parsed JSON response to the
 * callback on the UI thread. Downloads save the file and answer {"path": localFile}.
 * The system property "ztbl.server" (e.g. http://127.0.0.1:8080) replaces scheme, host and port
 * of the base URL.
 */
public class OkHttpRequestUtil {

    /**
     * The property is read on each baseUrl() call, so setting it at runtime affects every later
     * request.
     */
    private static final String SERVER_PROPERTY = "ztbl.server";

    private static final OkHttpRequestUtil INSTANCE = new OkHttpRequestUtil();

    /**
     * The client is shared by all requests, so they reuse one connection pool and dispatcher.
     */
    private final OkHttpClient client = new OkHttpClient();

    public static OkHttpRequestUtil getInstance() {
        return INSTANCE;
    }

    /**
     * The one callback: every nested type below is this callback under the name its callers use.
     */
    public interface ICallBack {
        void onResponse(JSONObject json);
    }

    /**
     * The default onResponse forwards to onCallback, which stays the single abstract method, so a
     * lambda passed for this type implements onCallback. The other renamed callbacks below work
     * the same way.
     */
    public interface FormPostCallbackListener extends ICallBack {
        void onCallback(JSONObject json);

        @Override
        default void onResponse(JSONObject json) {
            onCallback(json);
        }
    }

    /**
     * This type adds no method, so a lambda for it implements onResponse itself.
     */
    public interface OnOkRequestListener extends ICallBack {
    }

    public interface okCallback extends ICallBack {
        void onSuccess(JSONObject json);

        @Override
        default void onResponse(JSONObject json) {
            onSuccess(json);
        }
    }

    public interface NetRequestCallBack extends ICallBack {
        void success(JSONObject json);

        @Override
        default void onResponse(JSONObject json) {
            success(json);
        }
    }

    public interface OnHttpResponseListener extends ICallBack {
    }

    public interface ClientCallBack extends ICallBack {
    }

    /**
     * This name hides okhttp3.Callback inside the class, so the request code below must write
     * okhttp3.Callback in full.
     */
    public interface Callback extends ICallBack {
        void onSuccess(JSONObject json);

        @Override
        default void onResponse(JSONObject json) {
            onSuccess(json);
        }
    }

    public interface NetCallBack extends ICallBack {
        void onRel(JSONObject json);

        @Override
        default void onResponse(JSONObject json) {
            onRel(json);
        }
    }

    public interface PostDataCallBack extends ICallBack {
        void callBack(JSONObject json);

        @Override
        default void onResponse(JSONObject json) {
            callBack(json);
        }
    }

    public interface DataListener extends ICallBack {
        void response(JSONObject json);

        @Override
        default void onResponse(JSONObject json) {
            response(json);
        }
    }

    public interface JsonCallBack extends ICallBack {
        void setJson(JSONObject json);

        @Override
        default void onResponse(JSONObject json) {
            setJson(json);
        }
    }

    public interface onResponse extends ICallBack {
    }

    public interface requestDataListener extends ICallBack {
        void requestSuccess(JSONObject json);

        @Override
        default void onResponse(JSONObject json) {
            requestSuccess(json);
        }
    }

    public interface OnCallBack extends ICallBack {
        void callBack(JSONObject json);

        @Override
        default void onResponse(JSONObject json) {
            callBack(json);
        }
    }

    public interface CallBack extends ICallBack {
        void callBack(JSONObject json);

        @Override
        default void onResponse(JSONObject json) {
            callBack(json);
        }
    }

    public interface okHttpCallBack extends ICallBack {
        void runBack(JSONObject json);

        @Override
        default void onResponse(JSONObject json) {
            runBack(json);
        }
    }

    public interface OnHttpCallBack extends ICallBack {
        void httpCallBack(JSONObject json);

        @Override
        default void onResponse(JSONObject json) {
            httpCallBack(json);
        }
    }

    /**
     * UrlConfig.BASE_URL, with scheme, host and port taken from the "ztbl.server" property when it
     * is set.
     */
    public static String baseUrl() {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            return UrlConfig.BASE_URL;
        }
        // HttpUrl.get throws IllegalArgumentException for a value it cannot parse, and the
        // exception propagates out of whichever request method is building its URL.
        HttpUrl target = HttpUrl.get(server);
        // Only scheme, host and port are replaced, and BASE_URL's path stays. port() reports the
        // scheme's default when the property gives none, so a property without a port means 80 for
        // http or 443 for https, not BASE_URL's port.
        return HttpUrl.get(UrlConfig.BASE_URL).newBuilder()
                .scheme(target.scheme())
                .host(target.host())
                .port(target.port())
                .build()
                .toString();
    }

    public void formPost(Activity activity, String path, Map<String, ?> params, ICallBack callBack) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> entry : withCredentials(activity, params).entrySet()) {
            body.add(entry.getKey(), entry.getValue());
        }
        // path is appended as plain text, with no slash added or removed, so it must match how
        // BASE_URL ends.
        postForJson(activity, new Request.Builder().url(baseUrl() + path).post(body.build()).build(), callBack);
    }

    public void formFilePost(Activity activity, String path, String filePath, String fileKey, ICallBack callBack) {
        // With an empty field map, the multipart body carries only the credentials and the file.
        MultipartBody.Builder body = multipart(activity, new LinkedHashMap<>(), filePath, fileKey);
        postForJson(activity, new Request.Builder().url(baseUrl() + path).post(body.build()).build(), callBack);
    }

    public void formFilePostPdf(Activity activity, String path, String filePath, String fileKey,
                                String userId, String pid, ICallBack callBack) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("userId", userId);
        params.put("pid", pid);
        // Parts go in this order: userId, pid, session_key, user_token, then the file.
        MultipartBody.Builder body = multipart(activity, params, filePath, fileKey);
        postForJson(activity, new Request.Builder().url(baseUrl() + path).post(body.build()).build(), callBack);
    }

    /**
     * GET of an absolute URL, saved under the app's documents directory by the URL's file name.
     * Only a saved file is answered.
     */
    public void download(Activity activity, String url, ICallBack callBack) {
        Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.logE("download " + url + ": " + e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        LogUtil.logE("download " + url + ": HTTP " + r.code());
                        return;
                    }
                    // The body stream is handed to save, which closes it once the copy ends.
                    File file = save(activity, r.body().byteStream(), fileName(r, HttpUrl.get(url)));
                    deliver(activity, callBack, pathJson(file));
                } catch (IOException | JSONException e) {
                    LogUtil.logE("download " + url + ": " + e);
                }
            }
        });
    }

    /**
     * Posts the form like formPost; the answer is the file itself, saved and answered by its path.
     */
    public void downloadWithParam(Activity activity, String path, Map<String, ?> params, ICallBack callBack) {
        // A null ftype leaves the server's file name as it is.
        downloadPost(activity, path, params, null, callBack);
    }

    /**
     * As downloadWithParam; ftype (xlsx, doc, txt) is the saved file's extension.
     */
    public void downloadWord(Activity activity, String path, Map<String, ?> params, String ftype, ICallBack callBack) {
        downloadPost(activity, path, params, ftype, callBack);
    }

    private void downloadPost(Activity activity, String path, Map<String, ?> params, String ftype, ICallBack callBack) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> entry : withCredentials(activity, params).entrySet()) {
            body.add(entry.getKey(), entry.getValue());
        }
        Request request = new Request.Builder().url(baseUrl() + path).post(body.build()).build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(activity, callBack, failure());
            }

            @Override
            public void onResponse(Call call, Response response) {
                JSONObject result;
                try (Response r = response) {
                    // The content type is read once up front; below, it decides between a JSON
                    // envelope and a file.
                    MediaType type = r.body().contentType();
                    // Cases are checked in order: a non-2xx status is a failure, a subtype of
                    // exactly "json" (as in application/json) is an envelope, and anything else is
                    // saved. "problem+json" is a different subtype and would be saved as a file.
                    if (!r.isSuccessful()) {
                        result = failure();
                    } else if (type != null && "json".equals(type.subtype())) {
                        // An envelope instead of a file: the server refused, its msg says why.
                        result = new JSONObject(r.body().string());
                    } else {
                        String name = fileName(r, request.url());
                        if (ftype != null) {
                            // ftype is appended after a dot, so a name "report" with ftype "doc"
                            // is saved as "report.doc".
                            name = name + "." + ftype;
                        }
                        result = pathJson(save(activity, r.body().byteStream(), name));
                    }
                } catch (IOException | JSONException e) {
                    // This covers both a JSON envelope that fails to parse and a file that fails
                    // to save.
                    result = failure();
                }
                // Each handled path sets result, so the callback is answered exactly once.
                deliver(activity, callBack, result);
            }
        });
    }

    /**
     * Shared tail of formPost, formFilePost and formFilePostPdf.
     */
    private void postForJson(Activity activity, Request request, ICallBack callBack) {
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.logE(request.url() + ": " + e);
                deliver(activity, callBack, failure());
            }

            @Override
            public void onResponse(Call call, Response response) {
                JSONObject result;
                try (Response r = response) {
                    // The whole body is read as a string before the status is checked. A non-2xx
                    // body is dropped in favour of failure().
                    String body = r.body().string();
                    result = r.isSuccessful() ? new JSONObject(body) : failure();
                } catch (IOException | JSONException e) {
                    LogUtil.logE(request.url() + ": " + e);
                    result = failure();
                }
                deliver(activity, callBack, result);
            }
        });
    }

    /**
     * OkHttp runs its callbacks on worker threads, so every answer is moved onto the activity's UI
     * thread here.
     */
    private static void deliver(Activity activity, ICallBack callBack, JSONObject result) {
        activity.runOnUiThread(() -> callBack.onResponse(result));
    }

    /**
     * The envelope a failed request is answered with, so that callers close their dialogs and show
     * msg.
     */
    private static JSONObject failure() {
        // A new object is built on each call, so a caller that changes its answer does not affect
        // others.
        JSONObject json = new JSONObject();
        try {
            json.put("success", 0);
            json.put("msg", "网络请求失败，请稍后重试");
        } catch (JSONException ignored) {
        }
        return json;
    }

    private static JSONObject pathJson(File file) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("path", file.getAbsolutePath());
        return json;
    }

    /**
     * A copy of the caller's fields (values as strings) plus the stored credentials.
     */
    private static Map<String, String> withCredentials(Activity activity, Map<String, ?> params) {
        // A LinkedHashMap keeps the caller's order. Credentials are put last, so a caller field
        // named session_key or user_token is replaced by the stored value.
        Map<String, String> fields = new LinkedHashMap<>();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            // String.valueOf turns numbers and booleans into text and turns a null value into
            // "null".
            fields.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        fields.put("session_key", StorageUtil.get(activity, "session_key"));
        fields.put("user_token", StorageUtil.get(activity, "user_token"));
        return fields;
    }

    private static MultipartBody.Builder multipart(Activity activity, Map<String, String> params,
                                                   String filePath, String fileKey) {
        // FORM sets the multipart/form-data content type.
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> entry : withCredentials(activity, params).entrySet()) {
            body.addFormDataPart(entry.getKey(), entry.getValue());
        }
        File file = new File(filePath);
        // The part's file name is the last path element of filePath. The file is read when the
        // body is written, so a missing file fails the send and is answered with failure().
        body.addFormDataPart(fileKey, file.getName(),
                RequestBody.create(file, MediaType.get("application/octet-stream")));
        return body;
    }

    /**
     * The pattern matches quoted or bare names and stops at a quote or semicolon, so
     * filename="a.pdf" and filename=a.pdf both give a.pdf. The filename*= form does not match,
     * since * stands between the name and =.
     */
    private static final Pattern DISPOSITION_NAME = Pattern.compile("filename=\"?([^\";]+)\"?");

    /**
     * The name the server gives in Content-Disposition, else the URL's last path segment.
     */
    private static String fileName(Response response, HttpUrl url) {
        String disposition = response.header("Content-Disposition");
        if (disposition != null) {
            Matcher matcher = DISPOSITION_NAME.matcher(disposition);
            if (matcher.find()) {
                // getName keeps only the last path element, so a header name "x/y.pdf" is saved as
                // "y.pdf" inside the documents directory.
                return new File(matcher.group(1)).getName();
            }
        }
        // A URL ending in "/" has an empty last segment, hence "download".
        String segment = url.pathSegments().get(url.pathSize() - 1);
        return segment.isEmpty() ? "download" : segment;
    }

    private static File save(Activity activity, InputStream in, String name) throws IOException {
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        dir.mkdirs();
        // FileOutputStream truncates an existing file, so a later download with the same name
        // replaces it.
        File file = new File(dir, name);
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = input.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        }
        return file;
    }
}
