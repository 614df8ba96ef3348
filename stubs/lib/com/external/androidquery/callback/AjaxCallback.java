// Stand-in for the android-query (AQuery) library (no registry serves it): one HTTP request with
// java.net.HttpURLConnection on a worker thread, its result handed to callback() on the main looper.
// GET puts params in the query; POST sends them as a form, or as multipart when one is a File.
// Without method(), a request with params is a POST and one without is a GET.
package com.external.androidquery.callback;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

import com.external.activeandroid.util.OnProgressListener;
import com.external.androidquery.AQuery;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class AjaxCallback<T> {
    private static final int METHOD_DETECT = -1;
    /**
     * The pool is an unbounded cached pool of daemon threads, unlike AQuery, whose network pool
     * has a fixed size, so here every pending request runs at once.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "ajax");
            t.setDaemon(true);
            return t;
        }
    });

    private String url;
    private Class<T> type;
    private Map<String, ?> params;
    private int method = METHOD_DETECT;
    private int timeout = 30000;
    private Object progress;
    private File target;
    private int failCode = AjaxStatus.NETWORK_ERROR;
    private String failMessage = "network error";

    public AjaxCallback<T> url(String url) {
        this.url = url;
        return this;
    }

    /** JSONObject, JSONArray, String or File. */
    public AjaxCallback<T> type(Class<T> type) {
        this.type = type;
        return this;
    }

    /** Values are sent as String.valueOf(value); a File value is uploaded. */
    public AjaxCallback<T> params(Map<String, ?> params) {
        this.params = params;
        return this;
    }

    /** AQuery.METHOD_GET or AQuery.METHOD_POST. */
    public AjaxCallback<T> method(int method) {
        this.method = method;
        return this;
    }

    /** Connect and read timeout in milliseconds (30 s unless set). */
    public AjaxCallback<T> timeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    /** A Dialog shown while the request runs, or an OnProgressListener told the bytes moved. */
    public AjaxCallback<T> progress(Object progress) {
        this.progress = progress;
        return this;
    }

    /** The status code and message reported when no answer comes (instead of NETWORK_ERROR). */
    public AjaxCallback<T> failure(int code, String message) {
        this.failCode = code;
        this.failMessage = message;
        return this;
    }

    /** Where a File result is written. */
    public AjaxCallback<T> targetFile(File target) {
        this.target = target;
        return this;
    }

    /** Called on the main looper; object is null when the request failed. */
    public void callback(String url, T object, AjaxStatus status) {
    }

    /** Runs the request; AQuery.ajax calls it. */
    public void async() {
        if (progress instanceof Dialog) {
            ((Dialog) progress).show();
        }
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final AjaxStatus status = new AjaxStatus();
                T result = null;
                try {
                    result = fetch(status);
                } catch (Exception e) {
                    status.code = failCode;
                    status.message = failMessage;
                }
                final T object = result;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (progress instanceof Dialog && ((Dialog) progress).isShowing()) {
                            ((Dialog) progress).dismiss();
                        }
                        callback(url, object, status);
                    }
                });
            }
        });
    }

    @SuppressWarnings("unchecked")
    private T fetch(AjaxStatus status) throws IOException {
        boolean post = method == AQuery.METHOD_POST || (method == METHOD_DETECT && params != null);
        String address = url;
        if (!post && params != null && !params.isEmpty()) {
            address += (url.contains("?") ? "&" : "?") + form();
        }
        // characters that a URL may not carry as they are (a Chinese search key, a space) are percent-encoded
        StringBuilder ascii = new StringBuilder();
        for (char c : address.toCharArray()) {
            if (c > 127 || c == ' ') {
                for (byte b : String.valueOf(c).getBytes("UTF-8")) {
                    ascii.append('%').append(String.format("%02X", b & 0xff));
                }
            } else {
                ascii.append(c);
            }
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(ascii.toString()).openConnection();
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        try {
            if (post) {
                byte[] body;
                String contentType;
                if (hasFile()) {
                    String boundary = "----AjaxBoundary" + System.nanoTime();
                    body = multipart(boundary);
                    contentType = "multipart/form-data; boundary=" + boundary;
                } else {
                    body = (params == null ? "" : form()).getBytes("UTF-8");
                    contentType = "application/x-www-form-urlencoded; charset=UTF-8";
                }
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", contentType);
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                for (int off = 0; off < body.length; off += 8192) {
                    int n = Math.min(8192, body.length - off);
                    out.write(body, off, n);
                    report(false, body.length, off + n);
                }
                out.close();
            }
            status.code = conn.getResponseCode();
            String message = conn.getResponseMessage();
            status.message = message != null ? message : (status.code == 200 ? "OK" : "");
            if (status.code < 200 || status.code >= 300) {
                return null;
            }
            long total = conn.getContentLengthLong();
            InputStream in = conn.getInputStream();
            if (type == File.class) {
                File file = target != null ? target : File.createTempFile("ajax", null);
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                OutputStream out = new FileOutputStream(file);
                try {
                    copy(in, out, total, true);
                } catch (IOException e) {
                    out.close();
                    file.delete();
                    throw e;
                }
                out.close();
                return (T) file;
            }
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            copy(in, data, total, true);
            String text = data.toString("UTF-8");
            try {
                if (type == JSONObject.class) {
                    return (T) new JSONObject(text);
                } else if (type == JSONArray.class) {
                    return (T) new JSONArray(text);
                }
                return (T) text;
            } catch (JSONException e) {
                status.code = AjaxStatus.TRANSFORM_ERROR;
                status.message = "transform error";
                return null;
            }
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Only a File value makes the request multipart; AQuery also sends byte[] and InputStream
     * values as parts, which this stub sends as their String.valueOf text in a plain form.
     */
    private boolean hasFile() {
        if (params != null) {
            for (Object v : params.values()) {
                if (v instanceof File) {
                    return true;
                }
            }
        }
        return false;
    }

    private String form() throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, ?> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
        }
        return sb.toString();
    }

    private byte[] multipart(String boundary) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<String, ?> e : params.entrySet()) {
            Object v = e.getValue();
            StringBuilder head = new StringBuilder("--").append(boundary)
                    .append("\r\nContent-Disposition: form-data; name=\"").append(e.getKey()).append('"');
            if (v instanceof File) {
                head.append("; filename=\"").append(((File) v).getName())
                        .append("\"\r\nContent-Type: application/octet-stream");
            }
            out.write(head.append("\r\n\r\n").toString().getBytes("UTF-8"));
            if (v instanceof File) {
                InputStream in = new FileInputStream((File) v);
                try {
                    copy(in, out, -1, false);
                } finally {
                    in.close();
                }
            } else {
                out.write(String.valueOf(v).getBytes("UTF-8"));
            }
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        return out.toByteArray();
    }

    private void copy(InputStream in, OutputStream out, long total, boolean report) throws IOException {
        byte[] buf = new byte[8192];
        long done = 0;
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
            done += n;
            if (report) {
                report(total < 0, Math.max(total, 0), done);
            }
        }
    }

    private void report(boolean unknown, long total, long current) {
        if (progress instanceof OnProgressListener) {
            ((OnProgressListener) progress).onProgress(unknown, total, current);
        }
    }
}
