/*
 * Lets a user edit and submit a fishing spot's details. init binds the form and asks the presenter
 * for the existing record, which comes back through the set* view callbacks; these fill fields,
 * tick checkboxes and keep the loaded bean. Cover and gallery images go through a Matisse picker,
 * then a 2:1 system crop into one shared temp file, then a background thread that scales, saves
 * and uploads each image and stores the returned URL. Loaded URLs and fresh uploads both reach the
 * views through MHandler messages whose what value is a request code. Submit validates fields in a
 * fixed order, fills the reused _newAngling object and passes it to the presenter's update, and
 * close finishes the screen.
 */
package com.pelratra.sports.fish.activity;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.heyongrui.network.configure.ResponseDisposable;
import com.pelratra.sports.common.adapter.ChoosePathPicAdapter;
import com.pelratra.sports.common.assist.AppData;
import com.pelratra.sports.common.base.BaseActivity;
import com.pelratra.sports.common.entity.Entity4UserInfor;
import com.pelratra.sports.common.utils.GifSizeFilter;
import com.pelratra.sports.common.utils.GlideUtil;
import com.pelratra.sports.common.utils.MImageUtils;
import com.pelratra.sports.common.utils.MUtils;
import com.pelratra.sports.common.utils.StringUtil;
import com.pelratra.sports.fish.R;
import com.pelratra.sports.fish.bean.Entity4GetAnglingInfo;
import com.pelratra.sports.fish.bean.Entity4NewAngling;
import com.pelratra.sports.fish.contract.ContractNewAngling;
import com.pelratra.sports.fish.presenter.Presenter4NewAngling;
import com.pelratra.sports.router.Router4UploadFile;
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the contract's view: the presenter pushes loaded values in through the set* methods and
 * close, and this class calls getAnglingInfo and update on the presenter.
 */
public class ActivityEditAngling extends BaseActivity<Presenter4NewAngling> implements View.OnClickListener, ContractNewAngling.View {
    /**
     * Request codes for the picker (CHOOSE) and crop (CROP) activities. The same values also serve
     * as MHandler message types, where each CHOOSE code is handled like its CROP partner.
     */
    private static final int REQUEST_CODE_CHOOSE_COVER = 2301;
    private static final int REQUEST_CODE_CHOOSE_IMAGES = 2302;
    private static final int REQUEST_CODE_CROP_COVER = 2303;
    private static final int REQUEST_CODE_CROP_IMAGE = 2304;
    private ImageView miv_selected_cover;
    private EditText mSpotName, mSpotLocation;
    private EditText mPhone, mWaterSquare, mSpotDistance, mSpotCount;
    private CheckBox mLiYu, mJiYU, mQingyu, idCaoyu, idQiaozui,
            idBianyu, idHeiyu, idLuofei, idLuyu, idHongwei, idHuangwei, idChangyu,
            idXueyu, idXunyu, idLianyong, idNianyu;
    private EditText idRodLong, idWaterDepth, id_water_count;
    private CheckBox idHeikeng, idLuya, idHlt, idLgt, idJjc;
    private EditText idContent;
    private Button idAddSpotCommit;
    private Button mZCommit;
    private TextView mIdProxyName;
    /**
     * Maps the local file name to the compressed file saved before upload, for each gallery image
     * added on this screen; the delete handler checks it to recognise local images.
     */
    private LinkedHashMap<String, File> mImageFileMap = new LinkedHashMap<>();
    /**
     * Keys are file names for images uploaded from this screen, or the URL itself for posters
     * loaded from the server; values are uploaded URLs, joined in insertion order into the posters
     * string on submit.
     */
    private LinkedHashMap<String, String> mImageFileUrlMap = new LinkedHashMap<>();
    /**
     * Reused across submit presses: fields are set as each check passes, so a rejected press
     * leaves the earlier fields set until the next press overwrites them.
     */
    Entity4NewAngling _newAngling = new Entity4NewAngling();
    private ImageView ivSelectedCover;
    private FrameLayout idAddCover;
    private ImageButton ibDeleteCover;
    private RecyclerView rvChooseCatchesImages;
    /**
     * Record loaded from the server, null until setBean is called; once set, it supplies the id
     * and, when the address is unchanged, the coordinates and area on submit.
     */
    private Entity4GetAnglingInfo.DataBean mBean;
    private ImageView mIvCover;
    private FrameLayout mFlAddCover;
    private ImageButton mIbDeleteCover;
    /**
     * Cover URL from setCover or from a successful cover upload; submit requires it to be
     * non-empty, and deleting the cover sets it back to null.
     */
    private String mCoverFileUrl;
    /**
     * Compressed cover file keyed by file name, filled on cover upload and cleared when the cover
     * is deleted.
     */
    private LinkedHashMap<String, File> mCoverFileMap = new LinkedHashMap<>();
    private ChoosePathPicAdapter mImagesChooseAdapter;
    private RecyclerView mRvChooseImages;
    private RelativeLayout mIdProxyNameLayout;
    private EditText mIdProxyNumber;

