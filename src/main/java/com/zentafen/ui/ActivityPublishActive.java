/*
 * Implements a form screen that collects the details of a fishing event, checks them, and sends
 * them to PresenterPublishActive as an Entity4PublushActive. Picker screens return the event type,
 * fish species and fishing spot through onActivityResult. The presenter owns the date and time
 * pickers, and it can prefill the form through the contract setters after getModel. The cover and
 * poster images go through a fixed pipeline: Matisse selection, then the system crop, then a
 * background scale, save and upload. Only the uploaded URLs in mCoverFileUrl and mImageFileUrlMap
 * are sent, while MHandler moves each finished upload's local path back onto the UI thread for
 * display.
 */
package com.zentafen.ui;

import android.app.Activity;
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
import android.provider.MediaStore;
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
import androidx.annotation.Nullable;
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the contract View for the presenter, as the shared click listener for the form rows, and
 * as the slide listener for the deposit switch, so onClick and openState both dispatch on view
 * ids.
 */
public class ActivityPublishActive extends BaseActivity<PresenterPublishActive> implements Constract4Publish.View, View.OnClickListener, SlideSwitchButton.SlideListener {
    private RelativeLayout idActiveTypeSelectLayout;
    private RelativeLayout idDiaokengValueLayout;
    private RadioGroup idActiveWanfaSelect;
    private RadioGroup idActiveFangshi;
    private RadioGroup idActiveMoshi;
    private TextView idActiveTime;
    private TextView idActiveBeginTime;
    private TextView idActiveEndTime;
    private EditText idFangyu;
    private EditText idYupiaoJiner;
    private SlideSwitchButton idIfJiaonaDingjin;
    private EditText idDingjJiner;
    private EditText idHuigouJiner;
    private EditText idRenshu;
    private EditText idActiveTitle;
    private EditText idRuler;
    private RecyclerView rvChooseCatchesImages;
    private CheckBox idTickViewAccent;
    private Button idPublishSure;
    private LinearLayout idDingjingLayout;
    private RadioButton idShunxu;
    private RadioButton idJishi;
    private RadioButton idPutongmoshi;
    private RadioButton idJifenmoshi;
    private RadioButton idToulu;
    private RadioButton idZhengdiao;
    private RadioButton idJianlou;
    private RadioButton idZhengchang;
    private RadioButton idFuchang;

    private TextView id0;
    private TextView id1;
    private TextView id2;
    private TextView id3;
    private TextView id4;
    private TextView id5;
    private TextView idActiveTypeSelect;

    /**
     * These request codes also serve as the what values of MHandler messages. The cover codes 2301
     * and 2303 and the image codes 2302 and 2304 therefore decide whether a message updates the
     * cover or the poster grid.
     */
    private static final int REQUEST_CODE_CHOOSE_COVER = 2301;
    private static final int REQUEST_CODE_CHOOSE_IMAGES = 2302;
    private static final int REQUEST_CODE_CROP_COVER = 2303;
    private static final int REQUEST_CODE_CROP_IMAGE = 2304;
    private static final int REQUEST_CODE_SELECT_DEF_COVER = 2312;
    private ChoosePathPicAdapter mImagesChooseAdapter;
    private FrameLayout idAddCover;
    private ImageView idWenhaoChoujiangmoshi;
    private TextView idDiaokengValue;
    /**
     * Each picker uses a request code paired with a public static result code. onActivityResult
     * accepts a picker's data only when both the request code and the result code match.
     */
    private int requestYuzhong = 300;
    public static int mYuzhongResult = 301;
    private int requestEventType = 100;
    public static int mEventTypeResult = 101;
    private int requestDiaoKeng = 200;
    public static int mDiaokengResult = 201;
    /**
     * Holds the seat count from the spot picker and is the upper bound for the people count at
     * submit. It stays 0 until a spot result carries a personCount extra.
     */
    private int persionCount = 0;
    private TextView idYuzhongxz;
    private RelativeLayout idYuzhongxzLayout;
    private RelativeLayout id_yaohao_layout;
    /**
     * Holds the chosen dates joined with ASCII commas by setStartData; an empty value means no
     * date is chosen and blocks submit.
     */
    private String mDateString = "";
    private RelativeLayout mRlActiveDateLayout;
    private RelativeLayout mBeginTimeLayout;
    private RelativeLayout mEndTimeLayout;
    private RelativeLayout mYaohaoLayout;
    private FrameLayout mFlAddCover;
    private ImageButton mIbDeleteCover;
    /**
     * Stores uploaded cover files keyed by file name; it is cleared when the cover is deleted.
     */
    private LinkedHashMap<String, File> mCoverFileMap = new LinkedHashMap<>();
    private LinkedHashMap<String, File> mImageFileMap = new LinkedHashMap<>();
    /**
     * Holds the poster URLs that are sent. Uploaded images are keyed by local file name, while
     * prefilled posters from setPosers are keyed by their own URL; the delete handler in
     * initChooseImages relies on both key forms.
     */
    private LinkedHashMap<String, String> mImageFileUrlMap = new LinkedHashMap<>();
    private RecyclerView mRvChooseImages;
    private ImageButton ibDeleteCover;
    private ImageView ivSelectedCover;
    private TextView tvSelectDefaultCover;
    private TextView id_active_yaohao_time;
    private TextView id_renshuxianzhi;
    private TextView mIDid_to_rule;
    /**
     * Holds the spot id returned by the spot picker; 0 means no spot was chosen, and submit
     * rejects it.
     */
    private int mfishpondId;
    private ImageView mIvCover;
    private RadioGroup mIdBaomingjiezhi;
    private RadioButton mIdBefore;
    private RadioButton mIdAfter;
    /**
     * Carries upload results and prefilled image URLs to the UI.
     */
    private MHandler mHandler;
    /**
     * Holds the remote cover URL, which submit requires. It is set by a successful cover upload,
     * the default cover picker or setCover, and it is nulled by the delete-cover button.
     */
    private String mCoverFileUrl;


