/*
 * Collects a fishing activity's details, schedule and images, checks them and hands an
 * Entity4PublushActive to the presenter to publish. On start the presenter is asked for a
 * template, and it fills the form back through the view setters such as setPrice, setCover and
 * setPosers. Each image goes through the Matisse picker, then the system crop screen, then a
 * background thread that compresses and uploads it. On upload success the remote URL is stored and
 * the local path is posted to MHandler, which shows the cover or adds a grid tile. Publishing
 * reads only mCoverFileUrl and mImageFileUrlMap, so those two fields are the state that the pick,
 * delete and template paths must keep in step.
 */
package com.zentafen.ui;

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
import com.pelratra.sports.common.base.BaseActivity;
import com.pelratra.sports.common.utils.GifSizeFilter;
import com.pelratra.sports.common.utils.GlideUtil;
import com.pelratra.sports.common.utils.MImageUtils;
import com.pelratra.sports.common.utils.TimeUtil;
import com.pelratra.sports.common.widget.SlideSwitchButton;
import com.pelratra.sports.router.Router4UploadFile;
import com.zentafen.R;
import com.zentafen.contract.Constract4Publish;
import com.zentafen.data.Entity4PublushActive;
import com.zentafen.persenter.PresenterPublishActive;
import com.jalrato.data.Entity4UploadFile;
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
 * Activity for the publish form; it is both the click listener for its own views and the
 * presenter's view, and it reacts to the lot switch through SlideSwitchButton.SlideListener.
 */
public class FragmentPublishActive extends BaseActivity<PresenterPublishActive> implements View.OnClickListener, Constract4Publish.View, SlideSwitchButton.SlideListener {

    /**
     * The two CROP codes also serve as MHandler message codes and as the tag in img2Base64 that
     * tells a cover upload from a gallery image upload.
     */
    private final static int REQUEST_CODE_CHOOSE_COVER = 2301;
    private final static int REQUEST_CODE_CHOOSE_IMAGES = 2302;
    private final static int REQUEST_CODE_CROP_COVER = 2303;
    private final static int REQUEST_CODE_CROP_IMAGE = 2304;
    
    private EditText mActiveBeginTimeET;
    private EditText mActiveEndTimeET;

    /**
     * Set by the picker callbacks together with the visible text fields.
     */
    private Calendar mStartTimeCalendar;
    private Calendar msignupEndCalender;
    private Calendar mYaohaoEndCalendar;
    /**
     * The visibility of this layout is the only record of the lot switch: openState toggles it,
     * and publishing reads it to require the yaohao time and to choose lot number 2 or 1.
     */
    private LinearLayout mYaohaoLayout;
    private Button mPublicSure;
    private EditText mYaohao;
    private EditText mSignCount;
    private EditText mPrice;
    private EditText mFishCount;
    private RadioGroup mPmSelect;
    private EditText mActiveTitle;
    private EditText mRuler;
    private CheckBox mTick;
    private RadioGroup mActiveType;
    private RadioGroup mFishType;
    private SlideSwitchButton mIFlotbuttom;
    private MHandler mHandler;


