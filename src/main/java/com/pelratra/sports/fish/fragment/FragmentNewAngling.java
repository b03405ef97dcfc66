/*
 * Runs a fishing-spot registration form: the user fills in text fields, ticks fish species, picks
 * a location on another screen, and attaches one cover image and a grid of spot images before
 * submitting. Each image goes pick (Matisse, via startSelPic) → onActivityResult with a choose
 * code → startPhotoCrop → onActivityResult with the matching crop code → img2Base64, which scales,
 * saves and uploads it on a worker thread. Upload success records the server URL in mCoverFileUrl
 * or mImageFileUrlMap and posts the local path to MHandler, which updates the preview on the
 * handler's thread. On commit, onClick validates every field in order, reads location values from
 * MUtils.SPAppData, joins the recorded URLs and passes an Entity4NewAngling to the presenter.
 */
package com.pelratra.sports.fish.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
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
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.constant.PermissionConstants;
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
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FragmentNewAngling extends BaseActivity<Presenter4NewAngling> implements View.OnClickListener,
        ContractNewAngling.View {

    /**
     * 选取封面图片文件请求码
     */
    private static final int REQUEST_CODE_CHOOSE_COVER = 2301;

    /**
     * 选取图片请求码
     */
    private static final int REQUEST_CODE_CHOOSE_IMAGES = 2302;

    /**
     * 处理返回的封面图片文件请求码
     */
    private static final int REQUEST_CODE_CROP_COVER = 2303;

    /**
     * 处理返回的图片文件请求码
     */
    private static final int REQUEST_CODE_CROP_IMAGE = 2304;

    /**
     * Maps each uploaded spot image's local file name to the URL the server returned;
     * LinkedHashMap keeps insertion order, which becomes the order of the posters string built at
     * commit.
     */
    private LinkedHashMap<String, String> mImageFileUrlMap = new LinkedHashMap<>();

    /**
     * Local cover files keyed by file name, filled on cover upload success and emptied when the
     * cover is deleted.
     */
    private LinkedHashMap<String, File> mCoverFileMap = new LinkedHashMap<>();
    /**
     * Local spot-image files keyed by file name; the grid's delete handler checks this map to find
     * which entry of mImageFileUrlMap to drop.
     */
    private LinkedHashMap<String, File> mImageFileMap = new LinkedHashMap<>();

    private ImageView mIvCover;
    private FrameLayout mFlAddCover;
    private ImageButton mIbDeleteCover;
    private RecyclerView mRvChooseImages;
    private ChoosePathPicAdapter mImagesChooseAdapter;

    /**
     * Created in init and bound to that thread's Looper, so upload callbacks post their results
     * through it instead of touching views directly.
     */
    private MHandler mHandler;

    /**
     * Keeps the status bar visible in the main blue color and lets the bar helper adjust for the
     * soft keyboard.
     */
    @Override
    protected void initImmersionBar() {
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
        return R.layout.layout_new_angling;
    }

    @Override
    protected Presenter4NewAngling setPresenter() {
        return new Presenter4NewAngling();
    }

    private EditText mSpotLocation;
    private ImageView miv_selected_cover;
    private EditText mSpotName;
    private EditText mSpotAddressDetail;
    private EditText mPhone;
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
    private ImageView ivSelectedCover;
    private FrameLayout idAddCover;
    private ImageButton ibDeleteCover;
    private RecyclerView rvChooseCatchesImages;
    private EditText idLeaderName;
    private EditText idLeaderPhone;
    private Button idAddSpotCommit;
    private Button mZCommit;
    private RadioGroup mSpotType;
    private EditText mWaterSquare;
    private EditText mWaterCount;
    private EditText mSpotDistance;
    private EditText mSpotCount;
    private EditText idContent;

    @Override
    protected void init(Bundle savedInstanceState) {
        mHandler = new MHandler(this);

        initTitle();

        mSpotLocation = findViewById(R.id.id_spot_location);
        miv_selected_cover = findViewById(R.id.iv_selected_cover);
        mZCommit = findViewById(R.id.id_add_spot_commit);

        mSpotName = findViewById(R.id.id_spot_name);
        mSpotAddressDetail = findViewById(R.id.id_address_detail);
        mPhone = findViewById(R.id.id_pone);
        mSpotType = findViewById(R.id.id_spot_type_select);
        mWaterSquare = findViewById(R.id.id_water_square);
        mWaterCount = findViewById(R.id.id_water_count);
        mSpotDistance = findViewById(R.id.id_spot_distance);
        mSpotCount = findViewById(R.id.id_spot_count);

        mLiYu = findViewById(R.id.id_liyu);
        mJiYU = findViewById(R.id.id_jiyu);
        mQingyu = findViewById(R.id.id_qingyu);
        idCaoyu = findViewById(R.id.id_caoyu);
        idQiaozui = findViewById(R.id.id_qiaozui);
        idBianyu = findViewById(R.id.id_bianyu);
        idHeiyu = findViewById(R.id.id_heiyu);
        idLuofei = findViewById(R.id.id_luofei);
        idLuyu = findViewById(R.id.id_luyu);
        idHongwei = findViewById(R.id.id_hongwei);
        idHuangwei = findViewById(R.id.id_huangwei);
        idChangyu = findViewById(R.id.id_changyu);
        idXueyu = findViewById(R.id.id_xueyu);
        idXunyu = findViewById(R.id.id_xunyu);
        idLianyong = findViewById(R.id.id_lianyong);
        idNianyu = findViewById(R.id.id_nianyu);

        idRodLong = findViewById(R.id.id_rod_long);
        idWaterDepth = findViewById(R.id.id_water_depth);

        ivSelectedCover = findViewById(R.id.iv_selected_cover);
        idAddCover = findViewById(R.id.id_add_cover);
        ibDeleteCover = findViewById(R.id.ib_delete_cover);
        rvChooseCatchesImages = findViewById(R.id.rv_choose_catches_images);

        idLeaderName = findViewById(R.id.id_leader_name);
        idLeaderPhone = findViewById(R.id.id_leader_phone);
        idAddSpotCommit = findViewById(R.id.id_add_spot_commit);

        idContent = findViewById(R.id.id_content);

        initChooseCover();
        initChooseImages();

        // Routes clicks on the location field and the commit button to onClick below; the cover
        // views get their own listener in initChooseCover.
        addOnClickListeners(this, mSpotLocation, mZCommit);
    }

    @Override
    protected void onResume() {
        super.onResume();
        String lotion = MUtils.SPAppData.getString("key_poi_location_string");
        if (lotion != null) {
            mSpotAddressDetail.setText(lotion);
        }
        String city = MUtils.SPAppData.getString("key_poi_city");
        if (city != null) {
            mSpotLocation.setText(city);
        }
    }

    /**
     * Wires the shared title bar: back finishes the activity and the title text is set in code.
     */
    private void initTitle() {
        LinearLayout titleView = findViewById(R.id.id_new_angling_title);
        View back = titleView.findViewById(R.id.id_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView titleText = titleView.findViewById(R.id.id_title_text);
        titleText.setText("钓场认证");
    }


    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.id_spot_location) {
            // Opens the location picker; its result is read back from shared preferences in
            // onResume and at commit, not from an activity result.
            Server.mApp.startFragmentFindLoaction(this);
        } else if (vId == R.id.id_add_spot_commit) {
            // Validation runs top to bottom and stops at the first failing field, showing one long
            // toast and leaving the task unsubmitted.
            Entity4NewAngling task = new Entity4NewAngling();

            //钓场名字
            String spotName = mSpotName.getText().toString();
            if (TextUtils.isEmpty(spotName)) {
                ToastUtils.showLong("请输入钓场名字");
                return;
            }
            task.setName(spotName);

            //钓场具体位置
            String lotLocation = mSpotLocation.getText().toString();
            if (TextUtils.isEmpty(lotLocation)) {
                ToastUtils.showLong("请选择钓场位置");
                return;
            }
            // The location text only has to be non-empty; the area id sent is the stored
            // key_poi_adcode value, not what the field shows.
            task.setAreaId(MUtils.SPAppData.getString("key_poi_adcode"));

            String addressDetail = mSpotAddressDetail.getText().toString();
            if (TextUtils.isEmpty(addressDetail)) {
                ToastUtils.showLong("请输入详细地址");
                return;
            }
            task.setAddress(addressDetail);

            String phone = mPhone.getText().toString();
            if (!TextUtils.isEmpty(phone)) {
            }
            // The phone field has no required check, so an empty string is set as typed.
            task.setPhone(phone);

            //钓场水类型
            int spotTypeId = mSpotType.getCheckedRadioButtonId();
            if (spotTypeId == R.id.id_heikeng) {
            } else if (spotTypeId == R.id.id_luya) {
            } else if (spotTypeId == R.id.id_zrsy) {
            } else if (spotTypeId == R.id.id_haidiao) {
            }

            // Water area is optional and passed through as raw text without a number check.
            String waterSquare = mWaterSquare.getText().toString();
            task.setWaterSquare(waterSquare);

            String waterCount = mWaterCount.getText().toString();
            if (TextUtils.isEmpty(waterCount)) {
                ToastUtils.showLong("请输入鱼池数量信息");
                return;
            }
            // Integer.valueOf needs decimal digits that fit in an int; other text is refused.
            try {
                task.setWaterCount(Integer.valueOf(waterCount));
            } catch (NumberFormatException e) {
                ToastUtils.showLong("鱼池数量输入错误");
                return;
            }

            String spotCount = mSpotCount.getText().toString();
            if (TextUtils.isEmpty(spotCount)) {
                ToastUtils.showLong("请输入钓位数量");
                return;
            }
            // Same parse rule as the pool count; for example "1.5" or "3000000000" both land in
            // the catch and show the toast.
            try {
                task.setSpotCount(Integer.valueOf(spotCount));
            } catch (NumberFormatException e) {
                ToastUtils.showLong("钓位数量输入错误");
                return;
            }

            String spotDistance = mSpotDistance.getText().toString();
            if (TextUtils.isEmpty(spotDistance)) {
                ToastUtils.showLong("请输入钓位距离");
                return;
            }
            // Distance, rod length and water depth are kept as text, so values like "2.5" pass
            // unchanged.
            task.setSpotDistance(spotDistance);

            //判断鱼的种类
            StringBuilder fish = new StringBuilder();
            boolean liYu = mLiYu.isChecked();
            boolean jiyu = mJiYU.isChecked();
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
            // Names are appended in this fixed order, not the layout order; ticking 鲤鱼 and 红尾
            // yields "红尾，鲤鱼", since a full-width separator is added only once the builder already
            // holds a name.
            if (hongwei) {
                if (fish.length() > 0) {
                    fish.append("，");
                }
                fish.append("红尾");
            }

            if (nianyu) {
                if (fish.length() > 0) {
                    fish.append("，");
                }
                fish.append("鲶鱼");
            }

            if (lianyong) {
                if (fish.length() > 0) {
                    fish.append("，");
                }
                fish.append("鲢鳙");
            }

            if (xunyu) {
                if (fish.length() > 0) {
                    fish.append("，");
                }
                fish.append("鲟鱼");
            }

            if (xueyu) {
                if (fish.length() > 0) {
                    fish.append("，");
                }
                fish.append("鳕鱼");
            }

            if (changyu) {
                if (fish.length() > 0) {
                    fish.append("，");
                }
                fish.append("鲳鱼");
            }

            if (huangwei) {
                if (fish.length() > 0) {
                    fish.append("，");
                }
                fish.append("黄尾");
            }

            if (liYu) {
                if (fish.length() > 0) {
                    fish.append("，");
                }
                fish.append("鲤鱼");
            }

            if (jiyu) {
                if (fish.length() > 0) {
                    fish.append("，");
                }
                fish.append("鲫鱼");
            }

            if (qingyu) {
                if (fish.length() > 0) {
                    fish.append("，");
                }
                fish.append("青鱼");
            }

            if (bianyu) {
                if (fish.length() > 0) {
                    fish.append("，");
                }
                fish.append("鳊鱼");
            }

            if (caoyu) {
                if (fish.length() > 0) {
                    fish.append("，");
                }
                fish.append("草鱼");
            }

            if (qiaozui) {
                if (fish.length() > 0) {
                    fish.append("，");
                }
                fish.append("翘鱼");
            }

            if (heiyu) {
                if (fish.length() > 0) {
                    fish.append("，");
                }
                fish.append("黑鱼");
            }

            if (luofei) {
                if (fish.length() > 0) {
                    fish.append("，");
                }
                fish.append("罗非");
            }

            if (luyu) {
                if (fish.length() > 0) {
                    fish.append("，");
                }
                fish.append("鲈鱼");
            }

            // An empty builder means no box was ticked, which blocks submission.
            if (fish.length() == 0) {
                ToastUtils.showLong("请选择鱼的种类");
                return;
            }
            task.setFishes(fish.toString());

            String rodNum = idRodLong.getText().toString();
            if (TextUtils.isEmpty(rodNum)) {
                ToastUtils.showLong("请输入钓竿长度");
                return;
            }
            task.setRodLong(rodNum);

            String waterDepth = idWaterDepth.getText().toString();
            if (TextUtils.isEmpty(waterDepth)) {
                ToastUtils.showLong("请输入水深");
                return;
            }
            task.setWaterDepth(waterDepth);

            // Half-width commas are replaced with full-width ones, so "深水,有荫" becomes "深水，有荫"; an
            // empty field still fails the next check.
            String content = idContent.getText().toString().replace(",", "，");
            if (TextUtils.isEmpty(content)) {
                ToastUtils.showLong("请输入钓场信息");
                return;
            }
            task.setContent(content);

            String gonzhuren = idLeaderName.getText().toString();
            if (TextUtils.isEmpty(gonzhuren)) {
                ToastUtils.showLong("请输入负责人名字");
                return;
            }
            task.setLeaderName(gonzhuren);

            String gonzhurenphone = idLeaderPhone.getText().toString();
            if (TextUtils.isEmpty(gonzhurenphone)) {
                ToastUtils.showLong("请输入负责人电话");
                return;
            }

            // Any number StringUtil.isPhone does not accept is refused even though it is
            // non-empty.
            if (!StringUtil.isPhone(gonzhurenphone)) {
                ToastUtils.showLong("请输入正确的手机号码");
                return;
            }
            task.setLeaderPhone(gonzhurenphone);

            //封面图片
            LogUtils.e(mCoverFileUrl);
            // mCoverFileUrl is only set by a successful cover upload and cleared by the delete
            // button, so a picked but not yet uploaded cover still fails this check.
            if (TextUtils.isEmpty(mCoverFileUrl)) {
                ToastUtils.showLong("请设置封面图片");
                return;
            }
            task.setIcon(mCoverFileUrl);

            if (mImageFileUrlMap.size() == 0) {
                ToastUtils.showLong("请设置钓场图片");
                return;
            }
            // Joins the uploaded URLs in insertion order with full-width commas; two images
            // uploaded as U1 then U2 give "U1，U2".
            StringBuilder coverSb = new StringBuilder();
            Iterator<Map.Entry<String, String>> iterator = mImageFileUrlMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> next = iterator.next();
                {
                    if (coverSb.length() > 0) {
                        coverSb.append("，");
                    }
                    String value = next.getValue();
                    coverSb.append(value);
                }
            }
            // Latitude and longitude come from the same stored location keys as the area id, not
            // from any field on this screen.
            task.setLat(MUtils.SPAppData.getString("key_poi_lat"));
            task.setLng(MUtils.SPAppData.getString("key_poi_longit"));
            task.setPosters(coverSb.toString());
            // The logged-in user is read from AppData under "USER_INFO" and its id is sent as the
            // submitter.
            Entity4UserInfor.DataBean loginSuccessData = (Entity4UserInfor.DataBean) AppData.getInstance().readObject("USER_INFO", this);
            task.setUserId(loginSuccessData.getId());
            mPresenter.submit(task);
        }
    }

    /**
     * Deleting clears both the cover map and URL and swaps the image back to the add placeholder;
     * adding starts a one-image pick, asking for storage and camera first if needed, and a refusal
     * just leaves the screen as is.
     */
    private void initChooseCover() {
        mIvCover = findViewById(R.id.iv_selected_cover);
        mFlAddCover = findViewById(R.id.id_add_cover);
        mIbDeleteCover = findViewById(R.id.ib_delete_cover);
        addOnClickListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int vId = v.getId();
                if (vId == R.id.ib_delete_cover) {
                    mCoverFileMap.clear();
                    mCoverFileUrl = null;
                    mIbDeleteCover.setVisibility(View.GONE);
                    mFlAddCover.setVisibility(View.VISIBLE);
                    mIvCover.setVisibility(View.GONE);
                } else if (vId == R.id.id_add_cover) {
                    if (PermissionUtils.isGranted(PermissionConstants.STORAGE, PermissionConstants.CAMERA)) {
                        startSelPic(REQUEST_CODE_CHOOSE_COVER, 1);
                    } else {
                        PermissionUtils.permission(PermissionConstants.STORAGE, PermissionConstants.CAMERA).callback(new PermissionUtils.FullCallback() {
                            @Override
                            public void onGranted(List<String> permissionsGranted) {
                                startSelPic(REQUEST_CODE_CHOOSE_COVER, 1);
                            }

                            @Override
                            public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {

                            }
                        }).request();
                    }
                }
            }
        }, mFlAddCover, mIbDeleteCover);
    }

    /**
     * Opens the Matisse picker for images only, with camera capture, numbered selection and at
     * most maxSelectable items; the result comes back to onActivityResult under requestCode, and
     * the two listeners only log.
     */
    public void startSelPic(final int requestCode, final int maxSelectable) {
        Matisse.from(this)
                .choose(MimeType.ofImage(), false)
                .showSingleMediaType(true)//单一类型
                .countable(true)//显示数字
                .capture(true)
                .captureStrategy(new CaptureStrategy(true, "com.dalteren.fishing.fileprovider"))
                .maxSelectable(maxSelectable)
                .addFilter(new GifSizeFilter(320, 320, 5 * 1024))
                .gridExpectedSize(320)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.6f)
                .imageEngine(new GlideEngine())
                .setOnSelectedListener(new OnSelectedListener() {
                    @Override
                    public void onSelected(List<Uri> uriList, List<String> pathList) {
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
                })
                .forResult(requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or crop returns here without changing any state.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CODE_CHOOSE_COVER) {//选择系统图库
            // Both callers allow one selection, so only the first Uri is used and sent to crop
            // under the paired crop code.
            List<Uri> uriList = Matisse.obtainResult(data);
            if (uriList != null && uriList.size() > 0) {
                startPhotoCrop(REQUEST_CODE_CROP_COVER, uriList.get(0));
            }
        } else if (requestCode == REQUEST_CODE_CHOOSE_IMAGES) {
            List<Uri> uriList = Matisse.obtainResult(data);
            if (uriList != null && uriList.size() > 0) {
                startPhotoCrop(REQUEST_CODE_CROP_IMAGE, uriList.get(0));
            }
        } else if (requestCode == REQUEST_CODE_CROP_COVER || requestCode == REQUEST_CODE_CROP_IMAGE) {
            // The cropped image arrives as the intent's data Uri; a null intent or Uri ends the
            // flow silently.
            Uri uri = data == null ? null : data.getData();
            if (uri == null) {
                return;
            }
            // The Uri is turned into a file path and wrapped in a one-element list because
            // img2Base64 takes a list.
            String filePathByUri = MImageUtils.getFilePathByUri(getApplicationContext(), uri);
            ArrayList<String> pathList = new ArrayList<>();
            pathList.add(filePathByUri);
            img2Base64(requestCode, pathList);
        }
    }

    /**
     * Asks any installed app handling the system crop action to crop the picked image in JPEG at
     * the fixed ratio; the crop code passed in decides later whether the result is the cover or a
     * spot image.
     */
    private void startPhotoCrop(int requestCode, Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("scale", true);
        intent.putExtra("crop", "true");

        //关键的设置
        intent.putExtra("aspectX", 4);
        intent.putExtra("aspectY", 3);//注意，这两个参数的比值即为系统裁剪框显示的固定比例

        //设置截图输出的格式
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        try {
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showShort("没有可用的裁剪应用");
        }
    }

    /**
     * Runs on a new thread so bitmap decoding, scaling and saving stay off the UI thread; each
     * path is uploaded separately and results are routed by requestCode into the cover or image
     * state, then posted to mHandler for display.
     */
    private void img2Base64(final int requestCode, final List<String> selected) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (final String path : selected) {
                    final Bitmap bitmap = BitmapFactory.decodeFile(path);
                    // Files BitmapFactory cannot decode are skipped without any toast.
                    if (bitmap == null) {
                        continue;
                    }

                    // The scaled copy saved under "catches/" is what gets uploaded and later
                    // shown, so its file name becomes the key in the maps.
                    String imageScalePath = MImageUtils.saveBitmap("catches/", 40, MImageUtils.scaleBitmap(bitmap, 800, 800));
                    File imgFile = new File(imageScalePath);
                    Router4UploadFile routerUploadFile = AppJoint.service(Router4UploadFile.class);
                    // The upload service is looked up through AppJoint, and the callback records
                    // state only when the response body is non-null.
                    routerUploadFile.uploadFile(imgFile).subscribeWith(new ResponseDisposable<Entity4UploadFile>(FragmentNewAngling.this, false) {
                        @Override
                        protected void onSuccess(Entity4UploadFile model) {
                            if (model != null) {
                                LogUtils.e(model.getMessage());
                                if (requestCode == REQUEST_CODE_CROP_COVER) {
                                    mCoverFileMap.put(imgFile.getName(), imgFile);
                                    if (model.getData() != null) {
                                        // A later cover upload overwrites the URL, so commit
                                        // always sends the most recent cover.
                                        mCoverFileUrl = model.getData().getValue();
                                    }
                                } else if (requestCode == REQUEST_CODE_CROP_IMAGE) {
                                    mImageFileMap.put(imgFile.getName(), imgFile);
                                    if (model.getData() != null) {
                                        mImageFileUrlMap.put(imgFile.getName(), model.getData().getValue());
                                    }
                                }
                                mHandler.sendMessage(requestCode, imageScalePath);
                            }
                        }

                        @Override
                        protected void onFailure(int errorCode, String msgStr) {
                            // A failed upload records nothing, so the image is neither shown nor
                            // submitted.
                            ToastUtils.showLong("上传图片失败 请重试");
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void setName(String name) {

    }

    @Override
    public void setCover(String cover) {

    }

    @Override
    public void setPosers(String cover) {

    }

    @Override
    public void setAddr(String addr) {

    }

    @Override
    public void setSpotType(String spotType) {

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
    public void setSpotDistance(double spotDistance) {

    }

    @Override
    public void setSpotCount(int spotCount) {

    }

    @Override
    public void setfishs(String hao) {

    }

    @Override
    public void setRodLong(double rodLong) {

    }

    @Override
    public void setwaterDepth(double waterDepth) {

    }

    @Override
    public void setcontent(String content) {

    }

    @Override
    public void setLeaderName(String leaderName) {

    }

    @Override
    public void setLeaderPone(String leaderPone) {

    }

    @Override
    public void setProxyName(String proxyName) {

    }

    @Override
    public void setProxyNumber(String proxyNumber) {

    }

    @Override
    public void setBean(Entity4GetAnglingInfo.DataBean bean) {

    }

    /**
     * An empty URL leaves the view unchanged; otherwise Glide loads the image and the add
     * placeholder gives way to the image and its delete button.
     */
    private void updateCover(String coverUrl) {
        if (!TextUtils.isEmpty(coverUrl)) {
            GlideUtil.loadImage(this, coverUrl, mIvCover, null);
            mFlAddCover.setVisibility(View.GONE);
            mIbDeleteCover.setVisibility(View.VISIBLE);
            mIvCover.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Static with a WeakReference so queued messages do not hold the activity strongly; the
     * message what value reuses the crop request codes to pick cover or grid.
     */
    private static class MHandler extends Handler {

        private WeakReference<FragmentNewAngling> mRef;

        public MHandler(FragmentNewAngling activity) {
            mRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == REQUEST_CODE_CROP_COVER) {
                String coverUrl = (String) msg.obj;
                if (!TextUtils.isEmpty(coverUrl)) {
                    coverUrl = "file://" + coverUrl;
                    mRef.get().updateCover(coverUrl);
                    LogUtils.e(coverUrl);
                }
            } else if (msg.what == REQUEST_CODE_CROP_IMAGE) {
                String coverUrl = (String) msg.obj;
                if (!TextUtils.isEmpty(coverUrl)) {
                    coverUrl = "file://" + coverUrl;
                    mRef.get().mImagesChooseAdapter.addPic(coverUrl);
                }
            }
        }

        /**
         * Message.obtain takes a message from the shared pool rather than allocating a new one
         * each time.
         */
        public void sendMessage(int what, String obj) {
            Message msg = Message.obtain();
            msg.what = what;
            msg.obj = obj;
            sendMessage(msg);
        }
    }


    /**
     * Server URL of the current cover, null until a cover upload succeeds and reset to null when
     * the cover is deleted.
     */
    private String mCoverFileUrl;


    /**
     * Sets up a three-column grid with vertical scrolling turned off in the layout manager and
     * nested scrolling disabled, so the grid lays out all its rows instead of scrolling itself.
     */
    private void initChooseImages() {

        mRvChooseImages = findViewById(R.id.rv_choose_catches_images);
        //GridLayoutManager层叠管理器
        GridLayoutManager layout = new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRvChooseImages.setNestedScrollingEnabled(false);
        mRvChooseImages.setLayoutManager(layout);
        //设置item动画
        mRvChooseImages.setItemAnimator(new DefaultItemAnimator());
        //设置adapter
        mImagesChooseAdapter = new ChoosePathPicAdapter(getApplicationContext());
        mRvChooseImages.setAdapter(mImagesChooseAdapter);
        //item的click
        mImagesChooseAdapter.setOnItemClickListener(new ChoosePathPicAdapter.OnItemClickListener() {

            @Override
            public void onItemElementClick(View view, int position) {
                int vId = view.getId();
                if (vId == R.id.ib_delete_pic) { //删除图片
                    String path = mImagesChooseAdapter.getImgUriList().get(position);
                    if (path.startsWith("file://")) {
                        File file = new File(path);
                        String fileName = file.getName();
                        if (mImageFileMap.containsKey(fileName)) {
                            mImageFileMap.remove(fileName);
                            mImageFileUrlMap.remove(fileName);
                        }
                    }
                    // The grid entry is removed whatever the path looks like, so the preview goes
                    // away even when no map entry matched.
                    mImagesChooseAdapter.delPic(position);
                } else if (vId == R.id.fl_add_pic) { //添加图片
                    // Adds one image at a time through the same permission check and picker as the
                    // cover, under the spot-image request code.
                    if (PermissionUtils.isGranted(PermissionConstants.STORAGE, PermissionConstants.CAMERA)) {
                        startSelPic(REQUEST_CODE_CHOOSE_IMAGES, 1);
                    } else {
                        PermissionUtils.permission(PermissionConstants.STORAGE, PermissionConstants.CAMERA).callback(new PermissionUtils.FullCallback() {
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

            @Override
            public void onItemClick(View view, int position) {

            }
        });
    }
}
