/*
 * Runs a form that registers a fishing spot: it checks the typed fields, joins the checkbox
 * choices into coded or named lists and passes one Entity4NewAngling to the presenter's submit.
 * The location comes from a separate picker. The chosen address, area code and coordinates come
 * back through MUtils.SPAppData keys, which are read in onResume and again at submit. Cover and
 * gallery images each pass through four steps: Matisse pick, system crop, background
 * scale-and-upload, then an MHandler message that updates the preview. Submission needs a cover
 * URL and at least one gallery URL, so uploads must finish before the commit button can succeed.
 * Of the presenter-facing View setters, only setProxyNumber and setProxyName change the screen.
 */
package com.pelratra.sports.fish.fragment;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
 * The activity holds every form view plus the upload state: the cover URL, the file and URL maps
 * keyed by file name, and the crop output Uri. The click and activity-result handlers share this
 * state.
 */
public class ActivityNewAngling extends BaseActivity<Presenter4NewAngling> implements View.OnClickListener, ContractNewAngling.View {

    private EditText mSpotLocation;
    private Button mZCommit;
    private EditText mSpotName;
    private EditText mPhone;
    private EditText mWaterSquare;
    private EditText mSpotDistance;
    private EditText mSpotCount;
    private CheckBox mLiYu;
    private CheckBox mJiYU;
    private CheckBox mQingyu;
    private CheckBox idCaoyu;
    private CheckBox idQiaozui;
    private CheckBox idBianyu;
    private CheckBox idHeiyu;
    private CheckBox idLuofei;
    private CheckBox idLuyu;
    private CheckBox idHongwei;
    private CheckBox idHuangwei;
    private CheckBox idChangyu;
    private CheckBox idXueyu;
    private CheckBox idXunyu;
    private CheckBox idLianyong;
    private CheckBox idNianyu;
    private EditText idRodLong;
    private EditText idWaterDepth;
    private ImageView miv_selected_cover;
    private FrameLayout idAddCover;
    private ImageButton ibDeleteCover;

    @Override
    protected void initImmersionBar() {
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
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
        return R.layout.layout_new_angling_2020;
    }

    @Override
    protected Presenter4NewAngling setPresenter() {
        return new Presenter4NewAngling();
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // The handler binds to the looper of the thread running init. Messages sent from upload
        // callbacks are therefore handled there, where views may be touched.
        mHandler = new MHandler(this);
        initTitle();
        mSpotLocation = (EditText) findViewById(R.id.id_spot_location);
        miv_selected_cover = (ImageView) findViewById(R.id.iv_selected_cover);
        mZCommit = (Button) findViewById(R.id.id_add_spot_commit);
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
        // Same view id as mZCommit, so both fields refer to the commit button; its clicks reach
        // onClick through the registration below.
        idAddSpotCommit = (Button) findViewById(R.id.id_add_spot_commit);
        idContent = (EditText) findViewById(R.id.id_content);
        id_water_count = (EditText) findViewById(R.id.id_water_count);
        idHeikeng = (CheckBox) findViewById(R.id.id_heikeng);
        idLuya = (CheckBox) findViewById(R.id.id_luya);
        idHlt = (CheckBox) findViewById(R.id.id_hlt);
        idLgt = (CheckBox) findViewById(R.id.id_lgt);
        idJjc = (CheckBox) findViewById(R.id.id_jjc);
        mIdProxyNumber = (EditText)findViewById(R.id.id_proxy_number);
        mIdProxyName = (TextView)findViewById(R.id.id_proxy_name);
        mIdProxyNameLayout = findViewById(R.id.id_proxy_name_layout);

        initChooseCover();
        initChooseImages();
        // Only the location field and the commit button dispatch to onClick; the cover and gallery
        // views use the listeners set up in initChooseCover and initChooseImages.
        addOnClickListeners(ActivityNewAngling.this, new View[]{mSpotLocation, mZCommit});
    }

    @Override
    protected void onResume() {
        super.onResume();

        String poi_location = MUtils.SPAppData.getString("key_poi_location_string");
        if (MUtils.SPAppData.getString("key_poi_city") != null && poi_location != null) {
            mSpotLocation.setText(poi_location);
        }
    }

