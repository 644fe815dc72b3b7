/*
 * Runs an asynchronous OkHttp GET on the client's worker thread and streams the body into the
 * app-specific Downloads directory, named after the URL's last path segment. Progress reports are
 * limited to whole-percent steps, and each report and the final answer are posted with
 * runOnUiThread. Transport errors, non-2xx statuses and I/O or JSON errors all go through fail.
 * fail posts a done report of 0/0 just before the error envelope, so a progress display can finish
 * first.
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

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a file by absolute URL into the app's download directory, reporting progress, then
 * answers {"path": localFile}; a failed download ends the progress and answers
 * {"success":0,"msg":…}. Progress and the answer both arrive on the UI thread.
 */
public class OkHttpDownloadUtil {

    /**
     * There is one eager instance, so all downloads share a single client and its connection pool.
     */
    private static final OkHttpDownloadUtil INSTANCE = new OkHttpDownloadUtil();

    private final OkHttpClient client = new OkHttpClient();

    public static OkHttpDownloadUtil getInstance() {
        return INSTANCE;
    }

    public interface ProgressListener {
        void onProgress(long currentBytes, long totalBytes, boolean done);
    }

    public interface ICallBack {
        void onResponse(JSONObject json);
    }

    public void download(Activity activity, String url, ProgressListener progressListener, ICallBack callBack) {
        Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(activity, progressListener, callBack, "download " + url + ": " + e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the response on every path, including the early return
                // for a bad status.
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        fail(activity, progressListener, callBack, "download " + url + ": HTTP " + r.code());
                        return;
                    }
                    // contentLength is -1 when the server sends no length. In that case no percent
                    // is computed, and only the final report is sent.
                    long total = r.body().contentLength();
                    String name = request.url().pathSegments().get(request.url().pathSize() - 1);
                    File dir = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                    dir.mkdirs();
                    // A URL ending in "/" has an empty last segment, hence the fallback name. An
                    // existing file with the same name is overwritten.
                    File file = new File(dir, name.isEmpty() ? "download" : name);
                    try (InputStream in = r.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        long current = 0;
                        int percent = -1;
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                            current += len;
                            // One report per whole percent, not one per buffer.
                            int now = total > 0 ? (int) (current * 100 / total) : percent;
                            // With total 200000, the first 8192-byte buffer gives 8192*100/200000
                            // = 4, so the first report comes at 4%. Later buffers within the same
                            // percent send nothing.
                            if (now != percent) {
                                percent = now;
                                // current keeps changing, so the lambda captures this snapshot
                                // instead.
                                long read = current;
                                activity.runOnUiThread(() -> progressListener.onProgress(read, total, false));
                            }
                        }
                        long read = current;
                        // When the length is unknown, the bytes read stand in as total, so read
                        // equals total in the final report.
                        activity.runOnUiThread(() -> progressListener.onProgress(read, total > 0 ? total : read, true));
                    }
                    JSONObject json = new JSONObject();
                    json.put("path", file.getAbsolutePath());
                    // The answer is posted only after the output stream has closed, so the file is
                    // complete when the caller gets its path.
                    activity.runOnUiThread(() -> callBack.onResponse(json));
                } catch (IOException | JSONException e) {
                    fail(activity, progressListener, callBack, "download " + url + ": " + e);
                }
            }
        });
    }

    private static void fail(Activity activity, ProgressListener progressListener, ICallBack callBack, String message) {
        // The detailed cause goes only to the log; the caller sees a fixed message.
        LogUtil.logE(message);
        JSONObject json = new JSONObject();
        try {
            json.put("success", 0);
            json.put("msg", "网络请求失败，请稍后重试");
        } catch (JSONException ignored) {
        }
        activity.runOnUiThread(() -> {
            progressListener.onProgress(0, 0, true);
            callBack.onResponse(json);
        });
    }
}
