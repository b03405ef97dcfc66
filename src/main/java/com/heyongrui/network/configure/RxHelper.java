package com.heyongrui.network.configure;

import com.heyongrui.network.core.CoreResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Transformers shared by every request: threads, and unwrapping the server's envelope.
 */
public class RxHelper {

    /**
     * The request runs on the io scheduler and its result arrives on the main thread.
     */
    public static <T> ObservableTransformer<T, T> rxSchedulerHelper() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Gives the data of a code-200 answer; any other code fails with ApiException(code, message).
     */
    public static <T> ObservableTransformer<CoreResponse<T>, T> handleResult() {
        return upstream -> upstream.flatMap(response -> {
            if (response.getCode() != 200) {
                return Observable.error(new ApiException(response.getCode(), response.getMessage()));
            }
            if (response.getData() == null) {
                return Observable.empty();
            }
            return Observable.just(response.getData());
        });
    }

    /**
     * A server answer whose code is not 200.
     */
    public static class ApiException extends RuntimeException {
        public final int code;

        public ApiException(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