    /**
     * 初始化沉浸式
     * Init immersion bar.
     */
    @Override
    protected void initImmersionBar() {
        //设置共同沉浸式样式
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        // fitsSystemWindows keeps content below the status bar, the status bar gets the main blue,
        // and keyboardEnable lets the layout adjust when the soft keyboard opens.
        ImmersionBar.with(this)
                .fullScreen(false)
                .fitsSystemWindows(true)
                .hideBar(BarHide.FLAG_SHOW_BAR)
                .keyboardEnable(true)
                .statusBarColor(com.dalteren.fishing.main.R.color.color_main_blue)
                .init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_edit_angling;
    }

    /**
     * Presenter that loads the record and performs the update; the base class exposes it as
     * mPresenter, which init and onClick use.
     */
    @Override
    protected Presenter4NewAngling setPresenter() {
        return new Presenter4NewAngling();
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Created first because presenter callbacks and upload results post their view updates
        // through it; building it here ties its message handling to the looper of the thread that
        // runs init.
        mHandler = new MHandler(this);
        initTitle();
        // Clears the picked address and city so onResume fills the location only after a new pick
        // during this visit, not from values left by an earlier one.
        MUtils.SPAppData.put("key_poi_location_string", "");
        MUtils.SPAppData.put("key_poi_city", "");
        mSpotLocation = (EditText) findViewById(R.id.id_spot_location);
        miv_selected_cover = (ImageView) findViewById(R.id.iv_selected_cover);
        mZCommit = findViewById(R.id.id_add_spot_commit);

        mSpotName = (EditText) findViewById(R.id.id_spot_name);
        mPhone = (EditText) findViewById(R.id.id_pone);
        mWaterSquare = (EditText) findViewById(R.id.id_water_square);
        mSpotDistance = (EditText) findViewById(R.id.id_spot_distance);
        mSpotCount = (EditText) findViewById(R.id.id_spot_count);

        mLiYu = (CheckBox) findViewById(R.id.id_liyu);
        mJiYU = (CheckBox) findViewById(R.id.id_jiyu);
        mQingyu = (CheckBox) findViewById(R.id.id_qingyu);
        idCaoyu = (CheckBox) findViewById(R.id.id_caoyu);
        idQiaozui = (CheckBox) findViewById(R.id.id_qiaozui);
        idBianyu = (CheckBox) findViewById(R.id.id_bianyu);
        idHeiyu = (CheckBox) findViewById(R.id.id_heiyu);
        idLuofei = (CheckBox) findViewById(R.id.id_luofei);
        idLuyu = (CheckBox) findViewById(R.id.id_luyu);
        idHongwei = (CheckBox) findViewById(R.id.id_hongwei);
        idHuangwei = (CheckBox) findViewById(R.id.id_huangwei);
        idChangyu = (CheckBox) findViewById(R.id.id_changyu);
        idXueyu = (CheckBox) findViewById(R.id.id_xueyu);
        idXunyu = (CheckBox) findViewById(R.id.id_xunyu);
        idLianyong = (CheckBox) findViewById(R.id.id_lianyong);
        idNianyu = (CheckBox) findViewById(R.id.id_nianyu);

        idRodLong = (EditText) findViewById(R.id.id_rod_long);
        idWaterDepth = (EditText) findViewById(R.id.id_water_depth);

        ivSelectedCover = (ImageView) findViewById(R.id.iv_selected_cover);
        idAddCover = (FrameLayout) findViewById(R.id.id_add_cover);
        ibDeleteCover = (ImageButton) findViewById(R.id.ib_delete_cover);
        rvChooseCatchesImages = (RecyclerView) findViewById(R.id.rv_choose_catches_images);

        idLeaderName = (EditText) findViewById(R.id.id_leader_name);
        idLeaderPhone = (EditText) findViewById(R.id.id_leader_phone);
        idAddSpotCommit = (Button) findViewById(R.id.id_add_spot_commit);
        idContent = (EditText) findViewById(R.id.id_content);

        id_water_count = findViewById(R.id.id_water_count);

        idHeikeng = findViewById(R.id.id_heikeng);
        idLuya = findViewById(R.id.id_luya);
        idHlt = findViewById(R.id.id_hlt);
        idLgt = findViewById(R.id.id_lgt);
        idJjc = findViewById(R.id.id_jjc);

        mIdProxyNumber = findViewById(R.id.id_proxy_number);
        mIdProxyName = findViewById(R.id.id_proxy_name);
        mIdProxyNameLayout = findViewById(R.id.id_proxy_name_layout);
        initChooseCover();
        initChooseImages();
        // Only the location field and the submit button go to this class's onClick; the cover and
        // gallery buttons get their own listeners in the two init methods above.
        addOnClickListeners(this, mSpotLocation, mZCommit);

        // Called last, after every view is bound, because the reply fills the form through the
        // set* callbacks.
        mPresenter.getAnglingInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets the address only when both the location string and the city are non-empty, so
        // returning without a pick keeps whatever the field already holds.
        String locationString = MUtils.SPAppData.getString("key_poi_location_string");
        String city = MUtils.SPAppData.getString("key_poi_city");
        if (!TextUtils.isEmpty(StringUtil.getNoNullStr(city)) && !TextUtils.isEmpty(StringUtil.getNoNullStr(locationString))) {
            mSpotLocation.setText(locationString);
        }
    }