    @Override
    protected int getLayoutId() {
        return R.layout.layout_publish_active_20200202;
    }

    @Override
    protected PresenterPublishActive setPresenter() {
        return PresenterPublishActive.getInstance();
    }

    @Override
    protected void initImmersionBar() {
        // Keeps the status bar visible, lets content fit the system windows, and sets the status
        // bar to the main blue color.
        ImmersionBar.with(this)
                .fullScreen(false)
                .fitsSystemWindows(true)
                .hideBar(BarHide.FLAG_SHOW_BAR)
                .statusBarColor(R.color.color_main_blue)
                .init();
    }

    /**
     * Wires the back arrow to finish and the right-hand action to ActivityActiveIntroduction.
     */
    private void initTitle() {
        LinearLayout view = findViewById(R.id.id_publish_title);
        view.findViewById(R.id.id_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView textView = view.findViewById(R.id.id_title_text);
        textView.setText("发布鱼讯");

        TextView id_right_textview = view.findViewById(R.id.id_right_textview);
        id_right_textview.setText("说明");
        id_right_textview.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_wenhao_while, 0, 0, 0);

        view.findViewById(R.id.id_right_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ActivityPublishActive.this, ActivityActiveIntroduction.class));
            }
        });
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Creates mHandler and the image adapter (via initChooseImages) before getModel runs,
        // because setCover and setPosers use both of them when the presenter fills the form.
        initTitle();
        mHandler = new MHandler(this);
        idActiveTypeSelectLayout = findViewById(R.id.id_active_type_select_layout);
        idDiaokengValueLayout = findViewById(R.id.id_diaokeng_value_layout);
        id0 = findViewById(R.id.id_0);
        idActiveTypeSelect = findViewById(R.id.id_active_type_select);
        idActiveWanfaSelect = findViewById(R.id.id_active_wanfa_select);
        idJishi = findViewById(R.id.id_jishi);
        // Sets idJishi as the default play mode, which matches the lottery row being hidden just
        // below; onClick and setPayType keep the two in step afterwards.
        idJishi.setChecked(true);
        id_active_yaohao_time = findViewById(R.id.id_active_yaohao_time);
        id_yaohao_layout = findViewById(R.id.id_yaohao_layout);
        id_yaohao_layout.setVisibility(View.GONE);
        idShunxu = findViewById(R.id.id_shunxu);
        idActiveFangshi = findViewById(R.id.id_active_fangshi);
        idZhengdiao = findViewById(R.id.id_zhengdiao);
        // Sets the default method and mode options so that submit finds a checked radio button in
        // each group.
        idZhengdiao.setChecked(true);
        idToulu = findViewById(R.id.id_toulu);
        idZhengdiao.setChecked(true);
        idZhengchang = findViewById(R.id.id_zhengchang);
        idFuchang = findViewById(R.id.id_fuchang);
        idJianlou = findViewById(R.id.id_jianlou);
        mIDid_to_rule = findViewById(R.id.id_to_rule);
        idYuzhongxzLayout = findViewById(R.id.id_yuzhongxz_layout);
        idYuzhongxz = findViewById(R.id.id_yuzhong_value);
        idActiveMoshi = findViewById(R.id.id_active_moshi);
        idPutongmoshi = findViewById(R.id.id_putongmoshi);
        idPutongmoshi.setChecked(true);
        idJifenmoshi = findViewById(R.id.id_jifenmoshi);
        id_renshuxianzhi = findViewById(R.id.id_renshuxianzhi);
        idWenhaoChoujiangmoshi = findViewById(R.id.id_wenhao_choujiangmoshi);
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
        idIfJiaonaDingjin.setSlideListener(this);
        idDingjingLayout = findViewById(R.id.id_dingjing_layout);
        // Hides the deposit row at start. Submit reads this visibility, not the switch state, to
        // decide whether a deposit is required, and openState toggles it.
        idDingjingLayout.setVisibility(View.GONE);
        idDingjJiner = findViewById(R.id.id_dingj_jiner);
        idHuigouJiner = findViewById(R.id.id_huigou_jiner);
        idRenshu = findViewById(R.id.id_renshu);
        idActiveTitle = findViewById(R.id.id_active_title);
        idRuler = findViewById(R.id.id_ruler);
        ivSelectedCover = findViewById(R.id.iv_selected_cover);
        idAddCover = findViewById(R.id.id_add_cover);
        ibDeleteCover = findViewById(R.id.ib_delete_cover);
        rvChooseCatchesImages = findViewById(R.id.rv_choose_catches_images);
        idTickViewAccent = findViewById(R.id.id_tick_view_accent);
        idPublishSure = findViewById(R.id.id_publish_sure);
        mRlActiveDateLayout = findViewById(R.id.rl_active_date_layout);
        mBeginTimeLayout = findViewById(R.id.id_begintime_layout);
        mEndTimeLayout = findViewById(R.id.id_end_time_layout);
        mYaohaoLayout = findViewById(R.id.id_yaohao_layout);
        mIdBaomingjiezhi = findViewById(R.id.id_baomingjiezhi);
        mIdBefore = findViewById(R.id.id_before);
        mIdAfter = findViewById(R.id.id_after);
        // Selects the first registration-deadline option, which submit maps to endTimeInt 1.
        mIdBefore.setChecked(true);

        // The onClick below dispatches on the ids of these views.
        addOnClickListeners(this, new View[]{
                idActiveTypeSelectLayout,
                idDiaokengValueLayout,
                idShunxu,
                idJishi,
                idPublishSure,
                idWenhaoChoujiangmoshi,
                idYuzhongxzLayout,
                mBeginTimeLayout,
                mEndTimeLayout,
                mYaohaoLayout,
                mRlActiveDateLayout,
                mIDid_to_rule
        });
        initChooseCover();
        initChooseImages();
        // The contract setters below write any values that come back into the form fields.
        mPresenter.getModel("1");

    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.id_active_type_select_layout) {
            // The chosen type text comes back through onActivityResult and lands in
            // idActiveTypeSelect, which submit later converts to an int.
            startActivityForResult(new Intent(ActivityPublishActive.this, ActivityChooseEventType.class), requestEventType);
        } else if (vid == R.id.id_diaokeng_value_layout) {
            // The spot picker returns a name, a seat count and a spot id, and all three are needed
            // to pass submit.
            startActivityForResult(new Intent(ActivityPublishActive.this, ActivityChooseDiaoKeng.class), requestDiaoKeng);
        } else if (vid == R.id.id_shunxu) {
            // Choosing idShunxu shows the lottery time row, and submit then requires a lottery
            // time; choosing idJishi hides it again.
            id_yaohao_layout.setVisibility(View.VISIBLE);
        } else if (vid == R.id.id_jishi) {
            id_yaohao_layout.setVisibility(View.GONE);
        } else if (vid == R.id.id_wenhao_choujiangmoshi) {
            new AlertDialog.Builder(this)
                    .setMessage("选择积分模式，报名人可获得积分奖励\n选择普通模式，报名人不会获得积分奖励")
                    .setPositiveButton("好的", null)
                    .show();
        } else if (vid == R.id.id_yuzhongxz_layout) {
            startActivityForResult(new Intent(ActivityPublishActive.this, ActivityChooseYuzhong.class), requestYuzhong);
        } else if (vid == R.id.rl_active_date_layout) {
            // The presenter owns the date and time pickers, and this activity only reads back
            // mDateString and the begin and end time texts.
            mPresenter.showActiveDateSelect(this);
        } else if (vid == R.id.id_begintime_layout) {
            mPresenter.showBeginTimeSelect(this);
        } else if (vid == R.id.id_end_time_layout) {
            mPresenter.showEndTimeSelect(this);
        } else if (vid == R.id.id_yaohao_layout) {
            mPresenter.showYaoHaoTimeSelect(this);
        } else if (vid == R.id.id_publish_sure) {
            // Runs the checks in a fixed order. The first missing or invalid field shows a toast
            // and returns, so nothing is sent until every check passes.
            String spotTypeString = idActiveTypeSelect.getText().toString();
            if (TextUtils.isEmpty(StringUtil.getNoNullStr(spotTypeString))) {
                ToastUtils.showLongToast(this, "请选择活动类型");
                return;
            }
            int selectId = idActiveWanfaSelect.getCheckedRadioButtonId();
            String yaoHaoTimeString = "";
            int playType = 0;
            // Maps idJishi to play type 2 with no lottery time. Any other state, including no
            // checked button (-1), gives play type 1 and requires the lottery time text.
            if (selectId == R.id.id_jishi) {
                playType = 2;
            } else {
                playType = 1;
                yaoHaoTimeString = id_active_yaohao_time.getText().toString();
                if (TextUtils.isEmpty(StringUtil.getNoNullStr(yaoHaoTimeString))) {
                    ToastUtils.showLongToast(this, "请选择摇号时间");
                    return;
                }
            }
            // Maps the checked method button to its tab string; if none matches, the tab stays
            // empty.
            int fangshi = idActiveFangshi.getCheckedRadioButtonId();
            String idActiveFangshiString = "";
            if (fangshi == R.id.id_zhengdiao) {
                idActiveFangshiString = "normal";
            } else if (fangshi == R.id.id_toulu) {
                idActiveFangshiString = "donkey";
            } else if (fangshi == R.id.id_zhengchang) {
                idActiveFangshiString = "positive";
            } else if (fangshi == R.id.id_fuchang) {
                idActiveFangshiString = "sub";
            } else if (fangshi == R.id.id_jianlou) {
                idActiveFangshiString = "pick";
            }

            // Maps idPutongmoshi to pattern 3 and idJifenmoshi to pattern 4; with neither checked,
            // the pattern stays 0.
            int moshiId = idActiveMoshi.getCheckedRadioButtonId();
            int active_moshi = 0;
            if (moshiId == R.id.id_putongmoshi) {
                active_moshi = 3;
            } else if (moshiId == R.id.id_jifenmoshi) {
                active_moshi = 4;
            }

            String date = "";
            if (TextUtils.isEmpty(mDateString)) {
                ToastUtils.showLongToast(this, "请选择垂钓日期");
                return;
            }
            date = mDateString;
            String startTime = idActiveBeginTime.getText().toString();
            if (TextUtils.isEmpty(startTime)) {
                ToastUtils.showLongToast(this, "请选择开竿时间");
                return;
            }
            String endTime = idActiveEndTime.getText().toString();
            if (TextUtils.isEmpty(endTime)) {
                ToastUtils.showLongToast(this, "请选择结束时间");
                return;
            }

            int jiezhishijianid = mIdBaomingjiezhi.getCheckedRadioButtonId();
            int endTimeInt = 1;
            // Gives endTimeInt 2 only when id_after is checked; every other case sends 1.
            if (jiezhishijianid == R.id.id_after) {
                endTimeInt = 2;
            } else {
                endTimeInt = 1;
            }

            String diaokeng = idDiaokengValue.getText().toString();
            if (TextUtils.isEmpty(diaokeng)) {
                ToastUtils.showLongToast(this, "请选择钓坑");
                return;
            }

            // A spot name alone does not pass, because the spot id must also have come back from
            // the spot picker.
            if (mfishpondId == 0) {
                ToastUtils.showLongToast(this, "请选择钓坑");
                return;
            }

            String fishType = idYuzhongxz.getText().toString();
            if (TextUtils.isEmpty(fishType)) {
                ToastUtils.showLongToast(this, "请选择鱼种");
                return;
            }
            String fangyu = idFangyu.getText().toString();
            // Rejects an empty fish amount and the exact text "0".
            if (TextUtils.isEmpty(fangyu) || fangyu.equals("0")) {
                ToastUtils.showLongToast(this, "请输入放鱼量");
                return;
            }
            String gvoucher = idYupiaoJiner.getText().toString();
            if (TextUtils.isEmpty(gvoucher)) {
                ToastUtils.showLongToast(this, "请输入费用");
                return;
            }

            int ifCalixu = 0;
            String ifCalixuMoneyValue = null;
            // When the deposit row is visible, prepay is 1 and a deposit amount is required;
            // otherwise prepay is 2 and the amount is sent as 0.
            if (idDingjingLayout.getVisibility() == View.VISIBLE) {
                ifCalixu = 1;
                ifCalixuMoneyValue = idDingjJiner.getText().toString();
                if (TextUtils.isEmpty(ifCalixuMoneyValue)) {
                    ToastUtils.showLongToast(this, "请输入定金");
                    return;
                }
            } else {
                ifCalixu = 2;
            }
            String renshu = idRenshu.getText().toString();
            int maxPeopleNum = 0;
            if (TextUtils.isEmpty(renshu)) {
                ToastUtils.showLongToast(this, "请输入允许报名的人数");
                return;
            } else {
                // Compares the people count against the selected spot's seat count. With 20 seats,
                // 20 passes and 21 is rejected. If the spot result carried no seat count,
                // persionCount is 0 and any positive number is rejected.
                maxPeopleNum = Integer.parseInt(renshu);
                if (maxPeopleNum > persionCount) {
                    ToastUtils.showLongToast(this, "允许报名的人数不能大于所选钓坑的钓位数");
                    return;
                }
            }

            String name = idActiveTitle.getText().toString();
            if (TextUtils.isEmpty(name)) {
                ToastUtils.showLongToast(this, "请输入鱼讯标题");
                return;
            }
            String content = idRuler.getText().toString();
            if (TextUtils.isEmpty(content)) {
                ToastUtils.showLongToast(this, "请输入鱼讯介绍");
                return;
            }

            if (!idTickViewAccent.isChecked()) {
                ToastUtils.showLongToast(this, "请先同意相关协议");
                return;
            }


            // Requires a remote cover URL rather than a local file. The cover upload, the default
            // cover pick or setCover must have supplied one before submit can proceed.
            if (TextUtils.isEmpty(mCoverFileUrl)) {
                ToastUtils.showLongToast(this, "请选择鱼讯封面");
                return;
            }
            // The repurchase amount is optional and is parsed as 0 when left empty.
            String backCash = idHuigouJiner.getText().toString();

            Entity4PublushActive mPublushActive = new Entity4PublushActive();
            mPublushActive.setType(1);
            // Converts the type text back to an int with StringUtil.getSpotTypeInt, the
            // counterpart of getSpotTypeString used in setType.
            mPublushActive.setSpotType(StringUtil.getSpotTypeInt(spotTypeString.trim()));
            mPublushActive.setLotTimeStr(yaoHaoTimeString);
            mPublushActive.setPlayType(playType);
            mPublushActive.setTab(idActiveFangshiString);
            mPublushActive.setPattern(active_moshi);
            mPublushActive.setDateStr(date);
            mPublushActive.setStartTimeStr(startTime);
            mPublushActive.setFinishTimeStr(endTime);
            mPublushActive.setEndTimeInt(endTimeInt);
            mPublushActive.setFishpondId(mfishpondId);
            mPublushActive.setFishes(fishType);
            mPublushActive.setFishNum(Integer.parseInt(fangyu));
            mPublushActive.setMoney(Double.parseDouble(gvoucher));
            mPublushActive.setPrepay(ifCalixu);
            mPublushActive.setPrepayMoney(Double.parseDouble(StringUtil.getNoNullStr(ifCalixuMoneyValue,"0")));
            mPublushActive.setRepurchase(Double.parseDouble(StringUtil.getNoNullStr(backCash,"0")));
            mPublushActive.setPeopleNumber(maxPeopleNum);
            mPublushActive.setContent(content);
            mPublushActive.setName(name);

            mPublushActive.setCoverImage(mCoverFileUrl);

            // Joins the poster URLs with the full-width comma "，" in insertion order. For example,
            // values u1 and u2 give "u1，u2", and replace then turns any ASCII comma into "，".
            // setPosers splits on the same full-width comma.
            StringBuilder imgBuilder1 = new StringBuilder();
            for (Map.Entry<String, String> mEntry : mImageFileUrlMap.entrySet()) {
                if (imgBuilder1.length() > 0) {
                    imgBuilder1.append("，");
                }
                imgBuilder1.append(mEntry.getValue());
            }
            mPublushActive.setPosters(imgBuilder1.toString().replace(",", "，"));
            // The presenter performs the publish; closePage is the contract method that finishes
            // this screen.
            mPresenter.pushActivie(mPublushActive);

        }else if (vid ==R.id.id_to_rule){
            // Opens the cooperation agreement page through the H5 route with the constant URL from
            // ApiService.
            Server.mRoute4H5.startActivity(ActivityPublishActive.this, ApiService.Base_WEB_URL_business_cooperate_agreement);
        }
    }

    /**
     * Shows or hides the deposit row from the slide switch state, and submit reads that
     * visibility; events from other switches are ignored.
     */
    @Override
    public void openState(boolean open, View v) {
        int v_id = v.getId();
        if (v_id == R.id.id_if_jiaona_dingjin) {
            if (open) {
                idDingjingLayout.setVisibility(View.VISIBLE);
            } else {
                idDingjingLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setSpotType(int spotTypeId) {


    }

    @Override
    public void closePage() {
        finish();
    }

    @Override
    public void setStartTime(Calendar selectCal, String time) {

    }

    @Override
    public void setStartTimeString(String time) {
        // Sets the start time text that submit requires to be non-empty.
        idActiveBeginTime.setText(time);
    }

    @Override
    public void setEndTime(Calendar selectCal, String time) {

    }

    @Override
    public void setEndTimeString(String time) {
        idActiveEndTime.setText(time);
    }

    @Override
    public void setYaoHaoTime(Calendar selectCal, String time) {
    }

    @Override
    public void setPepoperNumber(String time) {
        // Writes the prefilled people count as text; submit parses it again and checks it against
        // the spot's seat count.
        idRenshu.setText(time);
    }

    @Override
    public void setPrice(String money) {
        idYupiaoJiner.setText(money);
    }


    @Override
    public void setfishNum(int fishNum) {
        // Converts the fish amount to text, so a prefilled 0 shows as "0" and submit rejects it.
        idFangyu.setText(fishNum + "");
    }

    @Override
    public void setLotTime(String lotTimeStr) {
        // Skips null or empty values, so an existing lottery time is never cleared by a prefill.
        if (!TextUtils.isEmpty(StringUtil.getNoNullStr(lotTimeStr))) {
            id_active_yaohao_time.setText(lotTimeStr);
        }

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
    public void setCover(String coverImage) {
        // Stores the URL as the cover to submit and displays it through MHandler under the cover
        // code. Because the URL contains "http", it is loaded as given.
        mCoverFileUrl = coverImage;
        mHandler.sendMessage(REQUEST_CODE_CHOOSE_COVER,mCoverFileUrl);
    }

    @Override
    public void setPosers(String posters) {
        // Splits on the full-width comma used when posters are joined at submit. For example,
        // "a，b" adds two grid items, and each URL is stored as both key and value so that deleting
        // a remote item can find it by URL.
        String[] str1 = posters.split("，");
        for (int x = 0; x < str1.length; x++) {
            mImageFileUrlMap.put(str1[x], str1[x]);
            mHandler.sendMessage(REQUEST_CODE_CHOOSE_IMAGES,str1[x]);
        }
    }

    @Override
    public void setPayType(int playType) {
        // Applies play type 1 or 2 to the radio buttons and the lottery row; any other value
        // leaves the form as it is.
        if (playType == 1) {
            idShunxu.setChecked(true);
            idJishi.setChecked(false);
            id_yaohao_layout.setVisibility(View.VISIBLE);
        } else if (playType == 2) {
            idShunxu.setChecked(false);
            idJishi.setChecked(true);
            id_yaohao_layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setType(int spotType) {
        // Converts the int type to its display text, which submit converts back with
        // getSpotTypeInt.
        String spotTypeStr = StringUtil.getSpotTypeString(spotType);
        idActiveTypeSelect.setText(spotTypeStr);
    }

    @Override
    public void setStartData(List<String> strings) {
        // Joins the dates with ASCII commas into mDateString. One date is shown as the date
        // itself, while three dates show "共3天". A null or empty list clears mDateString, which
        // blocks submit, but the label is left as it was.
        if (strings != null && strings.size() != 0) {
            StringBuilder dateSelect = new StringBuilder();
            for (int x = 0; x < strings.size(); x++) {
                String day = strings.get(x);
                if (dateSelect.length() > 0) {
                    dateSelect.append(",");
                }
                dateSelect.append(day);
            }
            mDateString = dateSelect.toString();
            int count = strings.size();

            if (count == 1) {
                idActiveTime.setText(strings.get(0));
            } else {
                idActiveTime.setText("共" + count + "天");
            }
        } else {
            mDateString = "";
        }
    }

    @Override
    public void setrepurchase(double repurchase) {
        // Concatenates the double to text, so 5 shows as "5.0"; submit parses the text again with
        // Double.parseDouble.
        idHuigouJiner.setText(repurchase+"");
    }


    /**
     * 选择封面
     */
    private void initChooseCover() {
        tvSelectDefaultCover = findViewById(R.id.tv_select_default_cover);
        mIvCover = findViewById(R.id.iv_selected_cover);
        mFlAddCover = findViewById(R.id.id_add_cover);
        mIbDeleteCover = findViewById(R.id.ib_delete_cover);

        addOnClickListeners(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    int vid = v.getId();
                                    if (vid == R.id.ib_delete_cover) {
                                        // Clearing mCoverFileUrl makes submit ask for a cover
                                        // again until a new one is uploaded or chosen.
                                        mCoverFileMap.clear();
                                        mCoverFileUrl = null;
                                        mIbDeleteCover.setVisibility(View.GONE);
                                        mFlAddCover.setVisibility(View.VISIBLE);
                                        mIvCover.setVisibility(View.GONE);
                                    } else if (vid == R.id.id_add_cover) {
                                        if (PermissionUtils.isGranted("android.permission-group.STORAGE", "android.permission-group.CAMERA")) {
                                            startSelPic(REQUEST_CODE_CHOOSE_COVER, 1);
                                        } else {
                                            PermissionUtils permission = PermissionUtils.permission("android.permission-group.STORAGE", "android.permission-group.CAMERA");
                                            permission.callback(new PermissionUtils.FullCallback() {
                                                @Override
                                                public void onGranted(@NonNull List<String> permissionsGranted) {
                                                    startSelPic(REQUEST_CODE_CHOOSE_COVER, 1);
                                                }

                                                @Override
                                                public void onDenied(@NonNull List<String> permissionsDeniedForever, @NonNull List<String> permissionsDenied) {

                                                }
                                            }).request();
                                        }
                                    } else if (vid == R.id.tv_select_default_cover) {
                                        Intent intent = new Intent(ActivityPublishActive.this, ActivitySelectDefCover.class);
                                        startActivityForResult(intent, REQUEST_CODE_SELECT_DEF_COVER);
                                    }
                                }
                            },
                new View[]{mFlAddCover, mIbDeleteCover, tvSelectDefaultCover});
    }


    /**
     * 打开相册选择图片
     *
     * @param maxSelectable 选择图片的最大数目
     */
    public void startSelPic(int requestCode, int maxSelectable) {
        // Passes 5 * 1024 = 5120 as the third argument of GifSizeFilter, after the 320 by 320
        // bounds.
        int maxSize = 5 * 1024;
        Matisse.from(this)
                .choose(MimeType.ofImage(), false)
                .showSingleMediaType(true)
                .countable(true)
                .capture(false)
                .captureStrategy(new CaptureStrategy(true, "com.dalteren.fishing.fileprovider"))
                .maxSelectable(maxSelectable)
                .addFilter(new GifSizeFilter(320, 320, maxSize))
                .gridExpectedSize(320)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.6f)
                .imageEngine(new GlideEngine())
                .setOnSelectedListener(new OnSelectedListener() {
                    // Both listeners only log the selection and the check state; onActivityResult
                    // does the real handling.
                    @Override
                    public void onSelected(@NonNull List<Uri> uriList, @NonNull List<String> pathList) {
                        Log.e("onSelected", "onSelected: pathList=" + pathList);
                    }
                })
                .theme(R.style.Matisse_Zhihu)
                .originalEnable(false)
                .setOnCheckedListener(new OnCheckedListener() {
                    @Override
                    public void onCheck(boolean isChecked) {
                        Log.e("isChecked", "onCheck: isChecked=" + isChecked);
                    }
                }).forResult(requestCode);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Handles the three pickers and the default cover before the RESULT_OK chain. For the
        // cover, the chain runs from code 2301 to the crop under 2303 and then to the upload.
        // Images follow the same chain with 2302 and 2304.
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == requestEventType) && (mEventTypeResult == resultCode)) {
            String result = data.getStringExtra("result");
            idActiveTypeSelect.setText(result);

        } else if ((requestCode == requestYuzhong) && (mYuzhongResult == resultCode)) {
            String result = data.getStringExtra("result");
            idYuzhongxz.setText(result);

        } else if ((requestCode == requestDiaoKeng) && (mDiaokengResult == resultCode)) {
            String result = data.getStringExtra("result");
            // Both extras default to 0 when missing. The seat-limit hint is only rewritten for a
            // nonzero count, while the spot id is always replaced.
            persionCount = data.getIntExtra("personCount", 0);
            mfishpondId = data.getIntExtra("fishpondId", 0);
            if (persionCount != 0) {
                id_renshuxianzhi.setText("不能大于当前钓坑钓位总数:" + persionCount + "人");
            }
            idDiaokengValue.setText(result);
        } else if (requestCode == REQUEST_CODE_SELECT_DEF_COVER && ActivitySelectDefCover.RESULT_SELECTED_DEF_COVER == resultCode) {
            // A default cover is already a remote URL, so it becomes the submitted cover directly
            // with no crop or upload.
            mCoverFileUrl = data.getStringExtra("coverUrl");
            mHandler.sendMessage(REQUEST_CODE_CHOOSE_COVER,mCoverFileUrl);
        } else if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_CHOOSE_COVER) {
                List<Uri> selected = Matisse.obtainResult(data);
                if (selected != null && selected.size() > 0) {
                    // Only the first selected Uri is cropped, which matches the limit of 1 set in
                    // startSelPic.
                    startPhotoCrop(REQUEST_CODE_CROP_COVER, selected.get(0));
                }
            } else if (requestCode == REQUEST_CODE_CHOOSE_IMAGES) {
                List<Uri> selected = Matisse.obtainResult(data);
                if (selected != null && selected.size() > 0) {
                    startPhotoCrop(REQUEST_CODE_CROP_IMAGE, selected.get(0));
                }
            } else if (requestCode == REQUEST_CODE_CROP_COVER
                    || requestCode == REQUEST_CODE_CROP_IMAGE) {
                // Reads the crop result from uritempFile instead of the returned Intent, because
                // the crop writes to EXTRA_OUTPUT with return-data false.
                Uri croped = uritempFile;
                String path = MImageUtils.getFilePathByUri(getApplicationContext(), croped);
                List<String> selected = new ArrayList<>();
                selected.add(path);
                img2Base64(requestCode, selected);
            }
        }


    }


    /**
     * Holds the crop output Uri set by startPhotoCrop and read when the crop returns. Cover and
     * image crops share it, so only one crop can be in flight.
     */
    Uri uritempFile;

    /**
     * Builds the system crop intent with a 2:1 width-to-height ratio and JPEG output into
     * small.jpg at the root of external storage. When no app handles the intent, a toast is shown
     * and nothing is uploaded.
     */
    private void startPhotoCrop(int requestCode, Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("scale", true);
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 2);
        intent.putExtra("aspectY", 1);
        // 裁剪结果保存到外部存储根目录下的 small.jpg
        uritempFile = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/" + "small.jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
        intent.putExtra("return-data", false);
        //人脸识别
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        try {
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showShortToast(this, "没有可用的裁剪应用");
        }
    }

    /**
     * 上传图片
     */
    private void img2Base64(final int requestCode, final List<String> selected) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String path : selected) {
                    Bitmap photo = BitmapFactory.decodeFile(path);
                    // Paths that cannot be decoded are skipped without any message.
                    if (photo == null) {
                        continue;
                    }
                    Bitmap bm_new = MImageUtils.scaleBitmap(photo, 800, 800);
                    String imgPath = MImageUtils.saveBitmap("catches/", 40, bm_new);
                    final File imgFile = new File(imgPath);
                    AppJoint.service(Router4UploadFile.class).uploadFile(imgFile).subscribeWith(new ResponseDisposable<Entity4UploadFile>(ActivityPublishActive.this, false) {
                        @Override
                        protected void onSuccess(Entity4UploadFile data) {
                            if (data != null) {
                                LogUtils.e(data.getMessage());
                                if (requestCode == REQUEST_CODE_CROP_COVER) {
                                    // Cover entries are keyed by the saved file's name, the same
                                    // name the delete handlers derive from a file URI.
                                    mCoverFileMap.put(imgFile.getName(), imgFile);
                                    Entity4UploadFile.DataBean dataBean = data.getData();
                                    if (dataBean != null) {
                                        mCoverFileUrl = dataBean.getValue();
                                    }

                                } else if (requestCode == REQUEST_CODE_CROP_IMAGE) {
                                    mImageFileMap.put(imgFile.getName(), imgFile);
                                    Entity4UploadFile.DataBean dataBean = data.getData();
                                    if (dataBean != null) {
                                        mImageFileUrlMap.put(imgFile.getName(), dataBean.getValue());
                                    }
                                }
                                mHandler.sendMessage(requestCode,imgPath);
                            }
                        }

                        @Override
                        protected void onFailure(int i, String msg) {
                            com.blankj.utilcode.util.ToastUtils.showLong("上传图片失败 请重试");
                        }
                    });
                }
            }
        }).start();
    }


    /**
     * Loads the image with Glide and swaps the add button for the preview and its delete button;
     * an empty path changes nothing.
     */
    private void updateCover(String path) {
        if (!TextUtils.isEmpty(path)) {
            GlideUtil.loadImage(ActivityPublishActive.this, path, mIvCover, null);
            mFlAddCover.setVisibility(View.GONE);
            mIbDeleteCover.setVisibility(View.VISIBLE);
            mIvCover.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets up the poster grid, whose adapter holds URI strings; its add and delete item buttons
     * drive the poster upload and removal.
     */
    private void initChooseImages() {
        mRvChooseImages = findViewById(R.id.rv_choose_catches_images);
        // Uses three columns with vertical scrolling turned off, and nested scrolling is disabled
        // below, so the grid does not scroll on its own.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRvChooseImages.setNestedScrollingEnabled(false);
        mRvChooseImages.setLayoutManager(layoutManager);
        mRvChooseImages.setItemAnimator(new DefaultItemAnimator());
        mImagesChooseAdapter = new ChoosePathPicAdapter(getApplicationContext());
        mRvChooseImages.setAdapter(mImagesChooseAdapter);
        mImagesChooseAdapter.setOnItemClickListener(new ChoosePathPicAdapter.OnItemClickListener() {
            @Override
            public void onItemElementClick(View v, int position) {
                int vid = v.getId();
                if (vid == R.id.ib_delete_pic) {
                    String uri = mImagesChooseAdapter.getImgUriList().get(position);
                    if (uri.startsWith("file://")) {
                        File file = new File(uri);
                        String fileId = file.getName();
                        if (mImageFileMap.containsKey(fileId)) {
                            mImageFileMap.remove(fileId);
                            mImageFileUrlMap.remove(fileId);
                        }
                    } else if (mImageFileUrlMap.containsKey(uri)) {
                        mImageFileUrlMap.remove(uri);
                    }
                    // The adapter item is removed even when no map entry matched.
                    mImagesChooseAdapter.delPic(position);
                } else if (vid == R.id.fl_add_pic) {
                    // Uses the same permission pattern as the cover picker, with
                    // REQUEST_CODE_CHOOSE_IMAGES so the result goes into the poster crop path.
                    if (PermissionUtils.isGranted("android.permission-group.STORAGE", "android.permission-group.CAMERA")) {
                        startSelPic(REQUEST_CODE_CHOOSE_IMAGES, 1);
                    } else {
                        PermissionUtils permission = PermissionUtils.permission("android.permission-group.STORAGE", "android.permission-group.CAMERA");
                        permission.callback(new PermissionUtils.FullCallback() {
                            @Override
                            public void onGranted(@NonNull List<String> permissionsGranted) {
                                startSelPic(REQUEST_CODE_CHOOSE_IMAGES, 1);
                            }

                            @Override
                            public void onDenied(@NonNull List<String> permissionsDeniedForever, @NonNull List<String> permissionsDenied) {

                            }
                        }).request();
                    }
                }
            }

            @Override
            public void onItemClick(View view, int position) {

            }
        });


    }

    /**
     * Holds the activity through a WeakReference and runs on the looper of the thread that created
     * it in init, so UI updates leave the upload thread.
     */
    private static class MHandler extends Handler {
        private WeakReference<ActivityPublishActive> mRef;

        public MHandler(ActivityPublishActive active) {
            mRef = new WeakReference<>(active);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == REQUEST_CODE_CROP_COVER || msg.what == REQUEST_CODE_CHOOSE_COVER) {
                String path = (String) msg.obj;
                if (!TextUtils.isEmpty(path)) {
                    if (path.contains("http")) {
                        mRef.get().updateCover(path);
                    } else {
                        mRef.get().updateCover("file://"+path);
                    }
                }
            } else if (msg.what == REQUEST_CODE_CROP_IMAGE || msg.what == REQUEST_CODE_CHOOSE_IMAGES) {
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
         * Takes a pooled Message and sets what to the request code and obj to the path, so
         * handleMessage can route it.
         */
        public void sendMessage(int requestCode, String pic) {
            Message msg = Message.obtain();
            msg.what = requestCode;
            msg.obj = pic;
            sendMessage(msg);

        }
    }
}
