/*
 * Builds a shareable card for one goods item. newInstance stores the detail bean in the arguments,
 * onCreate reads it back, and initView fills the cover image, the name and the code image from it.
 * Each action tap first draws the card container into a bitmap at its current laid-out size. That
 * bitmap is then saved to the gallery on a background thread, or sent as a base64 JPEG string
 * through Wechat with scene 1 for the circle button or 0 for the friends button. Cancel pops the
 * fragment.
 */
package com.fendaro.points_market.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.fendaro.points_market.R;
import com.fendaro.points_market.contract.ContractGoodsShare;
import com.fendaro.points_market.data.BeanGoodsDetail;
import com.fendaro.points_market.presenter.PresenterGoodsShare;
import com.pelratra.sports.common.base.BaseFragment;
import com.pelratra.sports.common.utils.GlideUtil;
import com.pelratra.sports.common.utils.MImageUtils;
import com.pelratra.sports.common.utils.MUtils;
import com.pelratra.sports.common.utils.StringUtil;
import com.pelratra.sports.common.weixin.Wechat;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentGoodsShare extends BaseFragment<ContractGoodsShare.Presenter> implements ContractGoodsShare.View {

    /**
     * This is the argument key under which newInstance stores the Serializable goods bean and
     * onCreate reads it.
     */
    private static final String ARG_GOODS_DATA = "arg_goods_data";

    private LinearLayout mLlShareGoodsContainer;
    private ImageView mIvShareGoodsCover;
    private TextView mTvShareGoodsName;
    private ImageView mIvShareGoodsQrcode;
    private BeanGoodsDetail.DataBean mGoodsData;

    public FragmentGoodsShare() {
        // Required empty public constructor
    }

    /**
     * The fragment expects to be created this way; onCreate reads the bean back from these
     * arguments.
     */
    public static FragmentGoodsShare newInstance(BeanGoodsDetail.DataBean goodsData) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_GOODS_DATA, goodsData);
        FragmentGoodsShare fragment = new FragmentGoodsShare();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, getArguments() returns null and this line throws, so creating the
        // fragment through the empty constructor alone cannot work.
        mGoodsData = (BeanGoodsDetail.DataBean) getArguments().getSerializable(ARG_GOODS_DATA);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_goods_share;
    }

    @Override
    protected ContractGoodsShare.Presenter setPresenter() {
        return new PresenterGoodsShare();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mLlShareGoodsContainer = (LinearLayout) mView.findViewById(R.id.ll_share_goods_container);
        mIvShareGoodsCover = (ImageView) mView.findViewById(R.id.iv_share_goods_cover);
        mTvShareGoodsName = (TextView) mView.findViewById(R.id.tv_share_goods_name);
        mIvShareGoodsQrcode = (ImageView) mView.findViewById(R.id.iv_share_goods_qrcode);
        LinearLayout llShareLocal = (LinearLayout) mView.findViewById(R.id.ll_share_local);
        LinearLayout llShareWeixinCircle = (LinearLayout) mView.findViewById(R.id.ll_share_weixin_circle);
        LinearLayout llShareWeixin = (LinearLayout) mView.findViewById(R.id.ll_share_weixin);
        TextView tvCancelShare = (TextView) mView.findViewById(R.id.tv_cancel_share);

        // The second argument to getNoNullStr is the fallback used for a missing cover URL, so the
        // loader gets that string instead of the bean's value.
        MUtils.Glide.loadImage(mActivity, StringUtil.getNoNullStr(mGoodsData.getCoverImg(), "https://"), mIvShareGoodsCover);
        mTvShareGoodsName.setText(StringUtil.getNoNullStr(mGoodsData.getName()));
        // The code image falls back to the share-app drawable while loading or if the URL gives
        // nothing.
        GlideUtil.loadImage(mActivity, StringUtil.getNoNullStr(mGoodsData.getMiniShare(), "https://"), mIvShareGoodsQrcode, R.drawable.ic_share_app);

        addOnClickListeners(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The snapshot is taken on every tap, cancel included, at the container's current
                // size in ARGB_8888 (4 bytes per pixel), e.g. 720×1000 needs about 2.9 MB. A
                // container not yet laid out has zero size, and createBitmap rejects that.
                final Bitmap bmp = Bitmap.createBitmap(mLlShareGoodsContainer.getWidth(), mLlShareGoodsContainer.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bmp);
                mLlShareGoodsContainer.draw(canvas);

                int id = view.getId();
                if (R.id.ll_share_local == id) {
                    // local
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            MImageUtils.insertImageToGallery(mContext, "share/", bmp);
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showShort("已保存本地");
                                }
                            });
                        }
                    }).start();
                } else if (R.id.ll_share_weixin_circle == id){
                    // weixin circle
                    try {
                        JSONObject shareObject = new JSONObject();
                        // The JPEG is written at quality 100, and NO_WRAP keeps the base64 text on
                        // one line before the "data:image," prefix is added.
                        String base64ImageStr = Base64.encodeToString(ImageUtils.bitmap2Bytes(bmp, Bitmap.CompressFormat.JPEG, 100), Base64.NO_WRAP);
                        shareObject.put("type", 4);
                        shareObject.put("image", "data:image,".concat(base64ImageStr));
                        // This branch differs from the friends branch only in the scene value, 1
                        // here and 0 there; the payload is built the same way.
                        new Wechat().beginShare().title("分享").scene(1).share(shareObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (R.id.ll_share_weixin == id){
                    // weixin friends
                    try {
                        JSONObject shareObject = new JSONObject();
                        String base64ImageStr = Base64.encodeToString(ImageUtils.bitmap2Bytes(bmp, Bitmap.CompressFormat.JPEG, 100), Base64.NO_WRAP);
                        shareObject.put("type", 4);
                        shareObject.put("image", "data:image,".concat(base64ImageStr));
                        new Wechat().beginShare().title("分享").scene(0).share(shareObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (R.id.tv_cancel_share == id) {
                    // cancel
                    pop();
                }
            }
        }, new View[]{llShareLocal, llShareWeixinCircle, llShareWeixin, tvCancelShare});

    }

    /**
     * Nothing to load: all content comes from the argument bean in initView, and the presenter is
     * not called here.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {

    }
}
