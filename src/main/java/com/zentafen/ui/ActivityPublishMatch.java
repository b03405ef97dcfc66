/*
 * Lets a user fill in a fishing event form, checks it field by field, and hands the result to the
 * presenter as an Entity4PublushActive through pushActivie. Type, fish species and pond are picked
 * on child screens started for a result; dates and times are picked through the presenter. Cover
 * and poster images go through several steps: the Matisse picker, then the system crop action,
 * then a background thread that scales, saves and uploads the image. The uploaded URL is stored in
 * mCoverFileUrl or mImageFileUrlMap, and the local file is posted to MHandler for display. The
 * View setters further down fill the same fields and maps from presenter data, so the publish step
 * reads one shared state whatever its source.
 */
package com.zentafen.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.heyongrui.network.configure.ResponseDisposable;
import com.heyongrui.network.service.ApiService;
import com.pelratra.sports.common.adapter.ChoosePathPicAdapter;
import com.pelratra.sports.common.base.BaseActivity;
import com.pelratra.sports.common.citypicker.Toast.ToastUtils;
import com.pelratra.sports.common.utils.GifSizeFilter;
import com.pelratra.sports.common.utils.GlideUtil;
import com.pelratra.sports.common.utils.MImageUtils;
import com.pelratra.sports.common.utils.StringUtil;
import com.pelratra.sports.common.widget.SlideSwitchButton;
import com.pelratra.sports.router.Router4UploadFile;
import com.zentafen.R;
import com.zentafen.contract.Constract4Publish;
import com.zentafen.data.Entity4PublushActive;
import com.zentafen.persenter.PresenterPublishActive;
import com.jalrato.data.Entity4UploadFile;
import com.dalteren.fishing.main.server.Server;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.listener.OnCheckedListener;
import com.zhihu.matisse.listener.OnSelectedListener;

import io.github.prototypez.appjoint.AppJoint;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 发布活动界面
 */
public class ActivityPublishMatch extends BaseActivity<PresenterPublishActive> implements Constract4Publish.View, View.OnClickListener, SlideSwitchButton.SlideListener {

    /**
     * Request codes that route results in onActivityResult. The choose and crop codes are also
     * reused as MHandler message types, and MHandler treats a choose code and its crop code alike
     * when it decides between the cover and the poster grid.
     */
    private static final int REQUEST_CODE_CHOOSE_COVER = 2301;
    private static final int REQUEST_CODE_CHOOSE_IMAGES = 2302;
    private static final int REQUEST_CODE_CROP_COVER = 2303;
    private static final int REQUEST_CODE_CROP_IMAGE = 2304;
    private static final int REQUEST_CODE_SELECT_DEF_COVER = 2309;
    private RelativeLayout idActiveTypeSelectLayout;
    private RelativeLayout idDiaokengValueLayout;
    private TextView id0;
    private TextView idActiveTypeSelect;
    private RadioGroup idActiveWanfaSelect;
    private RadioButton idJishi;
    private TextView id_active_yaohao_time;
    private RelativeLayout id_yaohao_layout;
    private RadioButton idShunxu;
    private RadioButton idToulu;
    private RadioGroup idActiveFangshi;
    private RadioButton idZhengchang;
    private RadioButton idFuchang;
    private RadioButton idZhengdiao;
    private RadioButton idJianlou;
    private RelativeLayout idYuzhongxzLayout;
    private TextView idYuzhongxz;
    private RadioGroup idMatchMoshi;
    private RadioButton idPaimingmoshi;
    private RadioButton idChoujiangmoshi;
    private TextView id_renshuxianzhi;
    private TextView id1;
    private TextView idActiveTime;
    private TextView id2;
    private TextView idActiveBeginTime;
    private TextView id3;
    private TextView idActiveEndTime;
    private TextView id4;
    private TextView idDiaokengValue;
    private TextView id5;
    private EditText idFangyu;
    private EditText idYupiaoJiner;
    private SlideSwitchButton idIfJiaonaDingjin;
    private LinearLayout idDingjingLayout;
    private EditText idDingjJiner;
    private EditText idHuigouJiner;
    private EditText idRenshu;
    private EditText idActiveTitle;
    private EditText idRuler;

    /**
     * 添加活动封面
     */
    private FrameLayout idAddCover;
    /**
     * 删除活动封面
     */
    private ImageButton ibDeleteCover;
    private RecyclerView rvChooseCatchesImages;
    private CheckBox idTickViewAccent;
    private Button idPublishSure;

    /**
     * onActivityResult reads the "result" extra only when this result code comes back together
     * with requestEventType. The field is public static and not final, so any change to it changes
     * what the activity matches.
     */
    public static int mEventTypeResult = 101;
    private int requestEventType = 100;

    /**
     * Result code paired with requestYuzhong (300) before the species text is taken from the
     * returned Intent.
     */
    public static int mYuzhongResult = 301;

    /**
     * Result code paired with requestDiaoKeng (200) before the pond name, seat count and pond id
     * are read.
     */
    public static int mDiaokengResult = 201;

    private int requestYuzhong = 300;

    private int requestDiaoKeng = 200;

    private RelativeLayout mBeginTimeLayout;
    private RelativeLayout mEndTimeLayout;

    private RelativeLayout mYaohaoLayout;
    /**
     * Seat count of the chosen pond, from the "personCount" extra, and the upper bound for the
     * sign-up count at publish. It stays 0 if that extra is missing, and then any positive count
     * is rejected.
     */
    private int persionCount = 0;

