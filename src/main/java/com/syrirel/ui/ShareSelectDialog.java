/*
 * Bottom dialog that shares a web page to WeChat. newInstance packs the URL, title, description
 * and thumbnail URL into the arguments, and onCreate reads them back into fields. onStart pins the
 * window to the bottom at full width. initView wires three views to one click listener: two of
 * them build a share JSON and call Wechat with different scenes, and the third dismisses the
 * dialog.
 */
package com.syrirel.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrirel.R;
import com.pelratra.sports.common.base.BaseDialogFragment;
import com.pelratra.sports.common.utils.StringUtil;
import com.pelratra.sports.common.weixin.Wechat;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareSelectDialog extends BaseDialogFragment  {

    /**
     * Argument keys shared by newInstance and onCreate; renaming one side alone would leave the
     * matching field at its default.
     */
    private static final String ARG_SHARE_URL = "arg_share_url";
    private static final String ARG_SHARE_THUMB = "arg_share_thumb";
    private static final String ARG_SHARE_DESCRIPTION = "arg_share_description";
    private static final String ARG_SHARE_TITLE = "arg_share_title";

    /**
     * Start as empty strings so the fields hold a value before onCreate has read the arguments.
     */
    private String mShareUrl = "";
    private String mThumbUrl = "";
    private String mDescription = "";
    private String mShareTitle = "";

    /**
     * Values travel in the arguments Bundle rather than fields, so Android restores them if it
     * recreates the dialog.
     */
    public static ShareSelectDialog newInstance(String shareUrl,String shareTitle,String shareDescription,String thumbUrl) {
        Bundle args = new Bundle();
        args.putString(ARG_SHARE_URL, shareUrl);
        args.putString(ARG_SHARE_TITLE, shareTitle);
        args.putString(ARG_SHARE_DESCRIPTION, shareDescription);
        args.putString(ARG_SHARE_THUMB, thumbUrl);
        ShareSelectDialog fragment = new ShareSelectDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // A missing or null argument falls back to the empty string, so a page that leaves out a
        // value still shares with a blank in its place.
        mShareUrl = arguments.getString(ARG_SHARE_URL,"");
        mShareTitle = arguments.getString(ARG_SHARE_TITLE,"");
        mDescription = arguments.getString(ARG_SHARE_DESCRIPTION,"");
        mThumbUrl = arguments.getString(ARG_SHARE_THUMB,"");

    }

    @Override
    public void onStart() {
        super.onStart();
        // mWindow comes from the base class; gravity and size are set in onStart, once the dialog
        // window exists, making a full-width panel at the bottom that is only as tall as its
        // content.
        mWindow.setGravity(Gravity.BOTTOM);
        mWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_share_select;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        LinearLayout mIvWeixinCircle = (LinearLayout)mView.findViewById(R.id.ll_share_weixin_circle);
        LinearLayout mIvWeixin = (LinearLayout)mView.findViewById(R.id.ll_share_weixin);
        TextView mTvCancel = (TextView) mView.findViewById(R.id.tv_cancel_share);
        // One listener serves the circle, chat and cancel views and tells them apart by view id.
        addOnClickListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int i = v.getId();
                if(R.id.ll_share_weixin_circle == i){
                    try {
                        JSONObject shareJson = new JSONObject();
                        // Both share branches send the same payload with type 7, the page URL and
                        // the thumbnail, and differ only in the scene handed to Wechat: 1 for the
                        // circle button and 0 for the chat button.
                        shareJson.put("type", 7);
                        shareJson.put("webpageUrl", StringUtil.getNoNullStr(mShareUrl));
                        shareJson.put("thumb", StringUtil.getNoNullStr(mThumbUrl));//picUrl 缩略图链接
                        new Wechat().beginShare().title(StringUtil.getNoNullStr(mShareTitle)).scene(1).description(StringUtil.getNoNullStr(mDescription)).share(shareJson);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else if(R.id.ll_share_weixin == i){
                    try {
                        JSONObject shareJson = new JSONObject();
                        shareJson.put("type", 7);
                        shareJson.put("webpageUrl", StringUtil.getNoNullStr(mShareUrl));
                        shareJson.put("thumb", StringUtil.getNoNullStr(mThumbUrl));//picUrl 缩略图链接
                        Wechat wechat = new Wechat();
                        wechat.beginShare().title(StringUtil.getNoNullStr(mShareTitle)).scene(0).description(StringUtil.getNoNullStr(mDescription)).share(shareJson);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }else if(R.id.tv_cancel_share ==i){
                    // Only cancel closes the dialog; the share branches leave it open.
                    dismiss();
                }
            }
        } ,mIvWeixinCircle,mIvWeixin,mTvCancel);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }
}
