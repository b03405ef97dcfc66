package com.pelratra.sports.common.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * A dialog page: presenter bound in onCreate, layout inflated into mView with initView and
 * initData, and mWindow, the dialog's window, ready for subclasses from onStart on.
 */
public abstract class BaseDialogFragment<P extends BasePresenter> extends DialogFragment {

    protected View mView;
    protected Window mWindow;
    protected P mPresenter;
    protected Activity mActivity;
    protected Context mContext;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        mActivity = (Activity) context;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = setPresenter();
        if (mPresenter != null) {
            // A dialog may keep a presenter without being its view (Fragment4SelectSpecs): the
            // presenter then gets only the context.
            mPresenter.attachView(this instanceof BaseView ? (BaseView) this : null, mContext);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(getLayoutId(), container, false);
        initView(savedInstanceState);
        initData(savedInstanceState);
        return mView;
    }

    /**
     * The window gets a transparent background, so the layout draws its own.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            mWindow = dialog.getWindow();
            mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    protected abstract int getLayoutId();

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void initData(Bundle savedInstanceState);

    protected P setPresenter() {
        return null;
    }

    /**
     * Sets one click listener on each given view; null views are skipped.
     */
    protected void addOnClickListeners(View.OnClickListener listener, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }

    @Override
    public void onDestroy() {
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }
}