    private ImageView mIvCover;
    private FrameLayout mFlAddCover;
    private ImageButton mIbDeleteCover;
    private RecyclerView mRvChooseImages;
    private ChoosePathPicAdapter mImagesChooseAdapter;
    /**
     * Keyed by compressed file name; the delete button clears it along with mCoverFileUrl.
     */
    private LinkedHashMap<String, File> mCoverFileMap = new LinkedHashMap<>();
    /**
     * Compressed file name to local file for each uploaded gallery image; deleting a tile checks
     * it to tell an uploaded image from a template URL.
     */
    private LinkedHashMap<String, File> mImageFileMap = new LinkedHashMap<>();
    /**
     * For uploaded images the key is the compressed file name; for template posters the key is the
     * URL itself. The values are remote URLs, which publishing joins in insertion order.
     */
    private LinkedHashMap<String, String> mImageFileUrlMap = new LinkedHashMap<>();
    /**
     * Remote cover URL. It stays null until an upload succeeds or the template supplies one, and
     * publishing requires it to be non-empty.
     */
    private String mCoverFileUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_publish_active;
    }

    @Override
    protected PresenterPublishActive setPresenter() {
        return PresenterPublishActive.getInstance();
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Created first because the template callbacks triggered by getModel post to this handler.
        mHandler = new MHandler(FragmentPublishActive.this);
        mTick = findViewById(R.id.id_tick_view_accent);
        LinearLayout layout = findViewById(R.id.id_publish_title);
        TextView mTextTitle = layout.findViewById(R.id.id_title_text);
        LinearLayout mBack = findViewById(R.id.id_back);
        mTextTitle.setText("发布活动");
        mActiveBeginTimeET = findViewById(R.id.id_active_begin_time_et);
        mActiveEndTimeET = findViewById(R.id.id_active_end_time);
        mPublicSure = findViewById(R.id.id_publish_sure);
        mYaohaoLayout = findViewById(R.id.id_yaohao_layout);
        mYaohaoLayout.setVisibility(View.GONE);
        mIFlotbuttom = findViewById(R.id.id_if_lot);
        mIFlotbuttom.setSlideListener(this);
        mSignCount = findViewById(R.id.id_sign_count);
        mPrice = findViewById(R.id.id_sign_price);
        mFishCount = findViewById(R.id.id_fish_count);
        mYaohao = findViewById(R.id.id_yaohao_end_time);
        mPmSelect = findViewById(R.id.id_pm_select);
        mActiveType = findViewById(R.id.id_active_type_select);
        mFishType = findViewById(R.id.id_fish_type_select);
        mActiveTitle = findViewById(R.id.id_active_title);
        mRuler = findViewById(R.id.id_ruler);
        // Taps on these views reach onClick below, which dispatches by view id.
        addOnClickListeners(this, mYaohao, mBack, mActiveBeginTimeET, mActiveEndTimeET, mPublicSure);
        // Both setups must run before getModel, because template callbacks end in updateCover and
        // mImagesChooseAdapter.addPic.
        initChooseCover();
        initChooseImages();
        mPresenter.getModel("1");
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this).fullScreen(false).fitsSystemWindows(true).hideBar(BarHide.FLAG_SHOW_BAR).statusBarColor(R.color.color_main_blue).init();
    }


    /**
     * Dispatches by view id: back closes the screen, the three time fields open presenter pickers,
     * and the publish button validates and submits.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.id_back) {
            finish();

        } else if (id == R.id.id_active_begin_time_et) {
            mPresenter.showStartDatePickerDialog(this);

        } else if (id == R.id.id_active_end_time) {
            mPresenter.showEndDatePickerDialog(this);

        } else if (id == R.id.id_yaohao_end_time) {
            mPresenter.showEndYaoHaoPickerDialog(this);

        } else if (id == R.id.id_publish_sure) {
            // The raw text is read up front; each value is checked below before it is parsed.
            String fishNum = mFishCount.getText().toString();
            String beginTime = mActiveBeginTimeET.getText().toString();
            String price = mPrice.getText().toString();
            String signCount = mSignCount.getText().toString();
            String yaoTime = mYaohao.getText().toString();
            String endTime = mActiveEndTimeET.getText().toString();
            // A session, day or night, must be checked first; otherwise only the session toast at
            // the end is shown.
            int fishid = mPmSelect.getCheckedRadioButtonId();
            if (fishid == R.id.id_day_time || fishid == R.id.id_night_time) {

                // Checks run in a fixed order, and the first failure shows its toast and returns,
                // so the user sees one missing item at a time. A fish count of exactly "0" is
                // rejected like an empty one.
                if (TextUtils.isEmpty(fishNum) || fishNum.equals("0")) {
                    ToastUtils.showLong("请输入放鱼数量");
                    return;
                } else if (TextUtils.isEmpty(price)) {
                    ToastUtils.showLong("请输入费用");
                    return;
                } else if (TextUtils.isEmpty(beginTime)) {
                    ToastUtils.showLong("请输入活动开始时间");
                    return;
                } else if (TextUtils.isEmpty(endTime)) {
                    ToastUtils.showLong("请输入报名结束时间");
                    return;
                }

                // The URL is only set after an upload succeeds, so a cover that is still uploading
                // counts as missing.
                if (TextUtils.isEmpty(mCoverFileUrl)) {
                    ToastUtils.showLong("请设置封面图片");
                    return;
                }

                // At least one gallery image URL is needed; template posters count because
                // setPosers puts them in this map.
                if (mImageFileUrlMap.size() == 0) {
                    ToastUtils.showLong("请设置钓场图片");
                    return;
                }

                // The yaohao time is required only while the lot switch is on.
                if (mYaohaoLayout.getVisibility() == View.VISIBLE) {
                    if (TextUtils.isEmpty(yaoTime)) {
                        ToastUtils.showLong("请选择摇号截止时间");
                        return;
                    }

                }

                if (TextUtils.isEmpty(signCount)) {
                    ToastUtils.showLong("请输入允许报名的人数");
                    return;
                }

                // Maps the checked activity type button to the tab string sent to the server; if
                // no type is checked, the method stops.
                String tab = null;
                int activeTypeId = mActiveType.getCheckedRadioButtonId();
                if (activeTypeId == R.id.id_normal) {
                    tab = "normal";
                } else if (activeTypeId == R.id.id_donkey) {
                    tab = "donkey";
                } else {
                    ToastUtils.showLong("请选择活动类型");
                    return;
                }

                // Maps the checked fish type button to the fish name string; if none is checked,
                // the method stops.
                String fishes = null;
                int fishTypeId = mFishType.getCheckedRadioButtonId();
                if (fishTypeId == R.id.id_type_jiyu) {
                    fishes = "鲫鱼";
                } else if (fishTypeId == R.id.id_type_liyu) {
                    fishes = "鲤鱼";
                } else if (fishTypeId == R.id.id_type_luya) {
                    fishes = "路亚鱼种";
                } else {
                    ToastUtils.showLong("请选择鱼种类");
                    return;
                }

                String title = mActiveTitle.getText().toString();
                if (TextUtils.isEmpty(title)) {
                    ToastUtils.showLong("请输入活动标题");
                    return;
                }

                String content = mRuler.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showLong("请输入活动介绍");
                    return;
                }
                // The agreement box is the last check, so it is only reached when every field is
                // filled.
                if (!mTick.isChecked()) {
                    ToastUtils.showLong("请先同意相关协议");
                    return;
                }

                // Type is always 1 here; the other values come from the checks above.
                Entity4PublushActive pa = new Entity4PublushActive();
                pa.setTab(tab);
                pa.setContent(content);
                pa.setType(1);
                pa.setName(title);
                pa.setFishes(fishes);
                pa.setCoverImage(mCoverFileUrl);
                // Lot number 2 means the lot switch was on, 1 means it was off.
                if (mYaohaoLayout.getVisibility() == View.VISIBLE) {
                    pa.setLotNumber(2);
                } else {
                    pa.setLotNumber(1);
                }
                // These parse the field text directly; text that is not a number throws
                // NumberFormatException here.
                pa.setFishNum(Integer.valueOf(fishNum));
                pa.setMoney(Double.valueOf(price));
                pa.setPeopleNumber(Integer.valueOf(signCount));
                // The begin time reads "yyyy-MM-dd HH:mm": the fishing day and its start time.
                pa.setDateStr(beginTime.substring(0, 10));
                // For a 16-character "yyyy-MM-dd HH:mm" value, substring(11) is the five
                // characters after the space, the "HH:mm" part.
                pa.setStartTimeStr(beginTime.substring(11));
                // Joins the URLs with a full-width comma, so URLs a and b become "a，b"; the
                // replace then turns any ASCII comma into the same separator. setPosers splits on
                // this separator.
                StringBuilder stringBuilder = new StringBuilder();
                Iterator<Map.Entry<String, String>> iterator = mImageFileUrlMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> next = iterator.next();
                    if (stringBuilder.length() > 0) {
                        stringBuilder.append("，");
                    }
                    stringBuilder.append(next.getValue());
                }
                pa.setPosters(stringBuilder.toString().replace(",", "，"));
                mPresenter.pushActivie(pa);

            } else {
                // Shown when neither the day nor the night session is checked.
                ToastUtils.showLong("请选择场次");

            }

        }

    }

    /**
     * Called by the presenter's start date picker with the chosen calendar and its formatted text.
     */
    @Override
    public void setStartTime(Calendar calendar, String time) {
        mActiveBeginTimeET.setText(time);
        mStartTimeCalendar = calendar;
    }

    @Override
    public void setEndTime(Calendar calendar, String time) {
        //报名结束时间
        mActiveEndTimeET.setText(time);
        msignupEndCalender = calendar;
    }

    /**
     * Called by the presenter's yaohao picker; the text it sets is what publishing checks while
     * the lot switch is on.
     */
    @Override
    public void setYaoHaoTime(Calendar calendar, String time) {
        mYaohao.setText(time);
        mYaohaoEndCalendar = calendar;
    }

    @Override
    public void setStartTimeString(String time) {

    }

    @Override
    public void setEndTimeString(String time) {

    }

    @Override
    public void setStartData(List<String> list) {

    }

    @Override
    public void setType(int type) {

    }

    @Override
    public void setSpotType(int type) {

    }

    @Override
    public void setPayType(int type) {

    }

    /**
     * The presenter ends the screen through this.
     */
    @Override
    public void closePage() {
        finish();

    }

    /**
     * Template prefill: the presenter passes the allowed sign-up count as text.
     */
    @Override
    public void setPepoperNumber(String number) {
        mSignCount.setText(number);

    }

    @Override
    public void setrepurchase(double repurchase) {

    }

    @Override
    public void setPrice(String price) {
        mPrice.setText(price);

    }

    /**
     * Concatenating with an empty string turns the count into text; passing the int straight to
     * setText would make it be read as a string resource id.
     */
    @Override
    public void setfishNum(int fishnum) {
        mFishCount.setText("" + fishnum);

    }

    /**
     * Only epoch milliseconds in decimal fill this date-and-time field; the template's clock time
     * of the new forms ("HH:mm", or empty) leaves it as it is.
     */
    @Override
    public void setLotTime(String time) {
        //设置摇号截止时间
        if (!time.matches("\\d+")) return;
        // The regex allows only digits, but a value beyond the range of long would still throw
        // here.
        long millis = Long.parseLong(time);
        mYaohao.setText(TimeUtil.msToString(millis, "yyyy-MM-dd HH:mm"));

    }

    @Override
    public void settitle(String title) {
        mActiveTitle.setText(title);

    }

    @Override
    public void setContent(String content) {
        mRuler.setText(content);

    }

    @Override
    public void setCover(String uri) {
        mCoverFileUrl = uri;
        mHandler.sendMessage(REQUEST_CODE_CROP_COVER, mCoverFileUrl);

    }

    @Override
    public void setPosers(String url) {
        // This splits on the same full-width comma used when publishing. Each URL is used as both
        // key and value, so the map passes the non-empty check and the existing URLs are sent back
        // unchanged. Empty entries are skipped.
        String[] urls = url.split("，");
        for (int i = 0; i < urls.length; i++) {
            if (TextUtils.isEmpty(urls[i])) {
                continue;
            }
            mImageFileUrlMap.put(urls[i], urls[i]);
            // Each URL is posted so the grid shows it; the handler keeps it as a remote address
            // because it contains "http".
            mHandler.sendMessage(REQUEST_CODE_CROP_IMAGE, urls[i]);
        }

    }

    /**
     * Wires the add and delete cover controls that sit on top of mIvCover.
     */
    private void initChooseCover() {
        mIvCover = findViewById(R.id.iv_selected_cover);
        mFlAddCover = findViewById(R.id.id_add_cover);
        mIbDeleteCover = findViewById(R.id.ib_delete_cover);
        addOnClickListeners(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.id_add_cover) {
                    // If the permissions are granted, the picker opens at once; otherwise they are
                    // requested and the picker opens only in onGranted, so a denial leaves the
                    // screen unchanged.
                    if (PermissionUtils.isGranted("android.permission-group.STORAGE", "android.permission-group.CAMERA")) {
                        startSelPic(REQUEST_CODE_CHOOSE_COVER, 1);
                    } else {
                        PermissionUtils.permission("android.permission-group.STORAGE", "android.permission-group.CAMERA").callback(new PermissionUtils.FullCallback() {
                            @Override
                            public void onGranted(@NonNull List<String> permissionsGranted) {
                                startSelPic(REQUEST_CODE_CHOOSE_COVER, 1);
                            }

                            @Override
                            public void onDenied(@NonNull List<String> permissionsDeniedForever, @NonNull List<String> permissionsDenied) {

                            }
                        }).request();
                    }
                } else if (id == R.id.ib_delete_cover) {
                    // Clearing the URL makes publishing fail its cover check until a new cover is
                    // uploaded; the views return to the add state.
                    mCoverFileMap.clear();
                    mCoverFileUrl = null;
                    mIbDeleteCover.setVisibility(View.GONE);
                    mFlAddCover.setVisibility(View.VISIBLE);
                    mIvCover.setVisibility(View.GONE);

                }
            }
        }, mFlAddCover, mIbDeleteCover);
    }

    /**
     * Opens Matisse for images only, with camera capture and up to maxSelectable items; the choice
     * comes back in onActivityResult under requestCode. Both callers pass 1.
     */
    public void startSelPic(final int requestCode, int maxSelectable) {
        Matisse.from(this).choose(MimeType.ofImage(), false).showSingleMediaType(true).countable(true).capture(true).captureStrategy(new CaptureStrategy(true, "com.dalteren.fishing.fileprovider")).maxSelectable(maxSelectable).addFilter(new GifSizeFilter(320, 320, 5120)).gridExpectedSize(320).restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT).thumbnailScale(0.85f).imageEngine(new GlideEngine()).setOnSelectedListener(new OnSelectedListener() {
            @Override
            public void onSelected(@NonNull List<Uri> uriList, @NonNull List<String> pathList) {
                Log.e("onSelected", "onSelected: pathList=" + pathList);
            }
        }).theme(R.style.Matisse_Zhihu).originalEnable(true).maxOriginalSize(10).setOnCheckedListener(new OnCheckedListener() {
            @Override
            public void onCheck(boolean isChecked) {
                Log.e("isChecked", "onCheck: isChecked=" + isChecked);
            }
        }).forResult(requestCode);
    }

    /**
     * Drives the image chain from pick to crop to upload. Results that are not RESULT_OK are
     * ignored, and only the first selected URI is cropped.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_CHOOSE_COVER) {
                List<Uri> selected = Matisse.obtainResult(data);
                if (selected != null && selected.size() > 0) {
                    // The choose code is swapped for the matching crop code, so the crop result
                    // still shows whether the image was a cover or a gallery image.
                    startPhotoCrop(REQUEST_CODE_CROP_COVER, selected.get(0));
                }
            } else if (requestCode == REQUEST_CODE_CHOOSE_IMAGES) {
                List<Uri> selected = Matisse.obtainResult(data);
                if (selected != null && selected.size() > 0) {
                    startPhotoCrop(REQUEST_CODE_CROP_IMAGE, selected.get(0));
                }
            } else if (requestCode == REQUEST_CODE_CROP_COVER || requestCode == REQUEST_CODE_CROP_IMAGE) {
                // The cropped image comes back as a URI in the result; it is turned into a file
                // path and wrapped in a one-item list for img2Base64.
                Uri uri = data.getData();
                String photoCropPath = MImageUtils.getFilePathByUri(getApplicationContext(), uri);
                ArrayList<String> selected = new ArrayList<>();
                selected.add(photoCropPath);
                img2Base64(requestCode, selected);
            }
        }
    }

    /**
     * Asks the system crop action for a 4:3 JPEG. If no app handles it, a toast is shown and the
     * chain stops, leaving no state changed.
     */
    private void startPhotoCrop(int requestCode, Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("scale", true);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 4);
        intent.putExtra("aspectY", 3);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        try {
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showShort("没有可用的裁剪应用");
        }
    }

    /**
     * Works on a new thread so decoding and saving stay off the main thread. Each path is decoded,
     * scaled and saved through MImageUtils, then uploaded; paths that BitmapFactory cannot decode
     * are skipped silently.
     */
    private void img2Base64(final int requestCode, final List<String> selected) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String path : selected) {
                    Bitmap bmp = BitmapFactory.decodeFile(path);
                    if (bmp == null) {
                        continue;
                    }
                    final String compressFilePath = MImageUtils.saveBitmap("catches/", 40, MImageUtils.scaleBitmap(bmp, 800, 800));
                    final File imgFile = new File(compressFilePath);
                    // Each compressed file is uploaded separately; what happens next depends on
                    // the crop code captured from the caller.
                    AppJoint.service(Router4UploadFile.class).uploadFile(imgFile).subscribeWith(new ResponseDisposable<Entity4UploadFile>(FragmentPublishActive.this, false) {
                        @Override
                        protected void onSuccess(Entity4UploadFile data) {
                            if (data != null) {
                                LogUtils.e(data.getMessage());
                                // Keys are the compressed file's name, the same name the grid's
                                // delete handler gets back from the tile's path.
                                if (requestCode == REQUEST_CODE_CROP_COVER) {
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
                                // The local path is posted only after a successful upload, so a
                                // tile or cover appears only for images that have a remote URL
                                // stored above.
                                mHandler.sendMessage(requestCode, compressFilePath);
                            }
                        }

                        @Override
                        protected void onFailure(int errorCode, String message) {
                            // A failed upload only shows a toast; no map or URL is touched, so the
                            // image is not counted for publishing.
                            ToastUtils.showLong("上传图片失败 请重试");
                        }
                    });
                }

            }
        }).start();

    }

    /**
     * Only the lot switch is handled; it shows or hides the yaohao layout that publishing reads.
     */
    @Override
    public void openState(boolean open, View slidingBtn) {
        if (slidingBtn.getId() == R.id.id_if_lot) {
            if (open) {
                mYaohaoLayout.setVisibility(View.VISIBLE);
            } else {
                mYaohaoLayout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Holds the activity weakly so queued messages do not keep it alive, and runs the view updates
     * posted from the upload and template paths.
     */
    private static class MHandler extends Handler {

        private WeakReference<FragmentPublishActive> mRef;

        public MHandler(FragmentPublishActive fragment) {
            mRef = new WeakReference<FragmentPublishActive>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == REQUEST_CODE_CROP_COVER) {
                String compressFilePath = (String) msg.obj;
                if (!TextUtils.isEmpty(compressFilePath)) {
                    if (compressFilePath.contains("http")) {
                        mRef.get().updateCover(compressFilePath);
                    } else {
                        mRef.get().updateCover("file://" + compressFilePath);
                    }
                }
            } else if (msg.what == REQUEST_CODE_CROP_IMAGE) {
                String compressFilePath = (String) msg.obj;
                if (!TextUtils.isEmpty(compressFilePath)) {
                    if (compressFilePath.contains("http")) {
                        mRef.get().mImagesChooseAdapter.addPic(compressFilePath);
                    } else {
                        mRef.get().mImagesChooseAdapter.addPic("file://" + compressFilePath);
                    }
                }
            }
        }

        /**
         * Wraps the code and path in a pooled Message and queues it.
         */
        public void sendMessage(int what, String compressFilePath) {
            Message msg = Message.obtain();
            msg.what = what;
            msg.obj = compressFilePath;
            sendMessage(msg);
        }
    }

    /**
     * Loads the image with Glide and swaps the add frame for the cover and its delete button;
     * empty paths change nothing.
     */
    private void updateCover(String compressFilePath) {
        if (!TextUtils.isEmpty(compressFilePath)) {
            GlideUtil.loadImage(FragmentPublishActive.this, compressFilePath, mIvCover, null);
            mFlAddCover.setVisibility(View.GONE);
            mIbDeleteCover.setVisibility(View.VISIBLE);
            mIvCover.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets up the gallery grid with three columns and vertical scrolling turned off, so the grid
     * is laid out inside its parent's scrolling.
     */
    private void initChooseImages() {
        mRvChooseImages = findViewById(R.id.rv_choose_catches_images);
        GridLayoutManager glm = new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRvChooseImages.setNestedScrollingEnabled(false);
        mRvChooseImages.setLayoutManager(glm);
        mRvChooseImages.setItemAnimator(new DefaultItemAnimator());
        mImagesChooseAdapter = new ChoosePathPicAdapter(getApplicationContext());
        mRvChooseImages.setAdapter(mImagesChooseAdapter);
        mImagesChooseAdapter.setOnItemClickListener(new ChoosePathPicAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }

            @Override
            public void onItemElementClick(View view, int position) {
                int id = view.getId();
                // The add tile follows the same permission flow as the cover, under the gallery
                // image code.
                if (id == R.id.fl_add_pic) {
                    if (PermissionUtils.isGranted("android.permission-group.STORAGE", "android.permission-group.CAMERA")) {
                        startSelPic(REQUEST_CODE_CHOOSE_IMAGES, 1);
                    } else {
                        PermissionUtils.permission("android.permission-group.STORAGE", "android.permission-group.CAMERA").callback(new PermissionUtils.FullCallback() {
                            @Override
                            public void onGranted(@NonNull List<String> permissionsGranted) {
                                startSelPic(REQUEST_CODE_CHOOSE_IMAGES, 1);
                            }

                            @Override
                            public void onDenied(@NonNull List<String> permissionsDeniedForever, @NonNull List<String> permissionsDenied) {

                            }
                        }).request();
                    }
                } else if (id == R.id.ib_delete_pic) {
                    String compressFilePath = mImagesChooseAdapter.getImgUriList().get(position);
                    if (compressFilePath.startsWith("file://")) {
                        File imgFile = new File(compressFilePath);
                        String name = imgFile.getName();
                        if (mImageFileMap.containsKey(name)) {
                            mImageFileMap.remove(name);
                            mImageFileUrlMap.remove(name);
                        }
                    } else {
                        mImageFileUrlMap.remove(compressFilePath);
                    }
                    // The tile is removed in every case, even when no map entry matched.
                    mImagesChooseAdapter.delPic(position);
                }
            }
        });
    }

}
