// Stand-in for xUtils 2 (com.lidroid.xutils): one request of HttpUtils.send, sent with
// HttpURLConnection on a worker thread; its callbacks run on the main thread.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class HttpHandler<T> implements Runnable {

    public enum State {
        STARTED, SUCCESS, FAILURE, CANCELLED
    }

    private final HttpRequest.HttpMethod method;
    private final String url;
    private final RequestParams params;
    private final RequestCallBack<T> callBack;
    private final int timeout;
    private final String charset;
    private volatile State state = State.STARTED;
    private volatile HttpURLConnection connection;
    private final Handler main = new Handler(Looper.getMainLooper());

    public HttpHandler(HttpRequest.HttpMethod method, String url, RequestParams params,
                       RequestCallBack<T> callBack, int timeout, String charset) {
        this.method = method;
        this.url = url;
        this.params = params;
        this.callBack = callBack;
        this.timeout = timeout;
        this.charset = charset;
    }

    public State getState() {
        return state;
    }

    /** Stops the request; its callback is not called after this. */
    public void cancel() {
        state = State.CANCELLED;
        HttpURLConnection c = connection;
        if (c != null) {
            c.disconnect();
        }
    }

    @Override
    public void run() {
        if (state == State.CANCELLED) {
            return;
        }
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(ascii(url)).openConnection();
            connection = c;
            c.setConnectTimeout(timeout);
            c.setReadTimeout(timeout);
            c.setRequestMethod(method.name());
            if (method == HttpRequest.HttpMethod.POST && params != null) {
                writeBody(c);
            }
            int code = c.getResponseCode();
            InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
            String text = in == null ? "" : new String(readAll(in), charset);
            c.disconnect();
            if (code >= 300) {
                String reason = c.getResponseMessage();
                finish(State.FAILURE, null, new HttpException(code, reason), reason);
            } else {
                @SuppressWarnings("unchecked")
                T result = (T) text;
                finish(State.SUCCESS, new ResponseInfo<>(result), null, null);
            }
        } catch (IOException | RuntimeException e) {
            finish(State.FAILURE, null, new HttpException(e), e.getMessage());
        }
    }

    private void finish(final State end, final ResponseInfo<T> info, final HttpException error,
                        final String msg) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (state == State.CANCELLED) {
                    return;
                }
                state = end;
                if (callBack == null) {
                    return;
                }
                if (end == State.SUCCESS) {
                    callBack.onSuccess(info);
                } else {
                    callBack.onFailure(error, msg);
                }
            }
        });
    }

    /** The address with its non-ASCII characters (user text that the app puts in) percent-encoded
     * as UTF-8, as the library sends it. */
    private static String ascii(String url) {
        StringBuilder out = new StringBuilder();
        for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
            out.append(b >= 0 ? String.valueOf((char) b) : String.format("%%%02X", b & 0xFF));
        }
        return out.toString();
    }

    /** Form fields url-encoded, or multipart/form-data when a file is among them. */
    private void writeBody(HttpURLConnection c) throws IOException {
        c.setDoOutput(true);
        if (!params.hasFiles()) {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i < params.names.size(); i++) {
                if (i > 0) {
                    form.append('&');
                }
                Object value = params.values.get(i);
                form.append(URLEncoder.encode(params.names.get(i), "UTF-8")).append('=')
                        .append(URLEncoder.encode(value == null ? "" : value.toString(), "UTF-8"));
            }
            byte[] body = form.toString().getBytes(StandardCharsets.UTF_8);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            c.setFixedLengthStreamingMode(body.length);
            OutputStream out = c.getOutputStream();
            out.write(body);
            out.close();
            return;
        }
        String boundary = "----xutils" + System.nanoTime();
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        c.setChunkedStreamingMode(0);
        DataOutputStream out = new DataOutputStream(c.getOutputStream());
        for (int i = 0; i < params.names.size(); i++) {
            Object value = params.values.get(i);
            String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\""
                    + params.names.get(i) + "\"";
            if (value instanceof File) {
                File file = (File) value;
                String type = URLConnection.guessContentTypeFromName(file.getName());
                head += "; filename=\"" + file.getName() + "\"\r\nContent-Type: "
                        + (type == null ? "application/octet-stream" : type) + "\r\n\r\n";
                out.write(head.getBytes(StandardCharsets.UTF_8));
                InputStream in = new FileInputStream(file);
                try {
                    out.write(readAll(in));
                } finally {
                    in.close();
                }
            } else {
                head += "\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n"
                        + (value == null ? "" : value);
                out.write(head.getBytes(StandardCharsets.UTF_8));
            }
            out.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        out.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toByteArray();
    }
}
