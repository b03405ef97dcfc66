package com.heyongrui.network.configure;

import android.app.Activity;
import android.content.Context;

import com.pelratra.sports.common.widget.catloadingview.BriefLoadingDialog;

import io.reactivex.observers.DisposableObserver;
import retrofit2.HttpException;

/**
 * Observer of one request: onSuccess with its result, or onFailure(code, message). When asked, a
 * loading dialog shows over the calling Activity until the request ends.
 */
public abstract class ResponseDisposable<T> extends DisposableObserver<T> {

    /** The code given to onFailure when the request never got an answer from the server. */
    public static final int CODE_NETWORK = -1;

    private BriefLoadingDialog mLoading;

    public ResponseDisposable(Context context, boolean showLoading) {
        if (showLoading && context instanceof Activity && !((Activity) context).isFinishing()) {
            mLoading = new BriefLoadingDialog(context);
        }
    }

    @Override
    protected void onStart() {
        if (mLoading != null) {
            mLoading.show();
        }
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        dismissLoading();
        if (e instanceof RxHelper.ApiException) {
            onFailure(((RxHelper.ApiException) e).code, e.getMessage());
        } else if (e instanceof HttpException) {
            onFailure(((HttpException) e).code(), e.getMessage());
        } else {
            onFailure(CODE_NETWORK, String.valueOf(e.getMessage()));
        }
    }

    @Override
    public void onComplete() {
        dismissLoading();
    }

    private void dismissLoading() {
        if (mLoading != null && mLoading.isShowing()) {
            mLoading.dismiss();
        }
        mLoading = null;
    }

    protected abstract void onSuccess(T t);

    protected abstract void onFailure(int code, String msg);
}