    /**
     * Wires the shared title bar: its back button finishes the activity and its text is set to
     * this screen's title.
     */
    private void initTitle() {
        LinearLayout idNewAnglingTitle = findViewById(R.id.id_new_angling_title);
        idNewAnglingTitle.findViewById(R.id.id_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((TextView) idNewAnglingTitle.findViewById(R.id.id_title_text)).setText("钓场认证");
    }

    private EditText idLeaderName;
    private EditText idLeaderPhone;

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.id_spot_location) {//地址
            // Starts the location flow through Server.mApp; onResume reads the picked address from
            // key_poi_* preferences, and submit reads the coordinates and area from them.
            Server.mApp.startFragmentFindLoaction(this);
        } else if (id == R.id.id_add_spot_commit) { //提交
            // Checks run in form order, and each failure shows a toast and returns, so only the
            // first problem is reported per press.
            String name = mSpotName.getText().toString();
            if (TextUtils.isEmpty(name)) {
                ToastUtils.showLong("请输入钓场名字");
                return;
            }
            _newAngling.setName(name);
            String spotLocation = mSpotLocation.getText().toString();
            if (TextUtils.isEmpty(spotLocation)) {
                ToastUtils.showLong("请选择钓场位置");
                return;
            }
            _newAngling.setAddress(spotLocation);

            String phone = mPhone.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.showLong("请输入咨询电话");
                return;
            }
            _newAngling.setPhone(phone);

            // Builds a comma-separated code list from the five spot-type boxes in a fixed order.
            // For example, ticking idHeikeng and idHlt gives "1,7". With no box ticked the result
            // is an empty string, which is not rejected.
            StringBuilder splt = new StringBuilder();
            if (idHeikeng.isChecked()) {
                splt.append("1");
            }
            if (idLuya.isChecked()) {
                if (splt.length() > 0) {
                    splt.append(",");
                }
                splt.append("2");
            }
            if (idHlt.isChecked()) {
                if (splt.length() > 0) {
                    splt.append(",");
                }
                splt.append("7");
            }

            if (idLgt.isChecked()) {
                if (splt.length() > 0) {
                    splt.append(",");
                }
                splt.append("8");
            }

            if (idJjc.isChecked()) {
                if (splt.length() > 0) {
                    splt.append(",");
                }
                splt.append("9");
            }

            _newAngling.setSpotType(splt.toString());

            String waterSquare = mWaterSquare.getText().toString();
            // The raw text is stored before the numeric check, and an empty value passes and is
            // sent as empty.
            _newAngling.setWaterSquare(waterSquare);
            if (!TextUtils.isEmpty(waterSquare) && !StringUtil.isNumber(waterSquare)) {
                ToastUtils.showLong("钓坑面积输入错误");
                return;
            }


            String spotCount = mSpotCount.getText().toString();
            if (TextUtils.isEmpty(spotCount)) {
                ToastUtils.showLong("请输入钓位数量");
                return;
            }
            // Integer.valueOf rejects decimals and values outside the int range, such as "2.5" or
            // "99999999999", and both end in the catch with a toast.
            try {
                _newAngling.setSpotCount(Integer.valueOf(spotCount));
            } catch (NumberFormatException e) {
                ToastUtils.showLong("钓位数量输入错误");
                return;
            }
            // Distance, rod length and water depth are optional, but any non-empty value must pass
            // StringUtil.isNumber; all three are sent as text.
            String spotDistance = mSpotDistance.getText().toString();
            if (!TextUtils.isEmpty(spotDistance) && !StringUtil.isNumber(spotDistance)) {
                ToastUtils.showLong("钓位距离输入错误");
                return;
            }
            String rodL = idRodLong.getText().toString();
            if (!TextUtils.isEmpty(rodL) && !StringUtil.isNumber(rodL)) {
                ToastUtils.showLong("钓竿长度输入错误");
                return;
            }

            _newAngling.setRodLong(rodL);
            String waterDepth = idWaterDepth.getText().toString();
            if (!TextUtils.isEmpty(waterDepth) && !StringUtil.isNumber(waterDepth)) {
                ToastUtils.showLong("水深输入错误");
                return;
            }
            _newAngling.setWaterDepth(waterDepth);
            _newAngling.setSpotDistance(spotDistance);


