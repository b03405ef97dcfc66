/*
 * Builds a share card for a spot and lets the user save it or send it as an image. newInstance
 * stores the spot in the fragment arguments. initView binds the card's views and puts one click
 * listener on four buttons. initData fills the card from those arguments and from the stored user,
 * writing into fields that initView assigns, so initView must have run first. On a click, the card
 * container is drawn into a bitmap, which is either saved to the gallery on a worker thread or
 * JPEG-encoded to Base64 and passed to a Wechat share; cancel pops the fragment.
 */
package com.pelratra.sports.home.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelratra.sports.common.assist.AppData;
import com.pelratra.sports.common.base.BaseFragment;
import com.pelratra.sports.common.entity.Entity4UserInfor;
import com.pelratra.sports.common.utils.GlideUtil;
import com.pelratra.sports.common.utils.MImageUtils;
import com.pelratra.sports.common.utils.StringUtil;
import com.pelratra.sports.common.weixin.Wechat;
import com.pelratra.sports.home.R;
import com.pelratra.sports.home.contract.ContractSpotShare;
import com.pelratra.sports.home.data.dto.Entity4AnglingDetail;
import com.pelratra.sports.home.presenter.PresenterSpotShare;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentSpotShare extends BaseFragment<ContractSpotShare.Presenter> implements ContractSpotShare.View {
    /**
     * Bundle key that newInstance writes and initData reads for the serialized spot.
     */
    private static final String ARG_EVENT_DATA = "arg_spot_data";
    private ImageView mIvSpotCover;
    private TextView mTvSpotName;
    private TextView mTvPhoneNumber;
    private TextView mTvSpotAddress;
    private ImageView mIvUserAvatar;
    private TextView mTvIntroInfo;
    private ImageView mIvMiniProgramQrcode;

    /**
     * A bundle is attached even when data is null, so getArguments in initData is non-null for
     * instances built here; a null spot only leaves the key absent.
     */
    public static FragmentSpotShare newInstance(Entity4AnglingDetail.DataBean data) {
        Bundle bundle = new Bundle();
        FragmentSpotShare fragment = new FragmentSpotShare();
        if (data != null) {
            bundle.putSerializable(ARG_EVENT_DATA, data);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_spot_share;
    }

    @Override
    protected ContractSpotShare.Presenter setPresenter() {
        return new PresenterSpotShare();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        LinearLayout llShareContent = mView.findViewById(R.id.ll_share_content);
        LinearLayout llShareLocal = mView.findViewById(R.id.ll_share_local);
        LinearLayout llShareWeixinCircle = mView.findViewById(R.id.ll_share_weixin_circle);
        LinearLayout llShareWeixin = mView.findViewById(R.id.ll_share_weixin);
        TextView tvCancelShare = mView.findViewById(R.id.tv_cancel_share);
        mIvSpotCover = mView.findViewById(R.id.iv_share_spot_cover);
        mTvSpotName = mView.findViewById(R.id.tv_spot_name);
        mTvPhoneNumber = mView.findViewById(R.id.tv_spot_phone_number);
        mTvSpotAddress = mView.findViewById(R.id.tv_spot_address);
        mIvUserAvatar = mView.findViewById(R.id.iv_user_avatar);
        mTvIntroInfo = mView.findViewById(R.id.tv_intro_info);
        mIvMiniProgramQrcode = mView.findViewById(R.id.iv_mini_program_qrcode);

        addOnClickListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The snapshot is taken before the branch on every click, so the gallery save and
                // both share routes use the same pixels. ARGB_8888 uses 4 bytes per pixel, so
                // 1080x1600 is about 6.9 MB. The container must already be laid out, because
                // createBitmap throws on a zero width or height.
                final Bitmap bmp = Bitmap.createBitmap(llShareContent.getWidth(), llShareContent.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bmp);
                llShareContent.draw(canvas);

                int id = v.getId();
                if (R.id.ll_share_local == id) { //保存本地
                    // Gallery insertion runs off the main thread, and only the confirmation toast
                    // is posted back through runOnUiThread; bmp is final so the worker can read
                    // it.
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
                } else if (R.id.ll_share_weixin_circle == id) { //朋友圈
                    try {
                        JSONObject shareData = new JSONObject();
                        // Quality 100 JPEG, then Base64 with NO_WRAP so the string has no line
                        // breaks before it gets the "data:image," prefix under the "image" key.
                        byte[] baos = ImageUtils.bitmap2Bytes(bmp, Bitmap.CompressFormat.JPEG, 100);
                        String imageString = Base64.encodeToString(baos, Base64.NO_WRAP);
                        shareData.put("type", 4);
                        shareData.put("image", "data:image," + imageString);
                        // The payload is the same as in the friends branch below; only the scene
                        // value passed to the builder differs, 1 here and 0 there.
                        new Wechat().beginShare()
                                .title("分享-android")
                                .scene(1)
                                .share(shareData);
                    } catch (JSONException e) {
                        // On a JSONException nothing is shared and the stack trace is only logged.
                        e.printStackTrace();
                    }
                } else if (R.id.ll_share_weixin == id) { //微信好友
                    try {
                        JSONObject shareData = new JSONObject();
                        byte[] baos = ImageUtils.bitmap2Bytes(bmp, Bitmap.CompressFormat.JPEG, 100);
                        String imageString = Base64.encodeToString(baos, Base64.NO_WRAP);
                        shareData.put("type", 4);
                        shareData.put("image", "data:image," + imageString);
                        new Wechat().beginShare()
                                .title("分享-android")
                                .scene(0)
                                .share(shareData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (R.id.tv_cancel_share == id) { //取消
                    pop();
                }
            }
        }, llShareLocal, llShareWeixinCircle, llShareWeixin, tvCancelShare);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // Null when newInstance got a null spot; then nothing below runs and every view keeps what
        // the layout set.
        Entity4AnglingDetail.DataBean spotInfo = (Entity4AnglingDetail.DataBean) bundle.getSerializable(ARG_EVENT_DATA);
        if (spotInfo != null) {
            String imageUrl = spotInfo.getIcon();
            String name = spotInfo.getName();
            String number = spotInfo.getPhone();
            String address = spotInfo.getAddress();
            String miniProQrCode = spotInfo.getMiniShare();
            GlideUtil.loadImage(mActivity, imageUrl, mIvSpotCover, getResources().getDrawable(R.drawable.img_banner_1));
            // An empty or null QR URL becomes a bare scheme, so a non-empty string reaches
            // GlideUtil along with the ic_mini_program_qrcode drawable.
            if (TextUtils.isEmpty(miniProQrCode)) miniProQrCode = "https://";
            GlideUtil.loadImage(mActivity, miniProQrCode, mIvMiniProgramQrcode, getResources().getDrawable(R.drawable.ic_mini_program_qrcode));
            // Concatenating with an empty string turns a null name into the text null, while phone
            // and address are passed to setText unchanged.
            mTvSpotName.setText("" + name);
            mTvPhoneNumber.setText(number);
            mTvSpotAddress.setText(address);

            AppData app = AppData.getInstance();
            // Reads the user saved under USER_INFO; when none is stored, the nickname stays empty
            // and the avatar URL stays the bare scheme.
            Entity4UserInfor.DataBean userInfo = (Entity4UserInfor.DataBean) app.readObject("USER_INFO", mContext);
            String nickName = "";
            String userAvatar = "https://";
            if (userInfo != null) {
                nickName = StringUtil.getNoNullStr(userInfo.getNickName());
                userAvatar = StringUtil.getNoNullStr(userInfo.getHeadImg(), "https://");
            }
            // A bare-scheme URL has no host and cannot load, so Glide shows the error drawable,
            // the same avatar icon as the placeholder. circleCrop after centerCrop gives a round
            // avatar.
            Glide.with(mContext).load(userAvatar)
                    .placeholder(R.drawable.ic_avatar_icon)
                    .error(R.drawable.ic_avatar_icon)
                    .dontAnimate()
                    .centerCrop()
                    .circleCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(mIvUserAvatar);
            // With no stored user, nickName is empty and the line starts directly with the
            // recommendation text.
            mTvIntroInfo.setText(nickName + "向你推荐了一个钓场");
        }
    }
}
