/*
 * Shows the signed-in user's receiving QR code, built from the user id, head image and nickname.
 * initView sets up the title bar and reads the stored user info under USER_INFO, showing a login
 * toast and popping when it is missing. It then joins the three values, URL-encodes them and
 * renders a 300 by 300 QR bitmap into id_qr_show.
 */
package com.pelratra.sports.home.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.pelratra.sports.common.assist.AppData;
import com.pelratra.sports.common.base.BaseFragment;
import com.pelratra.sports.common.citypicker.Toast.ToastUtils;
import com.pelratra.sports.common.entity.Entity4UserInfor;
import com.pelratra.sports.common.versionupdate.FileUtil;
import com.pelratra.sports.common.utils.GlideUtil;
import com.pelratra.sports.home.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class FragmentSellFish extends BaseFragment {

    private String mHeadImg;        // 头像
    private String mNickName;       // 昵称
    private ImageView mQRImage;     // 二维码
    private Bitmap mAliQRBitMap;


    @Override
    protected int getLayoutId() {
        return R.layout.layout_sell_fish;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        initTitle();

        // A user id of 0 skips QR generation below.
        int userID = AppData.getInstance().getUserID();
        if (AppData.getInstance().isExistDataCache("USER_INFO", mActivity)) {
            Entity4UserInfor.DataBean userInfo =(Entity4UserInfor.DataBean) AppData.getInstance()
                    .readObject("USER_INFO", mActivity);
            if (userInfo != null) {
                mHeadImg = userInfo.getHeadImg();
                mNickName = userInfo.getNickName();
            } else {
                ToastUtils.showLongToast(mActivity, "请先登录");
                pop();
            }
        } else {
            ToastUtils.showLongToast(mActivity, "请先登录");
            pop();
        }

        mQRImage = mView.findViewById(R.id.id_qr_show);
        if (userID != 0) {
            // Fields are joined with #, so id 42, head image a.png and nickname abc give
            // 42#a.png#abc, which URLEncoder turns into 42%23a.png%23abc. A missing image or name
            // appears as the text null.
            String data = userID + "#" + mHeadImg + "#" + mNickName;
            try {
                // The charset-name form of URLEncoder.encode declares
                // UnsupportedEncodingException, which the catch turns into a retry toast and a
                // pop.
                mAliQRBitMap = FileUtil.encodeQrcode(URLEncoder.encode(data, "UTF-8"), 300, 300);   // 生成转账二维码
                GlideUtil.loadBitmap(mAliQRBitMap, mQRImage);   // 显示二维码
            } catch (UnsupportedEncodingException e) {
                ToastUtils.showLongToast(mActivity, "二维码生成失败,请重试");
                pop();
            }
        }
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {

    }

    /**
     * 初始化顶部标题处的样式和逻辑
     */
    private void initTitle() {
        LinearLayout llTitle = mView.findViewById(R.id.id_sell_fish_title);
        View ivBack = llTitle.findViewById(R.id.id_back);
        // Both views are looked up inside the id_sell_fish_title layout, so the back button and
        // title text used are the ones in that title bar.
        TextView tvTitleText = llTitle.findViewById(R.id.id_title_text);
        // 返回按钮
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        tvTitleText.setText("收款码");
    }


}