            // Fish labels are joined with a full-width comma in the order of the if-chain below,
            // not the layout order. Ticking mLiYu and idHongwei gives "红尾，鲤鱼". setfishs splits on
            // both kinds of comma, so the list round-trips.
            StringBuilder fishes = new StringBuilder();
            boolean mLiYuChecked = mLiYu.isChecked();
            boolean mJiYUChecked = mJiYU.isChecked();
            boolean mQingyuChecked = mQingyu.isChecked();
            boolean idCaoyuChecked = idCaoyu.isChecked();
            boolean idQiaozuiChecked = idQiaozui.isChecked();
            boolean idBianyuChecked = idBianyu.isChecked();
            boolean idHeiyuChecked = idHeiyu.isChecked();
            boolean idLuofeiChecked = idLuofei.isChecked();
            boolean idLuyuChecked = idLuyu.isChecked();
            boolean idHongweiChecked = idHongwei.isChecked();
            boolean idHuangweiChecked = idHuangwei.isChecked();
            boolean idChangyuChecked = idChangyu.isChecked();
            boolean idXueyuChecked = idXueyu.isChecked();
            boolean idXunyuChecked = idXunyu.isChecked();
            boolean idLianyongChecked = idLianyong.isChecked();
            boolean idNianyuChecked = idNianyu.isChecked();
            if (idHongweiChecked) {
                if (fishes.length() > 0) {
                    fishes.append("，");
                }
                fishes.append("红尾");
            }
            if (idNianyuChecked) {
                if (fishes.length() > 0) {
                    fishes.append("，");
                }
                fishes.append("鲶鱼");
            }
            if (idLianyongChecked) {
                if (fishes.length() > 0) {
                    fishes.append("，");
                }
                fishes.append("鲢鳙");
            }
            if (idXunyuChecked) {
                if (fishes.length() > 0) {
                    fishes.append("，");
                }
                fishes.append("鲟鱼");
            }
            if (idXueyuChecked) {
                if (fishes.length() > 0) {
                    fishes.append("，");
                }
                fishes.append("鳕鱼");
            }
            if (idChangyuChecked) {
                if (fishes.length() > 0) {
                    fishes.append("，");
                }
                fishes.append("鲳鱼");
            }
            if (idHuangweiChecked) {
                if (fishes.length() > 0) {
                    fishes.append("，");
                }
                fishes.append("黄尾");
            }
            if (mLiYuChecked) {
                if (fishes.length() > 0) {
                    fishes.append("，");
                }
                fishes.append("鲤鱼");
            }
            if (mJiYUChecked) {
                if (fishes.length() > 0) {
                    fishes.append("，");
                }
                fishes.append("鲫鱼");
            }
            if (mQingyuChecked) {
                if (fishes.length() > 0) {
                    fishes.append("，");
                }
                fishes.append("青鱼");
            }
            if (idBianyuChecked) {
                if (fishes.length() > 0) {
                    fishes.append("，");
                }
                fishes.append("鳊鱼");
            }


            if (idCaoyuChecked) {
                if (fishes.length() > 0) {
                    fishes.append("，");
                }
                fishes.append("草鱼");
            }
            if (idQiaozuiChecked) {
                if (fishes.length() > 0) {
                    fishes.append("，");
                }
                fishes.append("翘嘴");
            }
            if (idHeiyuChecked) {
                if (fishes.length() > 0) {
                    fishes.append("，");
                }
                fishes.append("黑鱼");
            }

            if (idLuofeiChecked) {
                if (fishes.length() > 0) {
                    fishes.append("，");
                }
                fishes.append("罗非");
            }
            if (idLuyuChecked) {
                if (fishes.length() > 0) {
                    fishes.append("，");
                }
                fishes.append("鲈鱼");
            }

            // At least one fish box must be ticked before submit continues.
            if (fishes.length() == 0) {
                ToastUtils.showLong("请选择鱼的种类");
                return;
            }
            _newAngling.setFishes(fishes.toString());


            // ASCII commas in the description are turned into full-width commas before the text is
            // stored.
            String content = idContent.getText().toString().replace(",", "，");
            _newAngling.setContent(content);

            String leaderName = idLeaderName.getText().toString();
            if (TextUtils.isEmpty(leaderName)) {
                ToastUtils.showLong("请输入负责人名字");
                return;
            }
            _newAngling.setLeaderName(leaderName);

            String leaderPhone = idLeaderPhone.getText().toString();
            if (TextUtils.isEmpty(leaderPhone)) {
                ToastUtils.showLong("请输入负责人电话");
                return;
            } else if (!StringUtil.isPhone(leaderPhone)) {
                ToastUtils.showLong("请输入正确的手机号码");
                return;
            }
            _newAngling.setLeaderPhone(leaderPhone);