    /**
     * Comma-joined dates built by setStartData. An empty value means no date is chosen, and
     * publish tests this field rather than the idActiveTime label.
     */
    private String mDateString = "";

    private RelativeLayout mrl_match_date_layout;

    private RadioGroup mIdBaomingjiezhi;
    private RadioButton mIdBefore;
    private RadioButton mIdAfter;
    private TextView mIDid_to_rule;
    /**
     * Pond id from the "fishpondId" extra; 0 means none is chosen, and publish refuses to go on in
     * that case.
     */
    private int mfishpondId;

    @Override
    protected PresenterPublishActive setPresenter() {
        return PresenterPublishActive.getInstance();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_publish_match_20200202;
    }

    @Override
    protected void initImmersionBar() {
        // Status bar in the main blue colour, not full screen, bars shown, content kept out from
        // under the system bars.
        ImmersionBar.with(this)
                .fullScreen(false)
                .fitsSystemWindows(true)
                .hideBar(BarHide.FLAG_SHOW_BAR)
                .statusBarColor(R.color.color_main_blue)
                .init();
    }

    /**
     * Title bar: back closes the screen, and the right-hand label with its question icon opens
     * ActivityIntroduction.
     */
    private void initTitle() {
        LinearLayout title = findViewById(R.id.id_publish_title);
        title.findViewById(R.id.id_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityPublishMatch.this.finish();
            }
        });

        ((TextView) title.findViewById(R.id.id_title_text)).setText("发布鱼讯");
        TextView rightSide = title.findViewById(R.id.id_right_textview);
        rightSide.setText("说明");
        rightSide.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_wenhao_while, 0, 0, 0);
        title.findViewById(R.id.id_right_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityPublishMatch.this, ActivityIntroduction.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        initTitle();

        // setCover and setPosers post through mHandler, so it is created before
        // mPresenter.getModel runs at the end of init. The Handler is built on the main thread, so
        // its messages are handled there.
        mHandler = new MHandler(this);

        idActiveTypeSelectLayout = findViewById(R.id.id_active_type_select_layout);
        idDiaokengValueLayout = findViewById(R.id.id_diaokeng_value_layout);
        id0 = findViewById(R.id.id_0);
        idActiveTypeSelect = findViewById(R.id.id_active_type_select);
        idActiveWanfaSelect = findViewById(R.id.id_active_wanfa_select);
        idJishi = findViewById(R.id.id_jishi);
        // idJishi starts checked and the lot-time row starts hidden, which is the pairing the
        // jishi click keeps; the row is shown only for the other option.
        idJishi.setChecked(true);
        id_active_yaohao_time = findViewById(R.id.id_active_yaohao_time);
        id_yaohao_layout = findViewById(R.id.id_yaohao_layout);
        id_yaohao_layout.setVisibility(View.GONE);
        idShunxu = findViewById(R.id.id_shunxu);
        idActiveFangshi = findViewById(R.id.id_active_fangshi);
        idZhengdiao = findViewById(R.id.id_zhengdiao);
        idZhengdiao.setChecked(true);
        idToulu = findViewById(R.id.id_toulu);
        idZhengdiao.setChecked(true);
        idZhengchang = findViewById(R.id.id_zhengchang);
        idFuchang = findViewById(R.id.id_fuchang);
        idJianlou = findViewById(R.id.id_jianlou);
        idYuzhongxzLayout = findViewById(R.id.id_yuzhongxz_layout);
        idYuzhongxz = findViewById(R.id.id_yuzhong_value);
        idMatchMoshi = findViewById(R.id.id_match_moshi);
        idPaimingmoshi = findViewById(R.id.id_paimingmoshi);
        idPaimingmoshi.setChecked(true);
        idChoujiangmoshi = findViewById(R.id.id_choujiangmoshi);

        id_renshuxianzhi = findViewById(R.id.id_renshuxianzhi);

        id1 = findViewById(R.id.id_1);
        idActiveTime = findViewById(R.id.id_active_time);
        id2 = findViewById(R.id.id_2);
        idActiveBeginTime = findViewById(R.id.id_active_begin_time);
        id3 = findViewById(R.id.id_3);
        idActiveEndTime = findViewById(R.id.id_active_end_time);
        id4 = findViewById(R.id.id_4);
        idDiaokengValue = findViewById(R.id.id_diaokeng_value);
        id5 = findViewById(R.id.id_5);
        idFangyu = findViewById(R.id.id_fangyu);
        idYupiaoJiner = findViewById(R.id.id_yupiao_jiner);
        idIfJiaonaDingjin = findViewById(R.id.id_if_jiaona_dingjin);
        // The deposit switch reports to openState, which toggles idDingjingLayout. That layout
        // starts hidden, so by default no deposit is asked for.
        idIfJiaonaDingjin.setSlideListener(this);

        idDingjingLayout = findViewById(R.id.id_dingjing_layout);
        idDingjingLayout.setVisibility(View.GONE);

        idDingjJiner = findViewById(R.id.id_dingj_jiner);
        idHuigouJiner = findViewById(R.id.id_huigou_jiner);
        idRenshu = findViewById(R.id.id_renshu);
        idActiveTitle = findViewById(R.id.id_active_title);
        idRuler = findViewById(R.id.id_ruler);
        // ivSelectedCover, idAddCover and ibDeleteCover use the same ids that initChooseCover
        // looks up again into mIvCover, mFlAddCover and mIbDeleteCover; the m-prefixed fields are
        // the ones the cover code then uses.
        ivSelectedCover = findViewById(R.id.iv_selected_cover);
        idAddCover = findViewById(R.id.id_add_cover);
        ibDeleteCover = findViewById(R.id.ib_delete_cover);
        rvChooseCatchesImages = findViewById(R.id.rv_choose_catches_images);
        idTickViewAccent = findViewById(R.id.id_tick_view_accent);
        idPublishSure = findViewById(R.id.id_publish_sure);

        mBeginTimeLayout = findViewById(R.id.id_begintime_layout);
        mEndTimeLayout = findViewById(R.id.id_end_time_layout);
        // Looked up by the same id as id_yaohao_layout, so both fields hold the same row.
        mYaohaoLayout = findViewById(R.id.id_yaohao_layout);

        mrl_match_date_layout = findViewById(R.id.rl_match_date_layout);

        mIdBaomingjiezhi = (RadioGroup) findViewById(R.id.id_baomingjiezhi);
        mIdBefore = (RadioButton) findViewById(R.id.id_before);
        mIdAfter = (RadioButton) findViewById(R.id.id_after);
        mIdBefore.setChecked(true);
        mIDid_to_rule = (TextView) findViewById(R.id.id_to_rule);
        // This activity's onClick is passed as the listener for these views; each is dispatched
        // there by view id.
        addOnClickListeners(this, idActiveTypeSelectLayout, idDiaokengValueLayout, idShunxu, idJishi, mIDid_to_rule,
                mYaohaoLayout, idPublishSure, idYuzhongxzLayout, mBeginTimeLayout, mEndTimeLayout, mrl_match_date_layout);

        // Cover and poster pickers are wired up before any presenter data can arrive, because
        // setPosers writes into the adapter that initChooseImages creates.
        initChooseCover();
        initChooseImages();

        // Asks the presenter for model data with "2". The setters below (title, content, cover,
        // posters, prices and others) are how such data can fill the form.
        mPresenter.getModel("2");
    }

    @Override
    public void onClick(View v) {

        // Branches by the clicked view's id. Type, pond and species open child screens whose
        // results come back through onActivityResult with requestEventType, requestDiaoKeng and
        // requestYuzhong.
        int id = v.getId();

        if (id == R.id.id_active_type_select_layout) {
            Intent intent0 = new Intent(this, ActivityChooseEventType.class);
            startActivityForResult(intent0, requestEventType);
        } else if (id == R.id.id_diaokeng_value_layout) {
            Intent intent1 = new Intent(this, ActivityChooseDiaoKeng.class);
            startActivityForResult(intent1, requestDiaoKeng);
        } else if (id == R.id.id_shunxu) {
            // Shows or hides the lot-time row only. At publish the mode is read from
            // idActiveWanfaSelect's checked button, not from this row's visibility.
            id_yaohao_layout.setVisibility(View.VISIBLE);
        } else if (id == R.id.id_jishi) {
            id_yaohao_layout.setVisibility(View.GONE);

        } else if (id == R.id.id_wenhao_choujiangmoshi) {
            //抽奖模式说明
            new AlertDialog.Builder(ActivityPublishMatch.this)
                    .setMessage("选择积分模式，报名人可获得积分奖励\n" +
                            "选择普通模式，报名人不会获得积分奖励")
                    .setPositiveButton("好的", null)
                    .show();
        } else if (id == R.id.id_yuzhongxz_layout) {
            Intent intentYuzhong = new Intent(this, ActivityChooseYuzhong.class);
            startActivityForResult(intentYuzhong, requestYuzhong);
        } else if (id == R.id.rl_match_date_layout) {
            // Date and time pickers are shown by the presenter. setStartData, setStartTimeString
            // and setEndTimeString are the View setters that fill mDateString, idActiveBeginTime
            // and idActiveEndTime.
            mPresenter.showActiveDateSelect(this);
        } else if (id == R.id.id_begintime_layout) {
            mPresenter.showBeginTimeSelect(this);
        } else if (id == R.id.id_end_time_layout) {
            //结束日期时间
            mPresenter.showEndTimeSelect(this);

        } else if (id == R.id.id_yaohao_layout) {
            //摇号时间
            mPresenter.showYaoHaoTimeSelect(this);
        } else if (id == R.id.id_publish_sure) {

            //验证数据  并且上传活动信息


            String spotTypeStr = idActiveTypeSelect.getText().toString();
            // Fields are checked in order. The first missing one shows its toast and returns, so
            // nothing reaches the presenter, and the order sets which message the user sees first.
            if (TextUtils.isEmpty(StringUtil.getNoNullStr(spotTypeStr))) {
                ToastUtils.showLongToast(this, "请选择活动类型");
                return;
            }
            int lotTimeType;
            String lotTimeStr1;
            // jishi checked gives play type 2 with an empty lot time. Any other state, including
            // no button checked, gives play type 1 and requires a lot time in
            // id_active_yaohao_time.
            if (idActiveWanfaSelect.getCheckedRadioButtonId() == R.id.id_jishi) {
                lotTimeType = 2;
                lotTimeStr1 = "";
            } else {
                lotTimeType = 1;
                lotTimeStr1 = id_active_yaohao_time.getText().toString();
                if (TextUtils.isEmpty(StringUtil.getNoNullStr(lotTimeStr1))) {
                    ToastUtils.showLongToast(this, "请选择摇号时间");
                    return;
                }
            }
            // Maps the checked style button to its tab key; with none of the five checked, tabStr
            // stays "".
            String tabStr = "";
            int tabcheckID = idActiveFangshi.getCheckedRadioButtonId();
            if (tabcheckID == R.id.id_zhengdiao) {
                tabStr = "normal";
            } else if (tabcheckID == R.id.id_toulu) {
                tabStr = "donkey";
            } else if (tabcheckID == R.id.id_zhengchang) {
                tabStr = "positive";
            } else if (tabcheckID == R.id.id_fuchang) {
                tabStr = "sub";
            } else if (tabcheckID == R.id.id_jianlou) {
                tabStr = "pick";
            }
            // Pattern 1 unless id_choujiangmoshi is checked, which gives 2.
            int matchModelInt = 1;
            int matchModeID = idMatchMoshi.getCheckedRadioButtonId();
            if (matchModeID == R.id.id_paimingmoshi) {
                matchModelInt = 1;
            } else if (matchModeID == R.id.id_choujiangmoshi) {
                matchModelInt = 2;
            }
            if (TextUtils.isEmpty(mDateString)) {
                ToastUtils.showLongToast(this, "请选垂钓日期");

                return;
            }
            String beginTimeStr = idActiveBeginTime.getText().toString();
            if (TextUtils.isEmpty(beginTimeStr)) {
                ToastUtils.showLongToast(this, "请选择开竿时间");
                return;
            }
            String endTimeStr = idActiveEndTime.getText().toString();
            if (TextUtils.isEmpty(endTimeStr)) {
                ToastUtils.showLongToast(this, "请选择结束时间");
                return;
            }

            // End-of-sign-up type is 2 only when id_after is checked, otherwise 1; id_before is
            // checked by default.
            int mEndTimeType = 1;
            if (mIdBaomingjiezhi.getCheckedRadioButtonId() == R.id.id_after) {

                mEndTimeType = 2;
            } else {
                mEndTimeType = 1;
            }

            String diaokengValueStr = idDiaokengValue.getText().toString();
            if (TextUtils.isEmpty(diaokengValueStr)) {
                ToastUtils.showLongToast(this, "请选择钓坑");
                return;
            }
            // The pond label and the pond id are both required. The label can be set while the id
            // is still 0 if the pond screen returned no "fishpondId".
            if (mfishpondId == 0) {
                ToastUtils.showLongToast(this, "请选择钓坑");
                return;
            }
            String yuZhongStr = idYuzhongxz.getText().toString();
            if (TextUtils.isEmpty(yuZhongStr)) {
                ToastUtils.showLongToast(this, "请选择鱼种");
                return;
            }
            String fangYu = idFangyu.getText().toString();
            // Only the literal "0" and empty input are rejected here; the text is parsed as an int
            // when the entity is filled.
            if (TextUtils.isEmpty(fangYu) || fangYu.equals("0")) {
                ToastUtils.showLongToast(this, "请输入放鱼量");
                return;
            }
            String fei_yong = idYupiaoJiner.getText().toString();
            if (TextUtils.isEmpty(fei_yong)) {
                ToastUtils.showLongToast(this, "请输入费用");
                return;
            }

            // Prepay follows the deposit row's visibility, which openState drives. Visible means 1
            // and an amount is required. Hidden means 2, and prepayMoneyStr stays null.
            int isPrepayInt = 2;
            String prepayMoneyStr = null;
            if (idDingjingLayout.getVisibility() == View.VISIBLE) {

                isPrepayInt = 1;
                prepayMoneyStr = idDingjJiner.getText().toString();
                if (TextUtils.isEmpty(prepayMoneyStr)) {
                    ToastUtils.showLongToast(this, "请输入定金");
                    return;
                }
            }
            String repurchaseStr = idHuigouJiner.getText().toString();
            String renshuStr = idRenshu.getText().toString();
            if (TextUtils.isEmpty(renshuStr)) {
                ToastUtils.showLongToast(this, "请输入允许报名的人数");
                return;
            }
            // The count is compared with the pond's seats; for a 20-seat pond, 25 is refused and
            // 20 is accepted.
            int renshuInt = Integer.parseInt(renshuStr);
            if (renshuInt > persionCount) {
                ToastUtils.showLongToast(this, "允许报名的人数不能大于所选钓坑的钓位数");
                return;
            }
            String activeTitleStr = idActiveTitle.getText().toString();
            if (TextUtils.isEmpty(activeTitleStr)) {
                ToastUtils.showLongToast(this, "请输入鱼讯标题");
                return;
            }
            String activeRulerStr = idRuler.getText().toString();
            if (TextUtils.isEmpty(activeRulerStr)) {
                ToastUtils.showLongToast(this, "请输入鱼讯介绍");
                return;
            }

            // The agreement box is checked before the cover, so the cover toast appears only once
            // the agreement is accepted.
            if (!idTickViewAccent.isChecked()) {
                ToastUtils.showLongToast(this, "请先同意相关协议");
                return;
            }
            // mCoverFileUrl holds an uploaded URL, a default-cover URL or a cover from setCover,
            // and the delete button clears it back to null.
            if (TextUtils.isEmpty(mCoverFileUrl)) {
                ToastUtils.showLongToast(this, "请选择鱼讯封面");
                return;
            }

            Entity4PublushActive entity = new Entity4PublushActive();
            /**
             * 垂钓类型
             */
            entity.setType(2);
            /**
             * 钓场类型
             */
            entity.setSpotType(StringUtil.getSpotTypeInt(spotTypeStr.trim()));
            /**
             * 摇号时间
             */
            entity.setLotTimeStr(lotTimeStr1);

            /**
             * 1. 摇号 2. 即时
             */
            entity.setPlayType(lotTimeType);

            /**
             * 玩法
             */
            entity.setTab(tabStr);

            /**
             * 比赛模式
             * 1.排名模式  2.抽奖模式
             */
            entity.setPattern(matchModelInt);

            /**
             * 垂钓日期 逗号隔开
             */
            entity.setDateStr(mDateString);

            /**
             * 开竿时间
             */
            entity.setStartTimeStr(beginTimeStr);

            /**
             * 结束钓鱼时间
             */
            entity.setFinishTimeStr(endTimeStr);
            /**
             *  结束报名时间 1。在摇号时间之前  2. 在摇号时间之后
             */
            entity.setEndTimeInt(mEndTimeType);
            /**
             * 鱼塘ID
             */
            entity.setFishpondId(mfishpondId);

            entity.setFishes(yuZhongStr);
            /**
             * 放鱼量
             */
            entity.setFishNum(Integer.parseInt(fangYu));
            entity.setMoney(Double.parseDouble(fei_yong));

            /**
             * 是否预付  1. 是 2.否
             */
            entity.setPrepay(isPrepayInt);

            // Deposit and buy-back text pass through getNoNullStr with "0" as the fallback before
            // Double.parseDouble. prepayMoneyStr is null whenever the deposit row is hidden.
            entity.setPrepayMoney(Double.parseDouble(StringUtil.getNoNullStr(prepayMoneyStr, "0")));
            entity.setRepurchase(Double.parseDouble(StringUtil.getNoNullStr(repurchaseStr, "0")));
            entity.setPeopleNumber(renshuInt);
            entity.setContent(activeRulerStr);

            entity.setName(activeTitleStr);
            entity.setCoverImage(mCoverFileUrl);

            // Joins the poster URLs in insertion order with a full-width comma, so URLs a then b
            // become "a，b". setPosers splits on the same character, so this format reads back in.
            StringBuilder picStr = new StringBuilder();
            Iterator<Map.Entry<String, String>> iterator = mImageFileUrlMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> next = iterator.next();
                if (picStr.length() > 0) {
                    picStr.append("，");
                }
                picStr.append(next.getValue());
            }
            // Any ASCII comma left in the joined text is turned into the full-width separator
            // before it is stored.
            entity.setPosters(picStr.toString().replace(",", "，"));

            mPresenter.pushActivie(entity);


        } else if (id == R.id.id_to_rule) {
            // Opens the agreement web page at ApiService.Base_WEB_URL_business_cooperate_agreement
            // through Server.mRoute4H5.
            Server.mRoute4H5.startActivity(this, ApiService.Base_WEB_URL_business_cooperate_agreement);

        }
    }

    @Override
    public void openState(boolean open, View view) {

        // The switch's state is the only input to the deposit row's visibility, and that
        // visibility alone decides isPrepayInt at publish.
        if (view.getId() == R.id.id_if_jiaona_dingjin) {
            if (open) {
                idDingjingLayout.setVisibility(View.VISIBLE);
            } else {
                idDingjingLayout.setVisibility(View.GONE);

            }
        }
    }

    @Override
    public void closePage() {
        finish();
    }

    @Override
    public void setStartTimeString(String startTimeSTr) {
        idActiveBeginTime.setText(startTimeSTr);
    }

    @Override
    public void setEndTimeString(String endTimeSTr) {

        idActiveEndTime.setText(endTimeSTr);
    }

    @Override
    public void setPepoperNumber(String pepopleNumber) {
        idRenshu.setText(pepopleNumber);
    }

    @Override
    public void setPrice(String price) {

        idYupiaoJiner.setText(price);
    }

    @Override
    public void setfishNum(int fishNum) {
        // Shows the int as text, for example 300 becomes "300".
        idFangyu.setText(fishNum + "");
    }

    @Override
    public void setLotTime(String mLotTime) {
        // An empty lot time leaves the current text untouched, and the same holds in settitle and
        // setContent.
        if (!TextUtils.isEmpty(StringUtil.getNoNullStr(mLotTime))) {
            id_active_yaohao_time.setText(mLotTime);
        }
    }

    @Override
    public void setSpotType(int spotType) {

    }

    @Override
    public void setStartTime(Calendar calendar, String beginTime) {

    }

    @Override
    public void settitle(String title) {
        if (!TextUtils.isEmpty(StringUtil.getNoNullStr(title))) {
            idActiveTitle.setText(title);

        }

    }

    @Override
    public void setContent(String content) {
        if (!TextUtils.isEmpty(StringUtil.getNoNullStr(content))) {
            idRuler.setText(content);
        }
    }

    @Override
    public void setCover(String cover) {

        // Stores the URL before posting, so publish can accept a prefilled cover even before the
        // image is drawn.
        mCoverFileUrl = cover;
        mHandler.sendMessage(REQUEST_CODE_CHOOSE_COVER, mCoverFileUrl);

    }

    @Override
    public void setPosers(String posers) {
        // Each piece is both key and value in mImageFileUrlMap. That is why the grid's delete
        // handler can remove a non-file entry by its URL.
        String[] split = posers.split("，");
        for (int i = 0; i < split.length; i++) {
            mImageFileUrlMap.put(split[i], split[i]);
            mHandler.sendMessage(REQUEST_CODE_CHOOSE_IMAGES, split[i]);
        }

    }

    @Override
    public void setPayType(int payType) {
        // Type 1 checks shunxu and shows the lot-time row. Type 2 checks jishi but leaves the
        // row's visibility as it is. Other values change nothing.
        if (payType == 1) {
            idShunxu.setChecked(true);
            idJishi.setChecked(false);
            id_yaohao_layout.setVisibility(View.VISIBLE);
        } else if (payType == 2) {
            idShunxu.setChecked(false);
            idJishi.setChecked(true);
        }
    }

    @Override
    public void setType(int spotType) {

        String typeStr = StringUtil.getSpotTypeString(spotType);
        idActiveTypeSelect.setText(typeStr);
    }

    @Override
    public void setEndTime(Calendar calendar, String beginTime) {

    }

    @Override
    public void setStartData(List<String> dateList) {

        // A null or empty list clears mDateString but keeps the previous idActiveTime label.
        if (dateList == null || dateList.size() == 0) {
            mDateString = "";
        } else {

            StringBuilder builder = new StringBuilder();

            // Joins with ASCII commas, so ["a","b","c"] becomes "a,b,c".
            for (int i = 0; i < dateList.size(); i++) {
                String s = dateList.get(i);
                if (builder.length() > 0) {
                    builder.append(",");
                }
                builder.append(s);
            }
            mDateString = builder.toString();

            //选择了多少天
            int size = dateList.size();
            // One date is shown as itself; three dates show as "共3天".
            if (size == 1) {

                idActiveTime.setText(dateList.get(0));
            } else {
                idActiveTime.setText("共" + size + "天");
            }
        }
    }

    @Override
    public void setYaoHaoTime(Calendar calendar, String yaohaoTime) {


    }

    @Override
    public void setrepurchase(double repurchase) {
        // A double shown as text, so 50 appears as "50.0".
        idHuigouJiner.setText(repurchase + "");

    }

    /**
     * Static, and holding the activity only through a WeakReference, so queued messages do not
     * keep a finished activity reachable. The upload callbacks use it to hand display work to the
     * thread it was created on.
     */
    private static class MHandler extends Handler {


        private WeakReference<ActivityPublishMatch> mRef;

        public MHandler(ActivityPublishMatch reference) {
            mRef = new WeakReference<>(reference);
        }

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == REQUEST_CODE_CROP_COVER || msg.what == REQUEST_CODE_CHOOSE_COVER) {
                //更新封面图
                String url = (String) msg.obj;
                if (!TextUtils.isEmpty(url)) {
                    if (url.contains("http")) {
                        mRef.get().updateCover(url);
                    } else {

                        mRef.get().updateCover("file://" + url);
                    }
                }
            } else if (msg.what == REQUEST_CODE_CROP_IMAGE || msg.what == REQUEST_CODE_CHOOSE_IMAGES) {


                //更新图片
                String path = (String) msg.obj;
                if (!TextUtils.isEmpty(path)) {
                    if (path.contains("http")) {
                        mRef.get().mImagesChooseAdapter.addPic(path);
                    } else {

                        mRef.get().mImagesChooseAdapter.addPic("file://" + path);
                    }
                }
            }


        }

        /**
         * Message.obtain takes a pooled message; what carries the request code and obj the path or
         * URL.
         */
        public void sendMessage(int requestCode, String path) {
            Message msg = Message.obtain();
            msg.what = requestCode;
            msg.obj = path;
            sendMessage(msg);
        }
    }

    private MHandler mHandler;

    private ImageView ivSelectedCover;
    private TextView tvSellectDefaultCover;
    private ImageView mIvCover;
    private String mCoverFileUrl;
    private FrameLayout mFlAddCover;
    private ImageButton mIbDeleteCover;

    /**
     * Cover files keyed by file name: filled on a successful cover upload and cleared by the
     * delete button.
     */
    private LinkedHashMap<String, File> mCoverFileMap = new LinkedHashMap<>();

    /**
     * 选择封面
     */
    private void initChooseCover() {
        tvSellectDefaultCover = findViewById(R.id.tv_select_default_cover);
        mIvCover = findViewById(R.id.iv_selected_cover);
        mFlAddCover = findViewById(R.id.id_add_cover);
        mIbDeleteCover = findViewById(R.id.ib_delete_cover);
        // One listener serves the add, delete and default-cover views, told apart by id.
        addOnClickListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.id_add_cover) {

                    // The picker opens at once if storage and camera are granted. Otherwise it
                    // opens after a grant is made, and nothing happens on denial.
                    if (PermissionUtils.isGranted("android.permission-group.STORAGE", "android.permission-group.CAMERA")) {
                        startSelPic(REQUEST_CODE_CHOOSE_COVER, 1);
                    } else {
                        PermissionUtils.permission("android.permission-group.STORAGE", "android.permission-group.CAMERA")
                                .callback(new PermissionUtils.FullCallback() {
                                    @Override
                                    public void onGranted(List<String> permissionsGranted) {
                                        startSelPic(REQUEST_CODE_CHOOSE_COVER, 1);
                                    }

                                    @Override
                                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                                    }

                                }).request();
                    }
                } else if (id == R.id.ib_delete_cover) {
                    //清除封面图
                    mCoverFileMap.clear();
                    // Clearing the URL means publish stops at the cover check until a new cover is
                    // set. The add button comes back and the image and delete button are hidden.
                    mCoverFileUrl = null;
                    mIbDeleteCover.setVisibility(View.GONE);
                    mFlAddCover.setVisibility(View.VISIBLE);
                    mIvCover.setVisibility(View.GONE);

                } else if (id == R.id.tv_select_default_cover) {
                    //选择默认封面界面
                    Intent intent = new Intent(ActivityPublishMatch.this, ActivitySelectDefCover.class);
                    // The default-cover screen returns "coverUrl" with
                    // ActivitySelectDefCover.RESULT_SELECTED_DEF_COVER. That URL is used directly,
                    // with no crop and no upload.
                    startActivityForResult(intent, REQUEST_CODE_SELECT_DEF_COVER);
                }
            }
        }, mFlAddCover, mIbDeleteCover, tvSellectDefaultCover);
    }

    /**
     * 图片处理
     *
     * @param requestCode
     * @param maxCount
     */
    public void startSelPic(int requestCode, int maxCount) {
        // Configures Matisse for images only, with no camera capture, up to maxCount picks, a
        // GifSizeFilter(320, 320, 5 * 1024), portrait only and the Glide engine. The result
        // reaches onActivityResult under requestCode; the two listeners only log.
        Matisse.from(this)
                .choose(MimeType.ofImage(), false)
                .showSingleMediaType(true)
                .countable(true)
                .capture(false)
                .captureStrategy(
                        new CaptureStrategy(true, "com.dalteren.fishing.fileprovider"))
                .maxSelectable(maxCount)
                .addFilter(new GifSizeFilter(320, 320, 5 * 1024))
                .gridExpectedSize(320)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.6f)
                .imageEngine(new GlideEngine())
                .setOnSelectedListener(new OnSelectedListener() {
                    @Override
                    public void onSelected(
                            @NonNull List<Uri> uriList, @NonNull List<String> pathList) {
                        android.util.Log.e("onSelected", "onSelected: pathList=" + pathList);
                    }
                })
                .theme(R.style.Matisse_Zhihu)
                .originalEnable(false)
                .setOnCheckedListener(new OnCheckedListener() {
                    @Override
                    public void onCheck(boolean isChecked) {
                        android.util.Log.e("isChecked", "onCheck: isChecked=" + isChecked);
                    }
                })
                .forResult(requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The first four branches match their own result codes and do not require RESULT_OK. For
        // that reason the default-cover branch sits before the RESULT_OK check.
        if (requestCode == requestEventType && mEventTypeResult == resultCode) {

            //获取返回值
            String typeStr = data.getStringExtra("result");
            idActiveTypeSelect.setText(typeStr);

        } else if (requestCode == requestYuzhong && mYuzhongResult == resultCode) {

            //鱼种
            String yuzhong = data.getStringExtra("result");
            idYuzhongxz.setText(yuzhong);

        } else if (requestCode == requestDiaoKeng && mDiaokengResult == resultCode) {

            String fishpond = data.getStringExtra("result");
            // personCount defaults to 0; the limit label is updated only for a non-zero count, so
            // a previous label can remain.
            persionCount = data.getIntExtra("personCount", 0);
            mfishpondId = data.getIntExtra("fishpondId", 0);
            if (persionCount != 0) {
                id_renshuxianzhi.setText("不能大于当前钓坑钓位总数:" + persionCount + "人");
            }
            idDiaokengValue.setText(fishpond);
        } else if (requestCode == REQUEST_CODE_SELECT_DEF_COVER
                && ActivitySelectDefCover.RESULT_SELECTED_DEF_COVER == resultCode) {
            //选择默认封面
            String coverUrl = data.getStringExtra("coverUrl");
            mCoverFileUrl = coverUrl;
            mHandler.sendMessage(REQUEST_CODE_CHOOSE_COVER, coverUrl);
        } else if (resultCode != RESULT_OK) {
            return;
        } else if (requestCode == REQUEST_CODE_CHOOSE_COVER) {
            //选择结果
            List<Uri> selected = Matisse.obtainResult(data);
            if (selected != null && selected.size() > 0) {
                // Only the first picked Uri is cropped. The crop request code carries on whether
                // it was for the cover or a poster, and img2Base64 and MHandler rely on it.
                startPhotoCrop(REQUEST_CODE_CROP_COVER, selected.get(0));
            }

            return;
        } else if (requestCode == REQUEST_CODE_CHOOSE_IMAGES) {
            //选择结果
            List<Uri> selected = Matisse.obtainResult(data);
            if (selected != null && selected.size() > 0) {

                startPhotoCrop(REQUEST_CODE_CROP_IMAGE, selected.get(0));
            }
            return;
        } else if (requestCode == REQUEST_CODE_CROP_COVER || requestCode == REQUEST_CODE_CROP_IMAGE) {
            //裁剪之后
            Uri uri = uritempFile;
            String filePathByUri = MImageUtils.getFilePathByUri(getApplicationContext(), uri);

            ArrayList<String> list = new ArrayList<>();
            list.add(filePathByUri);
            img2Base64(requestCode, list);
        }

    }


    /**
     * 裁剪图片
     *
     * @param requestCode
     * @param mSelected
     */
    private void startPhotoCrop(int requestCode, Uri mSelected) {
        // Asks a system crop activity for a 2:1 crop written to uritempFile rather than returned
        // in the Intent. If no activity handles the action, only a toast is shown.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(mSelected, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪切
        intent.putExtra("scale", true);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 2);
        intent.putExtra("aspectY", 1);
        // Every crop uses the same file under external storage, so each new crop replaces the last
        // one.
        uritempFile = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/small" + ".jpg");
        intent.putExtra("output", uritempFile);
        intent.putExtra("return-data", false); // 不返回数据
        intent.putExtra("noFaceDetection", true); // 去除面部识别
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        try {
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showShortToast(this, "没有可用的裁剪应用");
        }
    }

    /**
     * Runs on a new thread. Each path is decoded, skipped if it will not decode, scaled to fit 800
     * by 800, saved under "catches/" with the argument 40, and uploaded.
     */
    private void img2Base64(final int requestCode, final List<String> selected) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                for (String str : selected) {
                    Bitmap bitmap = BitmapFactory.decodeFile(str);
                    if (bitmap == null) {
                        continue;
                    }

                    String filePath = MImageUtils.saveBitmap("catches/", 40, MImageUtils.scaleBitmap(bitmap, 800, 800));

                    File file = new File(filePath);
                    final File file1 = file;
                    // Uploads the saved file through the Router4UploadFile service; the outcome
                    // arrives in the ResponseDisposable callbacks below.
                    AppJoint.service(Router4UploadFile.class).uploadFile(file)
                            .subscribeWith(new ResponseDisposable<Entity4UploadFile>(ActivityPublishMatch.this, false) {

                                @Override
                                protected void onSuccess(Entity4UploadFile entity) {
                                    if (entity == null) {
                                        return;
                                    }
                                    LogUtils.e(entity.getMessage());

                                    // A cover upload sets mCoverFileUrl to the returned value. A
                                    // poster upload records the file and its URL under the file
                                    // name, and that name is the key the grid's delete handler
                                    // removes.
                                    if (requestCode == REQUEST_CODE_CROP_COVER) {
                                        mCoverFileMap.put(file1.getName(), file1);
                                        Entity4UploadFile.DataBean data = entity.getData();
                                        if (data != null) {
                                            mCoverFileUrl = data.getValue();
                                        }
                                    } else if (requestCode == REQUEST_CODE_CROP_IMAGE) {

                                        mImageFileMap.put(file1.getName(), file1);

                                        Entity4UploadFile.DataBean data = entity.getData();
                                        if (data != null) {
                                            mImageFileUrlMap.put(file1.getName(), data.getValue());
                                        }
                                    }

                                    mHandler.sendMessage(requestCode, filePath);
                                }

                                @Override
                                protected void onFailure(int errorCode, String errorMsg) {
                                    // On failure only a toast appears and no URL is recorded, so a
                                    // cover whose upload failed still blocks publish.
                                    com.blankj.utilcode.util.ToastUtils.showLong("上传图片失败 请重试");
                                }
                            });


                }
            }
        }).start();
    }

    /**
     * Loads the image with Glide, then hides the add button and shows the delete button and the
     * image; an empty path does nothing.
     */
    private void updateCover(String path) {
        if (!TextUtils.isEmpty(path)) {

            GlideUtil.loadImage(this, path, mIvCover, null);
            mFlAddCover.setVisibility(View.GONE);
            mIbDeleteCover.setVisibility(View.VISIBLE);
            mIvCover.setVisibility(View.VISIBLE);
        }
    }

    private ChoosePathPicAdapter mImagesChooseAdapter;
    private RecyclerView mRvChooseImages;
    Uri uritempFile;
    private LinkedHashMap<String, File> mImageFileMap = new LinkedHashMap<>();
    /**
     * Poster URLs in upload order, keyed by file name for uploads and by URL for posters from
     * setPosers; publish joins the values.
     */
    private LinkedHashMap<String, String> mImageFileUrlMap = new LinkedHashMap<>();

    /**
     * 进场图片
     */
    private void initChooseImages() {
        mRvChooseImages = findViewById(R.id.rv_choose_catches_images);

        // Three columns, with the grid's own vertical scrolling turned off and nested scrolling
        // disabled, so it moves with the page instead of scrolling inside it.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,
                3, GridLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                //禁用垂直滚动
                return false;
            }
        };
        mRvChooseImages.setNestedScrollingEnabled(false);
        mRvChooseImages.setLayoutManager(gridLayoutManager);
        mRvChooseImages.setItemAnimator(new DefaultItemAnimator());
        mImagesChooseAdapter = new ChoosePathPicAdapter(getApplicationContext());
        mRvChooseImages.setAdapter(mImagesChooseAdapter);

        mImagesChooseAdapter.setOnItemClickListener(new ChoosePathPicAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {

            }

            @Override
            public void onItemElementClick(View view, int position) {
                int id = view.getId();
                if (id == R.id.ib_delete_pic) {
                    //删除图片
                    String uri = mImagesChooseAdapter.getImgUriList().get(position);
                    if (uri.startsWith("file://")) {
                        File file = new File(uri);
                        if (mImageFileMap.containsKey(file.getName())) {
                            mImageFileMap.remove(file.getName());
                            mImageFileUrlMap.remove(file.getName());
                        }
                    } else {
                        if (mImageFileUrlMap.containsKey(uri)) {
                            mImageFileUrlMap.remove(uri);
                        }

                    }
                    mImagesChooseAdapter.delPic(position);
                } else if (id == R.id.fl_add_pic) {
                    //添加图片
                    if (PermissionUtils.isGranted("android.permission-group.STORAGE", "android.permission-group.CAMERA")) {
                        startSelPic(REQUEST_CODE_CHOOSE_IMAGES, 1);
                    } else {
                        PermissionUtils.permission("android.permission-group.STORAGE", "android.permission-group.CAMERA")
                                .callback(new PermissionUtils.FullCallback() {
                                    @Override
                                    public void onGranted(List<String> permissionsGranted) {
                                        startSelPic(REQUEST_CODE_CHOOSE_IMAGES, 1);
                                    }

                                    @Override
                                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                                    }

                                }).request();
                    }
                }
            }
        });
    }

}