    /**
     * Wires the back button to finish the activity and sets the fixed title text inside the
     * included title layout.
     */
    private void initTitle() {
        LinearLayout mLayout = (LinearLayout) findViewById(R.id.id_new_angling_title);
        mLayout.findViewById(R.id.id_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView mTitle = (TextView) mLayout.findViewById(R.id.id_title_text);
        mTitle.setText("钓场认证");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.id_spot_location) {

            // The picker hands back no result here; its choice reaches this screen only through
            // the SPAppData keys read in onResume and at submit.
            Server.mApp.startFragmentFindLoaction(ActivityNewAngling.this);
        } else if (id == R.id.id_add_spot_commit) {
            // Each check below shows one toast and returns, so the user sees only the first
            // failing field. The order is: name, address, phone, water square, spot count, water
            // count, distance, rod length, depth, fish, leader name, leader phone, cover, gallery.
            Entity4NewAngling info = new Entity4NewAngling();

            String name = mSpotName.getText().toString();
            if (TextUtils.isEmpty(name)) {
                ToastUtils.showLong("请输入钓场名字");
                return;
            }
            info.setName(name);

            String address = mSpotLocation.getText().toString();
            if (TextUtils.isEmpty(address)) {
                ToastUtils.showLong("请选择钓场位置");
                return;
            }
            // Area id, latitude and longitude are read from the same store as the address; they
            // are not checked, only the address text is required.
            info.setAreaId(MUtils.SPAppData.getString("key_poi_adcode"));
            info.setAddress(address);

            String phone = mPhone.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.showLong("请输入咨询电话");
                return;
            }
            info.setPhone(phone);

            // Each checked type box adds a numeric code, separated by ASCII commas: idHeikeng 1,
            // idLuya 2, idHlt 7, idLgt 8, idJjc 9. Checking idHeikeng and idLgt gives "1,8";
            // checking none gives an empty string, which is accepted.
            StringBuilder type = new StringBuilder();
            if (idHeikeng.isChecked()) {
                type.append("1");
            }

            if (idLuya.isChecked()) {
                if (type.length() > 0) type.append(",");
                type.append("2");
            }

            if (idHlt.isChecked()) {
                if (type.length() > 0) type.append(",");
                type.append("7");
            }

            if (idLgt.isChecked()) {
                if (type.length() > 0) type.append(",");
                type.append("8");
            }

            if (idJjc.isChecked()) {
                if (type.length() > 0) type.append(",");
                type.append("9");
            }

            info.setSpotType(type.toString());

            String waterSquare = mWaterSquare.getText().toString();
            // The value is set before it is checked, but a failed check returns and the partly
            // filled info is dropped.
            info.setWaterSquare(waterSquare);
            if (!TextUtils.isEmpty(waterSquare) && !StringUtil.isNumber(waterSquare)) {
                ToastUtils.showLong("钓坑面积输入错误");
                return;
            }
            String spotCount = mSpotCount.getText().toString();
            if (TextUtils.isEmpty(spotCount)) {
                ToastUtils.showLong("请输入钓位数量");
                return;
            }
            // Spot count is required and must parse as an int: "12" passes, while "12.5" or "abc"
            // throws NumberFormatException and shows the error toast.
            try {
                info.setSpotCount(Integer.valueOf(spotCount));
            } catch (NumberFormatException e) {
                ToastUtils.showLong("钓位数量输入错误");
                return;
            }
            try {
                // Water count is optional, with "0" given as StringUtil.getNoNullStr's fallback;
                // any non-integer text ends in the error toast.
                info.setWaterCount(Integer.parseInt(StringUtil.getNoNullStr(id_water_count.getText().toString(), "0")));
            } catch (NumberFormatException e) {
                ToastUtils.showLong("鱼池数量输入错误");
                return;
            }

            // Distance, rod length and depth are optional; when present they must pass
            // StringUtil.isNumber, and they are stored as the raw strings.
            String spotDistance = mSpotDistance.getText().toString();
            if (!TextUtils.isEmpty(spotDistance) && !StringUtil.isNumber(spotDistance)) {
                ToastUtils.showLong("钓位距离输入错误");
                return;
            }

            String rodLong = idRodLong.getText().toString();
            if (!TextUtils.isEmpty(rodLong) && !StringUtil.isNumber(rodLong)) {
                ToastUtils.showLong("钓竿长度输入错误");
                return;
            }
            info.setRodLong(rodLong);

            String waterDepth = idWaterDepth.getText().toString();
            if (!TextUtils.isEmpty(waterDepth) && !StringUtil.isNumber(waterDepth)) {
                ToastUtils.showLong("水深输入错误");
                return;
            }
            info.setWaterDepth(waterDepth);


            info.setSpotDistance(spotDistance);

            // Fish names are joined with a full-width comma, and at least one box must be checked.
            StringBuilder fishs = new StringBuilder();

            boolean idLiyu = mLiYu.isChecked();
            boolean liyu = mJiYU.isChecked();
            boolean qingyu = mQingyu.isChecked();
            boolean caoyu = idCaoyu.isChecked();
            boolean qiaozui = idQiaozui.isChecked();
            boolean bianyu = idBianyu.isChecked();
            boolean heiyu = idHeiyu.isChecked();
            boolean luofei = idLuofei.isChecked();
            boolean luyu = idLuyu.isChecked();
            boolean hongwei = idHongwei.isChecked();
            boolean huangwei = idHuangwei.isChecked();
            boolean changyu = idChangyu.isChecked();
            boolean xueyu = idXueyu.isChecked();
            boolean xunyu = idXunyu.isChecked();
            boolean lianyong = idLianyong.isChecked();
            boolean nianyu = idNianyu.isChecked();

            // Names are appended in this fixed sequence, not in the order of the field
            // declarations. For example, checking idHongwei and mQingyu yields "红尾，青鱼", with 红尾
            // first.
            if (hongwei) {
                if (fishs.length() > 0) {
                    fishs.append("，");
                }
                fishs.append("红尾");
            }

            if (nianyu) {
                if (fishs.length() > 0) {
                    fishs.append("，");
                }
                fishs.append("鲶鱼");
            }

            if (lianyong) {
                if (fishs.length() > 0) {
                    fishs.append("，");
                }
                fishs.append("鲢鳙");
            }

            if (xunyu) {
                if (fishs.length() > 0) {
                    fishs.append("，");
                }
                fishs.append("鲟鱼");
            }

            if (xueyu) {
                if (fishs.length() > 0) {
                    fishs.append("，");
                }
                fishs.append("鳕鱼");
            }

            if (changyu) {
                if (fishs.length() > 0) {
                    fishs.append("，");
                }
                fishs.append("鲳鱼");
            }

            if (huangwei) {
                if (fishs.length() > 0) {
                    fishs.append("，");
                }
                fishs.append("黄尾");
            }

            if (idLiyu) {
                if (fishs.length() > 0) {
                    fishs.append("，");
                }
                fishs.append("鲤鱼");
            }

            if (liyu) {
                if (fishs.length() > 0) {
                    fishs.append("，");
                }
                fishs.append("鲫鱼");
            }

            if (qingyu) {
                if (fishs.length() > 0) {
                    fishs.append("，");
                }
                fishs.append("青鱼");
            }

            if (bianyu) {
                if (fishs.length() > 0) {
                    fishs.append("，");
                }
                fishs.append("鳊鱼");
            }

            if (caoyu) {
                if (fishs.length() > 0) {
                    fishs.append("，");
                }
                fishs.append("草鱼");
            }

            if (qiaozui) {
                if (fishs.length() > 0) {
                    fishs.append("，");
                }
                fishs.append("翘嘴");
            }

            if (heiyu) {
                if (fishs.length() > 0) {
                    fishs.append("，");
                }
                fishs.append("黑鱼");
            }

            if (luofei) {
                if (fishs.length() > 0) {
                    fishs.append("，");
                }
                fishs.append("罗非");
            }

            if (luyu) {
                if (fishs.length() > 0) {
                    fishs.append("，");
                }
                fishs.append("鲈鱼");
            }


            if (fishs.length() == 0) {
                ToastUtils.showLong("请选择鱼的种类");
                return;
            }

            info.setFishes(fishs.toString());

            String content = idContent.getText().toString();

            // ASCII commas in the free text are turned into full-width commas before it is stored;
            // other characters pass unchanged.
            info.setContent(content.replace(",", "，"));

            String leaderName = idLeaderName.getText().toString();
            if (TextUtils.isEmpty(leaderName)) {
                ToastUtils.showLong("请输入负责人名字");
                return;
            }
            info.setLeaderName(leaderName);

            String leaderPhone = idLeaderPhone.getText().toString();
            if (TextUtils.isEmpty(leaderPhone)) {
                ToastUtils.showLong("请输入负责人电话");
                return;
            }

            // The consulting phone above only has to be non-empty, but the leader phone must also
            // pass StringUtil.isPhone.
            if (!StringUtil.isPhone(leaderPhone)) {
                ToastUtils.showLong("请输入正确的手机号码");
                return;
            }
            info.setLeaderPhone(leaderPhone);

            LogUtils.e(mCoverFileUrl);
            // mCoverFileUrl is set only by a successful cover upload whose response carries data,
            // and it is cleared by the cover delete button.
            if (TextUtils.isEmpty(mCoverFileUrl)) {
                ToastUtils.showLong("请设置封面图片");
                return;
            }
            info.setIcon(mCoverFileUrl);

            // mImageFileUrlMap gains an entry per successful gallery upload with data and loses
            // one when that picture is deleted from the grid.
            if (mImageFileUrlMap.size() == 0) {
                ToastUtils.showLong("请设置钓场图片");
                return;
            }

            // Poster URLs are joined with full-width commas in the map's insertion order, which is
            // the order in which the upload callbacks arrived.
            StringBuilder poster = new StringBuilder();
            for (Map.Entry<String, String> entry : mImageFileUrlMap.entrySet()) {

                if (poster.length() > 0) {
                    poster.append("，");
                }

                poster.append(entry.getValue());
            }

            info.setLat(MUtils.SPAppData.getString("key_poi_lat"));
            info.setLng(MUtils.SPAppData.getString("key_poi_longit"));
            info.setPosters(poster.toString());
            info.setInviteCode(mIdProxyNumber.getText().toString());
            // The user id comes from the user info object cached under "USER_INFO" and cast to
            // Entity4UserInfor.DataBean.
            info.setUserId(((Entity4UserInfor.DataBean)AppData.getInstance().readObject("USER_INFO",this)).getId());

            // Everything after validation happens in the presenter; this screen reacts only
            // through the View callbacks below.
            mPresenter.submit(info);

        }
    }

    @Override
    public void close() {
        finish();
    }

    /**
     * The setters from here through setcontent, and setBean further down, have empty bodies, so
     * calling them leaves the form unchanged.
     */
    @Override
    public void setName(String name) {

    }

    @Override
    public void setAddr(String addr) {

    }

    @Override
    public void setphone(String phone) {

    }

    @Override
    public void setWaterSquare(double waterSquare) {

    }

    @Override
    public void setWaterCount(int waterCount) {

    }

    @Override
    public void setfishs(String fishs) {

    }

    @Override
    public void setSpotCount(int spotCount) {

    }

    @Override
    public void setRodLong(double rodLong) {

    }

    @Override
    public void setSpotType(String spotType) {

    }

    @Override
    public void setLeaderName(String leaderName) {

    }

    @Override
    public void setLeaderPone(String leaderPone) {

    }

    @Override
    public void setCover(String cover) {

    }

    @Override
    public void setPosers(String posers) {

    }

    @Override
    public void setSpotDistance(double spotDistance) {

    }

    @Override
    public void setwaterDepth(double waterDepth) {

    }

    @Override
    public void setcontent(String content) {

    }

    @Override
    public void setProxyNumber(String number){
        if (TextUtils.isEmpty(StringUtil.getNoNullStr(number))){
            mIdProxyNameLayout.setVisibility(View.GONE);
            mIdProxyNumber.setEnabled(true);
        }else {
            mIdProxyNameLayout.setVisibility(View.VISIBLE);
            mIdProxyNumber.setEnabled(false);
            mIdProxyNumber.setText(number);
        }
    }

    @Override
    public void setProxyName(String name){
        if (!TextUtils.isEmpty(StringUtil.getNoNullStr(name))){
            mIdProxyName.setText(name);
        }
    }

    @Override
    public void setBean(Entity4GetAnglingInfo.DataBean bean) {

    }

    private EditText idLeaderName;
    private EditText idLeaderPhone;
    private ImageView ivSelectedCover;
    private RecyclerView rvChooseCatchesImages;
    private Button idAddSpotCommit;
    private EditText idContent;
    private EditText id_water_count;
    private CheckBox idHeikeng;
    private CheckBox idLuya;
    private CheckBox idHlt;
    private CheckBox idLgt;
    private CheckBox idJjc;

    /**
     * The four request codes are distinct. onActivityResult separates pick results from crop
     * results by them, and MHandler uses the crop codes to tell cover from gallery.
     */
    private final static int REQUEST_CODE_CHOOSE_COVER = 2301;
    private final static int REQUEST_CODE_CHOOSE_IMAGES = 2302;
    private final static int REQUEST_CODE_CROP_COVER = 2303;
    private final static int REQUEST_CODE_CROP_IMAGE = 2304;

    private ChoosePathPicAdapter mImagesChooseAdapter;
    private RecyclerView mRvChooseImages;
    /**
     * Created in init and used only by upload success callbacks to hand saved image paths to the
     * preview.
     */
    private MHandler mHandler;


    private EditText mIdProxyNumber;
    private TextView mIdProxyName;
    private RelativeLayout mIdProxyNameLayout;

    // key=filename,value=URL
    private LinkedHashMap<String, String> mImageFileUrlMap = new LinkedHashMap<>();
    /**
     * URL of the most recently uploaded cover; null or empty means no cover, and then submit stops
     * with a toast.
     */
    private String mCoverFileUrl;
    // key=filename,value=File
    private LinkedHashMap<String, File> mCoverFileMap = new LinkedHashMap<>();
    /**
     * Holds gallery files under the same file-name keys as mImageFileUrlMap, so a delete can
     * remove the matching entries from both maps.
     */
    private LinkedHashMap<String, File> mImageFileMap = new LinkedHashMap<>();
    private ImageView mIvCover;
    private FrameLayout mFlAddCover;
    private ImageButton mIbDeleteCover;

    /**
     * The add frame and delete button toggle the cover state; the preview appears only after
     * updateCover runs on a finished upload.
     */
    private void initChooseCover() {
        mIvCover = (ImageView) findViewById(R.id.iv_selected_cover);
        mFlAddCover = (FrameLayout) findViewById(R.id.id_add_cover);
        mIbDeleteCover = (ImageButton) findViewById(R.id.ib_delete_cover);

        addOnClickListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int i = v.getId();
                // Deleting drops every stored cover file and the URL, then restores the add frame,
                // so a later submit asks for a cover again.
                if (i == R.id.ib_delete_cover) {
                    mCoverFileMap.clear();
                    mCoverFileUrl = null;
                    mIbDeleteCover.setVisibility(View.GONE);
                    mFlAddCover.setVisibility(View.VISIBLE);
                    mIvCover.setVisibility(View.GONE);
                } else if (i == R.id.id_add_cover) {
                    // Picking starts at once if both permission groups are granted; otherwise it
                    // starts after the request is granted, and a denial does nothing.
                    if (PermissionUtils.isGranted("android.permission-group.STORAGE", "android.permission-group.CAMERA")) {
                        ActivityNewAngling.this.startSelPic(REQUEST_CODE_CHOOSE_COVER, 1);
                    } else {
                        PermissionUtils.permission("android.permission-group.STORAGE", "android.permission-group.CAMERA")
                                .callback(new PermissionUtils.FullCallback() {
                                    @Override
                                    public void onGranted(List<String> permissionsGranted) {
                                        ActivityNewAngling.this.startSelPic(REQUEST_CODE_CHOOSE_COVER, 1);
                                    }

                                    @Override
                                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {

                                    }
                                }).request();
                    }
                }
            }
        }, new View[]{mFlAddCover, mIbDeleteCover});
    }

    /**
     * Opens the Matisse picker for still images only, with capture off and at most maxCount items;
     * both callers pass 1. The selection comes back to onActivityResult under requestCode, and the
     * two listeners only log.
     */
    public void startSelPic(final int requestCode, final int maxCount) {
        Matisse.from(this)
                .choose(MimeType.ofImage(), false)
                .showSingleMediaType(true)
                .countable(true)
                .capture(false)
                .captureStrategy(new CaptureStrategy(true, "com.dalteren.fishing.fileprovider"))
                .maxSelectable(maxCount)
                .addFilter(new GifSizeFilter(320, 320, 5120))
                .gridExpectedSize(320)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .setOnSelectedListener(new OnSelectedListener() {
                    @Override
                    public void onSelected(
                            @NonNull List<Uri> uriList, @NonNull List<String> pathList) {
                        Log.e("onSelected", "onSelected: pathList=" + pathList);
                    }
                })
                .theme(R.style.Matisse_Zhihu)
                .originalEnable(false)
                .maxOriginalSize(10)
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
        if (resultCode == RESULT_OK) {
            List<Uri> mSelected = null;

            switch (requestCode) {
                case REQUEST_CODE_CHOOSE_COVER:
                    // 封面图片选择完成后裁剪
                    mSelected = Matisse.obtainResult(data);
                    if (mSelected != null && mSelected.size() > 0) {
                        // Only the first selected Uri is cropped; the crop's result returns with
                        // the matching crop code.
                        startPhotoCrop(REQUEST_CODE_CROP_COVER, mSelected.get(0));
                    }
                    break;
                case REQUEST_CODE_CHOOSE_IMAGES:
                    // 钓场图片选择完成后裁剪
                    mSelected = Matisse.obtainResult(data);
                    if (mSelected != null && mSelected.size() > 0) {
                        startPhotoCrop(REQUEST_CODE_CROP_IMAGE, mSelected.get(0));
                    }
                    break;
                case REQUEST_CODE_CROP_COVER:
                case REQUEST_CODE_CROP_IMAGE:
                    // 裁剪完成上传
                    String filePathByUri = MImageUtils.getFilePathByUri(this, uritempFile);
                    ArrayList<String> strings = new ArrayList<>();
                    strings.add(filePathByUri);
                    img2Base64(requestCode, strings);
                    break;
            }
        }
    }

    /**
     * Output location of the crop in progress; written by startPhotoCrop and read by
     * onActivityResult.
     */
    Uri uritempFile;

    /**
     * Sends an implicit crop intent at a 2:1 aspect ratio. The result is written as JPEG to
     * uritempFile, not returned as data. If no app handles the intent, a toast is shown and no
     * result arrives.
     */
    private void startPhotoCrop(int requestCode, Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("scale", true);
        intent.putExtra("crop", "true");
        // aspectX , aspectY :宽高的比例
        intent.putExtra("aspectX", 2);
        intent.putExtra("aspectY", 1);

        // 裁剪后存储的地址
        uritempFile = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/small.jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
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
     * Runs on a new thread. For each path it decodes the file, scales it, saves it under
     * "catches/" and uploads the saved file. The results are stored by the saved file's name and
     * the path is posted to mHandler for the preview.
     */
    private void img2Base64(final int requestCode, final List<String> selected) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String path : selected) {
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    // A path that does not decode, for example a missing crop output, is skipped
                    // without a message.
                    if (bitmap == null) {
                        continue;
                    }
                    // The bitmap is scaled with limits of 800 by 800 before saving, so the upload
                    // uses the scaled copy rather than the crop output.
                    bitmap = MImageUtils.scaleBitmap(bitmap, 800, 800);
                    final String savedImgPath = MImageUtils.saveBitmap("catches/", 40, bitmap);
                    final File imgFile = new File(savedImgPath);
                    AppJoint.service(Router4UploadFile.class).uploadFile(imgFile)
                            .subscribeWith(new ResponseDisposable<Entity4UploadFile>(ActivityNewAngling.this, false) {
                                @Override
                                protected void onSuccess(Entity4UploadFile entity) {
                                    if (entity != null) {
                                        LogUtils.e(entity.getMessage());
                                        // For a cover the URL overwrites mCoverFileUrl; for a
                                        // gallery image it is added to mImageFileUrlMap under the
                                        // file name. Each URL is stored only when the response has
                                        // data.
                                        if (requestCode == REQUEST_CODE_CROP_COVER) {
                                            mCoverFileMap.put(imgFile.getName(), imgFile);
                                            if (entity.getData() != null) {
                                                mCoverFileUrl = entity.getData().getValue();
                                            }
                                        } else if (requestCode == REQUEST_CODE_CROP_IMAGE) {
                                            mImageFileMap.put(imgFile.getName(), imgFile);
                                            if (entity.getData() != null) {
                                                mImageFileUrlMap.put(imgFile.getName(), entity.getData().getValue());
                                            }
                                        }
                                        // The preview is posted whenever entity is non-null,
                                        // including when no URL was stored; submit's checks look
                                        // only at the stored URLs.
                                        mHandler.sendMessage(requestCode, savedImgPath);
                                    }
                                }

                                @Override
                                protected void onFailure(int code, String desc) {
                                    // Failure shows a toast and leaves both maps and the cover URL
                                    // unchanged.
                                    ToastUtils.showLong("上传图片失败 请重试");
                                }
                            });
                }
            }
        }).start();
    }

    /**
     * Empty paths are ignored. Otherwise Glide loads the image into the cover view and the add
     * frame is swapped for the delete button.
     */
    private void updateCover(String path) {
        if (!TextUtils.isEmpty(path)) {
            GlideUtil.loadImage(this, path, mIvCover, null);
            mFlAddCover.setVisibility(View.GONE);
            mIbDeleteCover.setVisibility(View.VISIBLE);
            mIvCover.setVisibility(View.VISIBLE);
        }
    }


    /**
     * A three-column grid of picked images, whose adapter supplies the add cell and per-picture
     * delete buttons.
     */
    private void initChooseImages() {
        mRvChooseImages = (RecyclerView) findViewById(R.id.rv_choose_catches_images);
        // canScrollVertically returns false and nested scrolling is disabled, so the grid itself
        // never scrolls and scrolling is left to enclosing views.
        GridLayoutManager mGalleryLayoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRvChooseImages.setNestedScrollingEnabled(false);
        mRvChooseImages.setLayoutManager(mGalleryLayoutManager);
        mRvChooseImages.setItemAnimator(new DefaultItemAnimator());
        mImagesChooseAdapter = new ChoosePathPicAdapter(getApplicationContext());
        mRvChooseImages.setAdapter(mImagesChooseAdapter);
        mImagesChooseAdapter.setOnItemClickListener(new ChoosePathPicAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }

            @Override
            public void onItemElementClick(View view, int position) {
                int elementId = view.getId();
                if (elementId == R.id.ib_delete_pic) {
                    String uri = mImagesChooseAdapter.getImgUriList().get(position);
                    if (uri.startsWith("file://")) {
                        String filename = new File(uri).getName();
                        if (mImageFileMap.containsKey(filename)) {
                            mImageFileMap.remove(filename);
                            mImageFileUrlMap.remove(filename);
                        }
                    }
                    // The grid entry is removed even when no map entry matched.
                    mImagesChooseAdapter.delPic(position);
                } else if (elementId == R.id.fl_add_pic) {
                    if (PermissionUtils.isGranted("android.permission-group.STORAGE", "android.permission-group.CAMERA")) {
                        // Same permission flow as the cover, but with the gallery code and one
                        // image per pick; each extra picture needs another tap.
                        ActivityNewAngling.this.startSelPic(REQUEST_CODE_CHOOSE_IMAGES, 1);
                    } else {
                        PermissionUtils.permission("android.permission-group.STORAGE", "android.permission-group.CAMERA")
                                .callback(new PermissionUtils.FullCallback() {
                                    @Override
                                    public void onGranted(List<String> permissionsGranted) {
                                        ActivityNewAngling.this.startSelPic(REQUEST_CODE_CHOOSE_IMAGES, 1);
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


    /**
     * Holds the activity through a WeakReference, so queued messages do not keep a finished
     * activity in memory.
     */
    private static class MHandler extends Handler {
        private WeakReference<ActivityNewAngling> mRef;

        public MHandler(ActivityNewAngling ref) {
            this.mRef = new WeakReference<ActivityNewAngling>(ref);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == REQUEST_CODE_CROP_COVER || msg.what == REQUEST_CODE_CHOOSE_COVER) {
                String msgStr = (String) msg.obj;
                if (!TextUtils.isEmpty(msgStr)) {
                    if (msgStr.contains("http")) {
                        mRef.get().updateCover(msgStr);
                    } else {
                        mRef.get().updateCover("file://" + msgStr);
                    }
                }
            } else if (msg.what == REQUEST_CODE_CROP_IMAGE || msg.what == REQUEST_CODE_CHOOSE_IMAGES) {
                String msgStr = (String) msg.obj;
                if (TextUtils.isEmpty(msgStr)) {
                    return;
                }
                // Gallery codes add the picture to the adapter with the same prefix rule; an empty
                // path is dropped.
                if (msgStr.contains("http")) {
                    mRef.get().mImagesChooseAdapter.addPic(msgStr);
                } else {
                    mRef.get().mImagesChooseAdapter.addPic("file://" + msgStr);
                }
            }

        }

        /**
         * Packs the request code into what and the path into obj, taking the Message from the
         * shared pool via Message.obtain.
         */
        public void sendMessage(int what, String value) {
            Message msg = Message.obtain();
            msg.what = what;
            msg.obj = value;
            sendMessage(msg);
        }
    }
}
