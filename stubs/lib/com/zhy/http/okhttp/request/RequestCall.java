// Replaces okhttputils' RequestCall: a small working replacement written for this project.
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class RequestCall {
    private final Request request;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Call call;

    public RequestCall(Request request) {
        this.request = request;
    }

    @SuppressWarnings("unchecked")
    public void execute(final Callback callback) {
        Request r = request;
        if (r.body() instanceof MultipartBody) {
            r = r.newBuilder().post(new ProgressBody(r.body(), callback)).build();
        }
        final OkHttpUtils utils = OkHttpUtils.getInstance();
        call = utils.client.newCall(r);
        utils.calls.add(call);
        onMain(() -> callback.onBefore(request, 0));
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                finish(callback, null, e);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    finish(callback, callback.parseNetworkResponse(response, 0), null);
                } catch (Exception e) {
                    finish(callback, null, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void finish(final Callback callback, final Object result, final Exception e) {
        onMain(() -> {
            OkHttpUtils.getInstance().calls.remove(call);
            if (e == null) {
                callback.onResponse(result, 0);
            } else {
                callback.onError(call, e, 0);
            }
            callback.onAfter(0);
        });
    }

    // runs on the main thread unless the call has been cancelled by then
    private void onMain(final Runnable runnable) {
        handler.post(() -> {
            // A cancelled call gets no callback at all here, not even onAfter; the real
            // okhttputils reports a cancellation through onError.
            if (!call.isCanceled()) {
                runnable.run();
            }
        });
    }

    private class ProgressBody extends RequestBody {
        private final RequestBody body;
        private final Callback callback;

        ProgressBody(RequestBody body, Callback callback) {
            this.body = body;
            this.callback = callback;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    final float progress = written * 1f / total;
                    onMain(() -> callback.inProgress(progress, total, 0));
                }
            });
            body.writeTo(counting);
            counting.flush();
        }
    }
}