            try {
                // The water-count text goes through getNoNullStr with "0" as the fallback before
                // parsing, and non-numeric text stops the submit with a toast.
                _newAngling.setWaterCount(Integer.parseInt(StringUtil.getNoNullStr(id_water_count.getText().toString(), "0")));
            } catch (NumberFormatException e) {
                ToastUtils.showLong("鱼池数量输入错误");
                return;
            }
            LogUtils.e(mCoverFileUrl);
            // mCoverFileUrl changes only in setCover, after a successful cover upload, or on
            // deletion, so a cover whose upload has not finished is not yet what gets sent.
            if (TextUtils.isEmpty(mCoverFileUrl)) {
                ToastUtils.showLong("请设置封面图片");
                return;
            }
            _newAngling.setIcon(mCoverFileUrl);
            // At least one gallery URL is required; entries are added only when an upload succeeds
            // or when setPosers runs.
            if (mImageFileUrlMap.size() == 0) {
                ToastUtils.showLong("请设置钓场图片");
                return;
            }
            // Posters are joined with a full-width comma in the map's insertion order, and
            // setPosers reverses this by splitting on either comma.
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> entry : mImageFileUrlMap.entrySet()) {
                if (sb.length() > 0) {
                    sb.append("，");
                }
                sb.append(entry.getValue());
            }
            // Coordinates and area come from the picker's preferences when the address text
            // differs from the loaded record or no record is loaded; if the text matches, the
            // record's own values are kept. Example: with loaded address "A" left unchanged,
            // mBean.getLat() is sent; after editing it to "B", key_poi_lat is sent.
            if (mBean != null && !spotLocation.equals(mBean.getAddress())) {
                _newAngling.setLat(MUtils.SPAppData.getString("key_poi_lat"));
                _newAngling.setLng(MUtils.SPAppData.getString("key_poi_longit"));
                _newAngling.setAreaId(MUtils.SPAppData.getString("key_poi_adcode"));
            } else if (mBean != null) {
                _newAngling.setLat(mBean.getLat());
                _newAngling.setLng((mBean.getLng()));
                _newAngling.setAreaId(mBean.getAreaId());
            } else {
                _newAngling.setLat(MUtils.SPAppData.getString("key_poi_lat"));
                _newAngling.setLng(MUtils.SPAppData.getString("key_poi_longit"));
                _newAngling.setAreaId(MUtils.SPAppData.getString("key_poi_adcode"));
            }


            _newAngling.setPosters(sb.toString());
            // The invite code is whatever the proxy number field holds; setProxyNumber locks the
            // field to the server's value when one exists.
            _newAngling.setInviteCode(mIdProxyNumber.getText().toString());
            // Without a loaded record no id is set on the entity.
            if (mBean != null) {
                _newAngling.setId(mBean.getId());
            }
            // Reads the stored user object saved under "USER_INFO" to attach the user's id before
            // handing the entity to the presenter.
            Entity4UserInfor.DataBean dataBean = (Entity4UserInfor.DataBean) AppData.getInstance().readObject("USER_INFO", this);
            _newAngling.setUserId(dataBean.getId());
            mPresenter.update(_newAngling);
        }
    }

    @Override
    public void setCover(String cover) {

        // Keeps the URL so submit sends it as is, and shows it through a CHOOSE_COVER message; the
        // handler loads a URL containing http without a prefix.
        mCoverFileUrl=cover;
        mHandler.sendMessage(REQUEST_CODE_CHOOSE_COVER,mCoverFileUrl);

    }

    @Override
    public void setPosers(String posters) {
        // Splits on both kinds of comma and skips empty pieces, such as the one after a trailing
        // comma. Each URL is keyed by itself so the delete handler can find it by the URL shown in
        // the grid.
        String[] split = posters.replace("，", ",").split(",");
        for (int i = 0; i < split.length; i++) {
            if (TextUtils.isEmpty(split[i])) continue;
            mImageFileUrlMap.put(split[i], split[i]);
            mHandler.sendMessage(REQUEST_CODE_CHOOSE_IMAGES,split[i]);
        }
    }

    @Override
    public void setAddr(String addr) {
        mSpotLocation.setText(addr);
    }

    @Override
    public void setcontent(String content) {
        idContent.setText(content);
    }

    @Override
    public void setfishs(String fishs) {
        // Splits on either comma and ticks the box whose label matches exactly. Unknown labels are
        // ignored, and no box is ever unticked here.
        if (!TextUtils.isEmpty(fishs)) {
            String[] split = fishs.replace("，", ",").split(",");
            for (int i = 0; i < split.length; i++) {
                String fishtitle = split[i];
                if (fishtitle.equals("红尾")) {
                    idHongwei.setChecked(true);
                } else if (fishtitle.equals("鲶鱼")) {
                    idNianyu.setChecked(true);
                } else if (fishtitle.equals("鲢鳙")) {
                    idLianyong.setChecked(true);
                } else if (fishtitle.equals("鲟鱼")) {
                    idXunyu.setChecked(true);
                } else if (fishtitle.equals("鳕鱼")) {
                    idXueyu.setChecked(true);
                } else if (fishtitle.equals("鲳鱼")) {
                    idChangyu.setChecked(true);
                } else if (fishtitle.equals("黄尾")) {
                    idHuangwei.setChecked(true);
                } else if (fishtitle.equals("鲤鱼")) {
                    mLiYu.setChecked(true);
                } else if (fishtitle.equals("鲫鱼")) {
                    mJiYU.setChecked(true);
                } else if (fishtitle.equals("青鱼")) {
                    mQingyu.setChecked(true);
                } else if (fishtitle.equals("鳊鱼")) {
                    idBianyu.setChecked(true);
                } else if (fishtitle.equals("草鱼")) {
                    idCaoyu.setChecked(true);
                } else if (fishtitle.equals("翘嘴")) {
                    idQiaozui.setChecked(true);
                } else if (fishtitle.equals("黑鱼")) {
                    idHeiyu.setChecked(true);
                } else if (fishtitle.equals("罗非")) {
                    idLuofei.setChecked(true);
                } else if (fishtitle.equals("鲈鱼")) {
                    idLuyu.setChecked(true);
                }

            }
        }

    }

    @Override
    public void setLeaderName(String leaderName) {
        idLeaderName.setText(leaderName);
    }


    @Override
    public void setLeaderPone(String leaderPhone) {
        idLeaderPhone.setText(leaderPhone);
    }

    @Override
    public void setName(String name) {
        mSpotName.setText(name);
    }

    @Override
    public void setphone(String phone) {
        mPhone.setText(phone);
    }

    @Override
    public void setRodLong(double rodLong) {
        // Doubles print with Java's default formatting, so 4 shows as "4.0" and 4.5 as "4.5";
        // submit sends the field text as it stands.
        idRodLong.setText(rodLong + "");
    }

    @Override
    public void setSpotCount(int spotCount) {
        // An int prints without a decimal, e.g. 12 shows as "12", which Integer.valueOf accepts
        // again on submit.
        mSpotCount.setText(spotCount + "");
    }

    @Override
    public void setSpotDistance(double spotDistance) {
        mSpotDistance.setText(spotDistance + "");
    }

    @Override
    public void setSpotType(String spotType) {
        // Reverses the submit mapping: codes 1, 2, 7, 8 and 9 tick their boxes, codes 3 to 6 match
        // but have no box, and anything else is ignored.
        String[] split = spotType.replace("，", ",").split(",");
        for (int i = 0; i < split.length; i++) {
            String type = split[i];
            if (type.equals("1")) {
                idHeikeng.setChecked(true);
            } else if (type.equals("2")) {
                idLuya.setChecked(true);
            } else if (type.equals("3")) {

            } else if (type.equals("4")) {

            } else if (type.equals("5")) {

            } else if (type.equals("6")) {

            } else if (type.equals("7")) {
                idHlt.setChecked(true);
            } else if (type.equals("8")) {
                idLgt.setChecked(true);
            } else if (type.equals("9")) {
                idJjc.setChecked(true);
            }

        }
    }


    @Override
    public void setWaterCount(int waterCount) {
        id_water_count.setText(waterCount + "");
    }

    @Override
    public void setwaterDepth(double waterDepth) {
        idWaterDepth.setText(waterDepth + "");
    }

    @Override
    public void setWaterSquare(double waterSquare) {
        mWaterSquare.setText(waterSquare + "");
    }

    @Override
    public void setBean(Entity4GetAnglingInfo.DataBean bean) {
        // Stored for submit, where it decides the id and whether to reuse the record's
        // coordinates.
        this.mBean = bean;
    }

    @Override
    public void setProxyNumber(String number) {
        // With no number, the name row is hidden and the field stays editable so the user can type
        // an invite code; with a number, the row is shown and the field is filled and locked.
        if (TextUtils.isEmpty(StringUtil.getNoNullStr(number))) {
            mIdProxyNameLayout.setVisibility(View.GONE);
            mIdProxyNumber.setEnabled(true);
        } else {
            mIdProxyNameLayout.setVisibility(View.VISIBLE);
            mIdProxyNumber.setEnabled(false);
            mIdProxyNumber.setText(number);
        }
    }

    @Override
    public void setProxyName(String name) {
        // An empty or null name leaves the label as it is.
        if (TextUtils.isEmpty(StringUtil.getNoNullStr(name))) {
            return;
        } else {
            mIdProxyName.setText(name);
        }
    }

    /**
     * Binds the cover preview, add tile and delete button, and gives the add tile and delete
     * button one shared listener.
     */
    private void initChooseCover() {
        mIvCover = (ImageView) findViewById(R.id.iv_selected_cover);
        mFlAddCover = (FrameLayout) findViewById(R.id.id_add_cover);
        mIbDeleteCover = (ImageButton) findViewById(R.id.ib_delete_cover);

        addOnClickListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.ib_delete_cover) {/*删除已选封面*/
                    // Deleting drops both the local file and the URL and swaps back to the add
                    // tile, so submit asks for a cover again until a new upload succeeds.
                    mCoverFileMap.clear();
                    mCoverFileUrl = null;
                    mIbDeleteCover.setVisibility(View.GONE);
                    mFlAddCover.setVisibility(View.VISIBLE);
                    mIvCover.setVisibility(View.GONE);
                } else if (id == R.id.id_add_cover) {/*添加新封面*/
                    // Opens the picker for one image right away if the storage and camera groups
                    // are granted; otherwise it opens after the request is granted, and a denial
                    // does nothing.
                    if (PermissionUtils.isGranted("android.permission-group.STORAGE", "android.permission-group.CAMERA")) {
                        startSelPic(REQUEST_CODE_CHOOSE_COVER, 1);
                    } else {
                        PermissionUtils.permission("android.permission-group.STORAGE", "android.permission-group.CAMERA")
                                .callback(new PermissionUtils.FullCallback() {
                                    @Override
                                    public void onGranted(List<String> permissionsGranted) {/*已授权，选择图片*/
                                        startSelPic(REQUEST_CODE_CHOOSE_COVER, 1);
                                    }

                                    @Override
                                    public void onDenied(List<String> permissionsDeniedForever,
                                                         List<String> permissionsDenied) {
                                    }
                                }).request();
                    }
                }
            }
        }, mFlAddCover, mIbDeleteCover);
    }

    /**
     * Launches Matisse for up to selectNum still images, with capture off and a GIF size filter.
     * The choice arrives in onActivityResult under requestCode, and the two listeners here only
     * log.
     */
    public void startSelPic(int requestCode, int selectNum) {
        Matisse.from(this)
                .choose(MimeType.ofImage(), false)
                .showSingleMediaType(true)
                .countable(true)
                .capture(false)
                .captureStrategy(
                        new CaptureStrategy(true, "com.dalteren.fishing.fileprovider"))
                .maxSelectable(selectNum)
                .addFilter(new GifSizeFilter(320, 320, 5 * 1024))
                .gridExpectedSize(320)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.6f)
                .imageEngine(new GlideEngine())
                .setOnSelectedListener(new OnSelectedListener() {
                    @Override
                    public void onSelected(
                            List<Uri> uriList, List<String> pathList) {
                        Log.e("onSelected", "onSelected: pathList=" + pathList);
                    }
                })
                .theme(R.style.Matisse_Zhihu)
                .originalEnable(false)/* 选择原图按钮*/
                .setOnCheckedListener(new OnCheckedListener() {
                    @Override
                    public void onCheck(boolean isChecked) {
                        Log.e("isChecked", "onCheck: isChecked=" + isChecked);
                    }
                })
                .forResult(requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any cancelled or failed picker or crop result is dropped.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {

            // Only the first chosen image is cropped, under the crop code that matches the pick,
            // so the crop result can be routed to the cover or to the gallery.
            case REQUEST_CODE_CHOOSE_COVER:
                List<Uri> obtainResult = Matisse.obtainResult(data);
                if (obtainResult != null && obtainResult.size() > 0) {
                    startPhotoCrop(REQUEST_CODE_CROP_COVER, obtainResult.get(0));
                }
                break;
            case REQUEST_CODE_CHOOSE_IMAGES:
                List<Uri> result = Matisse.obtainResult(data);
                if (result != null && result.size() > 0) {
                    startPhotoCrop(REQUEST_CODE_CROP_IMAGE, result.get(0));
                }
                break;
            // Both crops write to uritempFile, so its path is resolved here and passed on as a
            // one-element list, with the crop code deciding where the uploaded URL is stored.
            case REQUEST_CODE_CROP_COVER:
            case REQUEST_CODE_CROP_IMAGE:
                String fl = MImageUtils.getFilePathByUri(getApplicationContext(), uritempFile);
                List<String> selected = new ArrayList<>();
                selected.add(fl);
                img2Base64(requestCode, selected);
                break;
        }
    }

    /**
     * Set by startPhotoCrop before each crop and read when that crop's result comes back.
     */
    Uri uritempFile;

    /**
     * Asks a system crop activity for a 2:1 crop written to small.jpg at the root of external
     * storage instead of returned in the intent. If no activity handles the action, a toast is
     * shown and nothing else happens.
     */
    private void startPhotoCrop(int requestCode, Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("scale", true);
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例，这里设置的是裁剪框的宽高比例
        intent.putExtra("aspectX", 2);
        intent.putExtra("aspectY", 1);
        uritempFile = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/" + "small" + ".jpg");
        intent.putExtra("output", uritempFile);
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        try {
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showShort("没有可用的裁剪应用");
        }
    }

    /**
     * Runs on a new thread so decoding, scaling and saving stay off the UI thread. For each path
     * the file is decoded, scaled with 800 by 800, saved under catches/ through saveBitmap, and
     * the saved file is uploaded through the Router4UploadFile service that AppJoint provides.
     */
    private void img2Base64(final int requestCode, final List<String> selected) { /*压缩并上传图片*/
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String fileName : selected) {
                    final Bitmap bitmap = BitmapFactory.decodeFile(fileName);
                    // BitmapFactory.decodeFile returns null for a missing or undecodable file, and
                    // such a path is skipped without a message.
                    if (bitmap == null) continue;
                    // 压缩图片
                    String filePath = MImageUtils.saveBitmap("catches/", 40,
                            MImageUtils.scaleBitmap(bitmap, 800, 800));
                    final File imgFile = new File(filePath);
                    AppJoint.service(Router4UploadFile.class).uploadFile(imgFile).subscribeWith(new ResponseDisposable<Entity4UploadFile>(ActivityEditAngling.this, false) {
                        @Override
                        protected void onSuccess(Entity4UploadFile entity4UploadFile) {
                            // On success the URL is stored by request code: a cover URL replaces
                            // mCoverFileUrl, and a gallery URL is added under the saved file's
                            // name. The local path is then posted so the image shows.
                            if (entity4UploadFile != null) {
                                LogUtils.e(entity4UploadFile.getMessage());


                                if (requestCode == REQUEST_CODE_CROP_COVER) {
                                    mCoverFileMap.put(imgFile.getName(), imgFile);

                                    Entity4UploadFile.DataBean data = entity4UploadFile.getData();

                                    if (data != null) {
                                        mCoverFileUrl = data.getValue();

                                    }
                                } else if (requestCode == REQUEST_CODE_CROP_IMAGE) {
                                    mImageFileMap.put(imgFile.getName(), imgFile);
                                    Entity4UploadFile.DataBean data = entity4UploadFile.getData();
                                    if (data != null) {
                                        mImageFileUrlMap.put(imgFile.getName(), data.getValue());
                                    }
                                }
                                mHandler.sendMessage(requestCode, filePath);
                            }
                        }

                        @Override
                        protected void onFailure(int code, String message) {
                            ToastUtils.showLong("上传图片失败 请重试");
                        }
                    });
                }
            }
        }).start();

    }


    private MHandler mHandler;

    /**
     * Applies view updates posted by presenter callbacks and upload callbacks; it holds the
     * activity only through a weak reference, so queued messages do not keep it alive.
     */
    private static class MHandler extends Handler {
        private WeakReference<ActivityEditAngling> mRef;

        public MHandler(ActivityEditAngling activity) {
            mRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REQUEST_CODE_CROP_COVER:
                case REQUEST_CODE_CHOOSE_COVER:
                    String url = (String) msg.obj;
                    if (!TextUtils.isEmpty(url)) {
                        if (url.contains("http")) {
                            mRef.get().updateCover((String) msg.obj);
                        } else {
                            mRef.get().updateCover("file://" + msg.obj);
                        }

                    }
                    break;
                case REQUEST_CODE_CROP_IMAGE:
                case REQUEST_CODE_CHOOSE_IMAGES:
                    String url2 = (String) msg.obj;
                    if (!TextUtils.isEmpty(url2)) {
                        if (url2.contains("http")) {
                            mRef.get().mImagesChooseAdapter.addPic(url2);
                        } else {
                            mRef.get().mImagesChooseAdapter.addPic("file://" + url2);
                        }

                    }
                    break;
            }
        }

        /**
         * Takes a pooled Message and packs the request code as what and the path or URL as obj.
         */
        public void sendMessage(int filePath, String path) {
            Message msg = Message.obtain();
            msg.what = filePath;
            msg.obj = path;
            sendMessage(msg);
        }

    }

    /**
     * 更新钓场 封面 图片view
     */
    private void updateCover(String url) {
        // Loads the image with Glide and swaps the add tile for the preview and its delete button;
        // an empty url changes nothing.
        if (!TextUtils.isEmpty(url)) {
            GlideUtil.loadImage(this, url, mIvCover, null);
            mFlAddCover.setVisibility(View.GONE);
            mIbDeleteCover.setVisibility(View.VISIBLE);
            mIvCover.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets up the three-column gallery grid; its adapter holds the shown paths, and its element
     * clicks drive adding and deleting.
     */
    private void initChooseImages() {
        mRvChooseImages = (RecyclerView) findViewById(R.id.rv_choose_catches_images);
        //设置layoutManager
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRvChooseImages.setNestedScrollingEnabled(false);
        mRvChooseImages.setLayoutManager(layoutManager);
        //设置ItemAnimator
        mRvChooseImages.setItemAnimator(new DefaultItemAnimator());
        //初始化適配器
        mImagesChooseAdapter = new ChoosePathPicAdapter(getApplicationContext());
        //创建并设置Adapter
        mRvChooseImages.setAdapter(mImagesChooseAdapter);
        mImagesChooseAdapter.setOnItemClickListener(new ChoosePathPicAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }

            @Override
            public void onItemElementClick(View subView, int itemPosition) {
                int id = subView.getId();
                if (id == R.id.ib_delete_pic) {           //删除图片
                    String delPath = mImagesChooseAdapter.getImgUriList().get(itemPosition);
                    if (delPath.startsWith("file://")) {
                        String name = new File(delPath).getName();
                        if (mImageFileMap.containsKey(name)) {
                            mImageFileMap.remove(name);
                            mImageFileUrlMap.remove(name);
                        }
                    } else {
                        if (mImageFileUrlMap.containsKey(delPath)) {
                            mImageFileUrlMap.remove(delPath);
                        }

                    }
                    // The tile is removed from the grid even when no map key matched.
                    mImagesChooseAdapter.delPic(itemPosition);
                } else if (id == R.id.fl_add_pic) {              //添加图片
                    // Same permission flow as the cover, but the pick comes back under the gallery
                    // code, so its crop and upload add to the gallery instead.
                    if (PermissionUtils.isGranted("android.permission-group.STORAGE", "android.permission-group.CAMERA")) {
                        startSelPic(REQUEST_CODE_CHOOSE_IMAGES, 1);
                    } else {
                        PermissionUtils.permission("android.permission-group.STORAGE", "android.permission-group.CAMERA")
                                .callback(new PermissionUtils.FullCallback() {
                                    @Override
                                    public void onGranted(List<String> permissionsGranted) {/*已授权，选择图片*/
                                        startSelPic(REQUEST_CODE_CHOOSE_IMAGES, 1);
                                    }

                                    @Override
                                    public void onDenied(List<String> permissionsDeniedForever,
                                                         List<String> permissionsDenied) {
                                    }
                                }).request();
                    }
                }
            }
        });

    }

    @Override
    public void close() {
        // Lets the presenter end the screen.
        finish();
    }


}
