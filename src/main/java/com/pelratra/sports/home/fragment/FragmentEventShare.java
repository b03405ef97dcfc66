/*
 * Builds a share card for an event and lets the user save or send it as an image. The event comes
 * in as a serialized Entity4Event.DataBean through newInstance, and initData fills the card with
 * cover, title, address, sign-up start and end times, contact phone and QR code, plus the stored
 * user's avatar and nickname. On a tap the card layout is drawn into a bitmap. The local button
 * saves that bitmap to the gallery on a worker thread, the two WeChat buttons send it as a base64
 * JPEG with scene 1 or 0, and cancel pops the screen.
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
import com.pelratra.sports.common.utils.DateFormatUtil;
import com.pelratra.sports.common.utils.GlideUtil;
import com.pelratra.sports.common.utils.MImageUtils;
import com.pelratra.sports.common.utils.StringUtil;
import com.pelratra.sports.common.weixin.Wechat;
import com.pelratra.sports.home.R;
import com.pelratra.sports.home.contract.ContractEventShare;
import com.pelratra.sports.home.data.dto.Entity4Event;
import com.pelratra.sports.home.presenter.PresenterEventShare;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentEventShare extends BaseFragment<ContractEventShare.Presenter> implements ContractEventShare.View {

    private static final String ARG_EVENT_DATA = "arg_event_data";
    private ImageView mIvEventCover;
    private TextView mTvEventTitle;
    private TextView mTvAdress;
    private ImageView mIvUserAvatar;
    private TextView mTvIntroInfo;
    private ImageView mIvMiniProgramQrcode;
    private TextView mTvStartTime;
    private TextView mTvEndTime;
    private TextView mTvContactPhone;

    public FragmentEventShare() {
    }

    /**
     * A null event is simply left out of the arguments, and initData then fills nothing.
     */
    public static FragmentEventShare newInstance(Entity4Event.DataBean eventBean) {
        Bundle args = new Bundle();
        FragmentEventShare fragment = new FragmentEventShare();
        if (eventBean != null) {
            args.putSerializable(ARG_EVENT_DATA, eventBean);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_event_share;
    }

    @Override
    protected ContractEventShare.Presenter setPresenter() {
        return new PresenterEventShare();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The card view is final because the click listener reads its size and draws it at tap
        // time.
        final LinearLayout llShareContent = mView.findViewById(R.id.ll_share_content);
        LinearLayout llShareLoc = mView.findViewById(R.id.ll_share_local);
        LinearLayout llShareWx2 = mView.findViewById(R.id.ll_share_weixin_circle);
        LinearLayout llShareWx = mView.findViewById(R.id.ll_share_weixin);
        TextView tvCancel = mView.findViewById(R.id.tv_cancel_share);

        mIvEventCover = mView.findViewById(R.id.iv_share_event_cover);
        mTvEventTitle = mView.findViewById(R.id.tv_event_title);
        mTvAdress = mView.findViewById(R.id.tv_address);
        mIvUserAvatar = mView.findViewById(R.id.iv_user_avatar);
        mTvIntroInfo = mView.findViewById(R.id.tv_intro_info);
        mIvMiniProgramQrcode = mView.findViewById(R.id.iv_mini_program_qrcode);
        mTvStartTime = mView.findViewById(R.id.tv_sign_up_start_time);
        mTvEndTime = mView.findViewById(R.id.tv_sign_up_end_time);
        mTvContactPhone = mView.findViewById(R.id.tv_contact_phone_number);


        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bitmap is taken on each tap at the card's current size, so it shows the card
                // as loaded at that moment, including any images that have finished loading; the
                // card must already be laid out with a nonzero size.
                final Bitmap bmp = Bitmap.createBitmap(llShareContent.getWidth(), llShareContent.getHeight(), Bitmap.Config.ARGB_8888);
                llShareContent.draw(new Canvas(bmp));
                int id = v.getId();
                if (R.id.ll_share_local == id) {
                    // Writing to the gallery runs off the UI thread, and the confirmation toast is
                    // posted back with runOnUiThread.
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

                } else if (R.id.ll_share_weixin_circle == id) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        // JPEG at quality 100, base64-encoded with NO_WRAP so the string has no
                        // line breaks before it is embedded after the "data:image," prefix.
                        String imageStr = Base64.encodeToString(ImageUtils.bitmap2Bytes(bmp, Bitmap.CompressFormat.JPEG, 100), Base64.NO_WRAP);//转base64
                        jsonObject.put("type", 4);
                        jsonObject.put("image", "data:image," + imageStr);
                        new Wechat()
                                .beginShare()
                                .title("分享-android")
                                .scene(1)
                                .share(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (R.id.ll_share_weixin == id) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        String imageStr = Base64.encodeToString(ImageUtils.bitmap2Bytes(bmp, Bitmap.CompressFormat.JPEG, 100), Base64.NO_WRAP);//转base64
                        jsonObject.put("type", 4);
                        jsonObject.put("image", "data:image," + imageStr);
                        new Wechat()
                                .beginShare()
                                .title("分享-android")
                                .scene(0)
                                .share(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (R.id.tv_cancel_share == id) {
                    pop();
                }
            }
        };

        // The one listener goes on the four action views and tells them apart by id; the card
        // itself gets no listener.
        addOnClickListeners(onClickListener, llShareLoc, llShareWx2, llShareWx, tvCancel);
    }

    @Override
    protected void initData(Bundle arguments) {
        //更新分享页面的信息

        Entity4Event.DataBean eventBean = (Entity4Event.DataBean) getArguments().getSerializable(ARG_EVENT_DATA);
        // With no event in the arguments every card field stays as the layout defines it.
        if (eventBean != null) {
            String eventPic = eventBean.getCoverImage();
            String name = eventBean.getName();
            String spotsName = eventBean.getSpotName();
            String adress = eventBean.getAddress();
            String qrCode = eventBean.getMiniShare();
            int eventType = eventBean.getType();
            String eventTypeStr = "";
            // Type 1 and type 2 each get their own label; any other value leaves the label empty,
            // so the intro line ends without a noun.
            if (eventType == 1) {
                eventTypeStr = "活动";
            } else if (eventType == 2) {
                eventTypeStr = "赛事";
            }

            GlideUtil.loadImage(mActivity, eventPic, mIvEventCover, getResources().getDrawable(R.drawable.img_banner_1));

            long startTime = eventBean.getStartTime();
            // Both sign-up times use the same year-month-day hour:minute pattern.
            String formatStartTime = DateFormatUtil.INSTANCE.format(startTime, "yyyy年MM月dd日 HH:mm");
            mTvStartTime.setText(formatStartTime);
            long endTime = eventBean.getEndTime();
            String formatEndTime = DateFormatUtil.INSTANCE.format(endTime, "yyyy年MM月dd日 HH:mm");
            mTvEndTime.setText(formatEndTime);

            String phone = eventBean.getPhone();
            mTvContactPhone.setText(StringUtil.getNoNullStr(phone));

            if (TextUtils.isEmpty(qrCode)) {
                qrCode = "https://";
            }
            GlideUtil.loadImage(mActivity, qrCode, mIvMiniProgramQrcode, getResources().getDrawable(R.drawable.ic_mini_program_qrcode));

            // Title is the event name directly followed by the spot name, with no separator.
            mTvEventTitle.setText(name + spotsName);
            mTvAdress.setText(adress);

            // Reads the cached user object stored under "USER_INFO"; if it is absent the nickname
            // stays empty and the avatar URL stays the bare placeholder.
            Entity4UserInfor.DataBean userInfo = (Entity4UserInfor.DataBean) AppData.getInstance().readObject("USER_INFO", mContext);
            String nickName = "";
            String avatar = "https://";
            if (userInfo != null) {
                nickName = StringUtil.getNoNullStr(userInfo.getNickName());
                avatar = StringUtil.getNoNullStr(userInfo.getHeadImg(), "https://");
            }
            // The placeholder and error images are both the avatar icon; the avatar is
            // center-cropped and then circle-cropped, and DiskCacheStrategy.ALL caches both the
            // source and the transformed image.
            Glide.with(mContext).load(avatar)
                    .placeholder(R.drawable.ic_avatar_icon)
                    .error(R.drawable.ic_avatar_icon)
                    .dontAnimate()
                    .centerCrop()
                    .circleCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(mIvUserAvatar);
            // For example, nickname "Tom" and type 2 give "Tom向你推荐了一个赛事".
            mTvIntroInfo.setText(nickName + "向你推荐了一个" + eventTypeStr);

        }

    }

}
