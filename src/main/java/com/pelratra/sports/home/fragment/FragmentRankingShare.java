/*
 * Renders a shareable ranking card from a list passed in the arguments, and lets the user save it
 * to the gallery or send it through the Wechat helper. onCreate restores the list, and initView
 * hands it to the presenter to fill the RecyclerView, loads the share image and wires the buttons.
 * Each click first draws the cl_ranking_share_content layout into a bitmap and then acts on the
 * clicked id. Saving runs on a worker thread and reports back on the UI thread. Both share buttons
 * build the same JSON payload and differ only in the scene value.
 */
package com.pelratra.sports.home.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.pelratra.sports.common.base.BaseFragment;
import com.pelratra.sports.common.utils.GlideUtil;
import com.pelratra.sports.common.utils.MImageUtils;
import com.pelratra.sports.common.weixin.Wechat;
import com.pelratra.sports.home.R;
import com.pelratra.sports.home.contract.ContractRankingShare;
import com.pelratra.sports.home.data.EntityRanking;
import com.pelratra.sports.home.presenter.PresentRankingShare;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 描述：排名分享
 * <p>
 */
public class FragmentRankingShare extends BaseFragment<ContractRankingShare.Presenter> implements ContractRankingShare.View {

    /**
     * Key for the Serializable ranking list; newInstance writes it and onCreate reads it.
     */
    public static final String ARG_RANKING_LIST = "arg_ranking_list";
    private RecyclerView mRvRankingList;
    private ImageView mAppQrCode;

    private ArrayList<EntityRanking> mRankingList;

    public static FragmentRankingShare newInstance(ArrayList<EntityRanking> rankingList) {

        Bundle args = new Bundle();
        args.putSerializable(ARG_RANKING_LIST, rankingList);
        FragmentRankingShare fragment = new FragmentRankingShare();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unchecked cast: the value is whatever newInstance stored, an ArrayList of EntityRanking,
        // or null if null was passed in.
        mRankingList = (ArrayList<EntityRanking>)getArguments().getSerializable(ARG_RANKING_LIST);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_ranking_share;
    }

    @Override
    protected ContractRankingShare.Presenter setPresenter() {
        return new PresentRankingShare();
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        mRvRankingList = mView.findViewById(R.id.rv_ranking_list);
        mAppQrCode = mView.findViewById(R.id.iv_app_qr_code);
        ConstraintLayout llShareContent = mView.findViewById(R.id.cl_ranking_share_content);
        LinearLayout llShareLocal = mView.findViewById(R.id.ll_share_local);
        LinearLayout llShareWeixinCircle = mView.findViewById(R.id.ll_share_weixin_circle);
        LinearLayout llShareWeixin = mView.findViewById(R.id.ll_share_weixin);
        TextView tvCancelShare = mView.findViewById(R.id.tv_cancel_share);

        GlideUtil.loadImage(mActivity, R.drawable.ic_share_app, mAppQrCode, GlideUtil.getDefaultDrable(mActivity));
        mPresenter.initRecyclerView(mRvRankingList, mRankingList);

        addOnClickListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Draws the share content at its current laid-out size into an ARGB_8888 bitmap,
                // four bytes per pixel, so a 1080 by 1920 layout takes 8,294,400 bytes per click.
                // Bitmap.createBitmap throws for a zero width or height, so the layout must
                // already be measured when a click arrives.
                Bitmap bmp = Bitmap.createBitmap(llShareContent.getWidth(), llShareContent.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas can = new Canvas(bmp);
                llShareContent.draw(can);
                int vId = v.getId();
                if (R.id.ll_share_local == vId) {
                    // The gallery insert runs off the UI thread and uses the bitmap captured
                    // above, so the click handler returns before the save finishes.
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // 把图片保存到本地
                            MImageUtils.insertImageToGallery(mContext, "share/", bmp);
                            // The toast is posted back to the UI thread once insertImageToGallery
                            // returns, so it appears only after the save call ends.
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showShort("已保存本地");
                                }
                            });
                        }
                    });
                    thread.start();
                } else if (R.id.ll_share_weixin_circle == vId) {
                    try {
                        JSONObject obj = new JSONObject();
                        // Compresses the snapshot to JPEG at quality 100 and Base64-encodes it
                        // with NO_WRAP, which keeps the text free of line breaks so it fits in one
                        // JSON string value.
                        String base64Image = Base64.encodeToString(ImageUtils.bitmap2Bytes(bmp, Bitmap.CompressFormat.JPEG, 100), Base64.NO_WRAP);
                        obj.put("type", 4);
                        // The payload carries type 4 and the image as the text data:image,
                        // followed directly by the Base64 data.
                        obj.put("image", "data:image," + base64Image);
                        new Wechat().beginShare()
                                .title("分享")
                                .scene(1)
                                .share(obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (R.id.ll_share_weixin == vId) {
                    try {

                        JSONObject obj = new JSONObject();
                        String base64Image = Base64.encodeToString(ImageUtils.bitmap2Bytes(bmp, Bitmap.CompressFormat.JPEG, 100), Base64.NO_WRAP);
                        obj.put("type", 4);
                        obj.put("image", "data:image," + base64Image);
                        new Wechat().beginShare()
                                .title("分享")
                                .scene(0)
                                .share(obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (R.id.tv_cancel_share == vId) {
                    pop();
                }
            }
        }, llShareLocal, llShareWeixinCircle, llShareWeixin, tvCancelShare);

    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
    }

}
