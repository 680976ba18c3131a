// Stand-in for xUtils 2's HttpUtils (com.lidroid.xutils, not available): hands each request on to
// xUtils 3 (org.xutils.x.http()) and reports back through the xUtils 2 callback, on the main thread.
package com.lidroid.xutils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;

public class HttpUtils {

    public void send(HttpRequest.HttpMethod method, String url, RequestCallBack<String> callBack) {
        x.http().request(org.xutils.http.HttpMethod.valueOf(method.name()), new RequestParams(url),
                new Relay<String>(callBack) {
                });
    }

    /** Saves what url serves to the file target. */
    public void download(String url, String target, boolean autoResume, boolean autoRename,
                         RequestCallBack<File> callBack) {
        RequestParams params = new RequestParams(url);
        params.setSaveFilePath(target);
        params.setAutoResume(autoResume);
        params.setAutoRename(autoRename);
        x.http().get(params, new Relay<File>(callBack) {
        });
    }

    /**
     * Passes xUtils 3's callbacks on. Made as an anonymous subclass that names T, since xUtils 3
     * reads the result type from the callback's class.
     */
    private abstract static class Relay<T> implements Callback.ProgressCallback<T> {

        private final RequestCallBack<T> callBack;

        Relay(RequestCallBack<T> callBack) {
            this.callBack = callBack;
        }

        @Override
        public void onWaiting() {
        }

        @Override
        public void onStarted() {
            callBack.onStart();
        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {
            callBack.onLoading(total, current, !isDownloading);
        }

        @Override
        public void onSuccess(T result) {
            callBack.onSuccess(new ResponseInfo<T>(result));
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            callBack.onFailure(new HttpException(ex), ex.getMessage());
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
        }

        @Override
        public void onFinished() {
        }
    }
}
