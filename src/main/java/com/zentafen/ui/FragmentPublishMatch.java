/*
 * Runs the screen for publishing a fishing match: it collects the form fields, a cover image and a
 * set of venue images, checks them, and hands a filled Entity4PublushActive to the presenter.
 * Images go picker → system crop → background scale, save and upload, and the returned server URLs
 * are what get published. The local file is only used for the preview. The presenter also fills
 * the form from a template through the View callbacks. Preview updates from both paths are posted
 * to a main-thread Handler, and the URL maps are shared by upload, prefill, delete and publish.
 */
package com.zentafen.ui;

import android.Manifest;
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
import androidx.annotation.Nullable;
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * @description 赛事发布页面
 */
public class FragmentPublishMatch extends BaseActivity<PresenterPublishActive>
        implements View.OnClickListener, Constract4Publish.View, SlideSwitchButton.SlideListener {
    //选择封面标志
    private static final int REQUEST_CODE_CHOOSE_COVER = 2301;
    //选择图片标志
    private static final int REQUEST_CODE_CHOOSE_IMAGES = 2302;
    //裁剪封面标志
    private static final int REQUEST_CODE_CROP_COVER = 2303;
    //裁剪图片标志
    private static final int REQUEST_CODE_CROP_IMAGE = 2304;

    private EditText mActiveBeginTimeET;
    private EditText mActiveEndTimeET;
    private Button mPublicSure;
    private LinearLayout mYaohaoLayout;
    private SlideSwitchButton mIFlotbuttom;
    private EditText mYaohao;
    private RadioGroup mPmSelect;
    private EditText mSignCount;
    private EditText mPrice;
    private RadioGroup mFishType;
    private EditText mFishCount;
    private EditText mActiveTitle;
    private EditText mRuler;
    private CheckBox mTick;

    /**
     * Server URL of the cover, and the only cover value that is published. It is set by a
     * successful upload or by setCover, and cleared by the delete button; publishing is refused
     * while it is empty.
     */
    private String mCoverFileUrl;
    /**
     * Saved cover files by file name. Entries are added on each successful cover upload and
     * removed only by the delete button.
     */
    private LinkedHashMap<String, File> mCoverFileMap = new LinkedHashMap<>();
    /**
     * Saved file name to local file for each uploaded venue image; the delete handler checks this
     * map before removing a local entry.
     */
    private LinkedHashMap<String, File> mImageFileMap = new LinkedHashMap<>();
    /**
     * Key to server URL for every venue image that will be published. Uploaded images are keyed by
     * saved file name, and template images by the URL itself. Insertion order sets the poster
     * order.
     */
    private LinkedHashMap<String, String> mImageFileUrlMap = new LinkedHashMap<>();
    private FrameLayout mFlAddCover;
    private ImageView mIvCover;
    private ImageButton mIbDeleteCover;
    private RecyclerView mRvChooseImages;
    private ChoosePathPicAdapter mImagesChooseAdapter;
    /**
     * Calendars chosen in the presenter's pickers, stored alongside the text the pickers produce;
     * publishing reads the text fields, not these.
     */
    private Calendar mStartTimeCalendar;
    private Calendar msignupEndCalender;
    private Calendar mYaohaoEndCalendar;
    /**
     * Built in init on the main thread, so messages posted from the upload worker are handled
     * there.
     */
    private MHandler mHandler;

    @Override
    protected int getLayoutId() {
        // Layout resource inflated for this screen.
        return R.layout.layout_publish_match;
    }

    @Override
    protected PresenterPublishActive setPresenter() {
        // The presenter comes from PresenterPublishActive.getInstance(); this screen does not
        // create its own.
        return PresenterPublishActive.getInstance();
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // The handler must exist before any template callback or upload result can post to it.
        mHandler = new MHandler(this);
        mTick = findViewById(R.id.id_tick_view_accent);
        LinearLayout titleLayout = findViewById(R.id.id_publish_title);
        TextView title = titleLayout.findViewById(R.id.id_title_text);
        LinearLayout backLayout = findViewById(R.id.id_back);
        title.setText("发布赛事");
        mActiveBeginTimeET = findViewById(R.id.id_active_begin_time_et);
        mActiveEndTimeET = findViewById(R.id.id_active_end_time);
        mPublicSure = findViewById(R.id.id_publish_sure);
        mYaohaoLayout = findViewById(R.id.id_yaohao_layout);
        // The lottery block starts hidden; openState toggles it, and its visibility later decides
        // the lot number.
        mYaohaoLayout.setVisibility(View.GONE);
        mIFlotbuttom = findViewById(R.id.id_if_lot);
        mIFlotbuttom.setSlideListener(this);
        mSignCount = findViewById(R.id.id_sign_count);
        mPrice = findViewById(R.id.id_sign_price);
        mFishCount = findViewById(R.id.id_fish_count);
        mYaohao = findViewById(R.id.id_yaohao_end_time);
        mPmSelect = findViewById(R.id.id_pm_select);
        mFishType = findViewById(R.id.id_fish_type_select);
        mActiveTitle = findViewById(R.id.id_active_title);
        mRuler = findViewById(R.id.id_ruler);
        // One listener (onClick below) serves the back button, the three time fields and the
        // publish button; the cover and image controls get their own listeners.
        addOnClickListeners(this, mYaohao, backLayout,
              mActiveBeginTimeET, mActiveEndTimeET,mPublicSure);
        initChooseCover();
        initChooseImages();
        // Requests the template for type "2", the same type value later set on the published
        // entity; the results arrive through the setX callbacks below.
        mPresenter.getModel("2");
    }

    @Override
    protected void initImmersionBar() {
        // Keeps the status bar visible and coloured, with content laid out below it rather than
        // full screen.
        ImmersionBar.with(this)
              .fullScreen(false)
              .fitsSystemWindows(true)
              .hideBar(BarHide.FLAG_SHOW_BAR)
              .statusBarColor(R.color.color_main_blue)
              .init();
    }

    @Override
    public void onClick(View v) {
        // Only built on the publish branch, after every check has passed.
        Entity4PublushActive entity4PublushActive;
        int id = v.getId();
        if (id == R.id.id_back) {
            finish();
        } else if (id == R.id.id_active_begin_time_et) {
            // The presenter shows the picker and returns the result through setStartTime; the end
            // and lottery pickers work the same way through setEndTime and setYaoHaoTime.
            mPresenter.showStartDatePickerDialog(this);
        } else if (id == R.id.id_active_end_time) {
            mPresenter.showEndDatePickerDialog(this);
        } else if (id == R.id.id_yaohao_end_time) {
            mPresenter.showEndYaoHaoPickerDialog(this);
        } else if (id == R.id.id_publish_sure) {
            String publishStartTime = mActiveBeginTimeET.getText().toString();
            String publishEndTime = mActiveEndTimeET.getText().toString();
            String publishYaoHaoEndTime = mYaohao.getText().toString();
            String publishSignCount = mSignCount.getText().toString();
            String publishPrice = mPrice.getText().toString();
            String publishFishCount = mFishCount.getText().toString();
            // Checks run in a fixed order and stop at the first failure with a toast. The scene
            // must be day or night, but its value is not copied onto the entity.
            int chooseScene = mPmSelect.getCheckedRadioButtonId();
            if (chooseScene != R.id.id_day_time && chooseScene != R.id.id_night_time) {
                ToastUtils.showLong("请选择场次");
                return;
            }
            // A fish count of exactly "0" is refused; other text still reaches Integer.valueOf
            // below, which throws NumberFormatException if it is not a whole number.
            if (TextUtils.isEmpty(publishFishCount)||publishFishCount.equals("0")){
                ToastUtils.showLong("请输入放鱼数量");
                return;
            }
            if (TextUtils.isEmpty(publishPrice)){
                ToastUtils.showLong("请输入费用");
                return;
            }
            if (TextUtils.isEmpty(publishStartTime)){
                ToastUtils.showLong("请输入赛事开始时间");
                return;
            }
            if (TextUtils.isEmpty(publishEndTime)){
                ToastUtils.showLong("请输入报名结束时间");
                return;
            }
            // Checks the uploaded URL, not the preview, so a cover that is shown but whose upload
            // failed still blocks publishing.
            if (TextUtils.isEmpty(mCoverFileUrl)){
                ToastUtils.showLong("请设置封面图片");
                return;
            }
            // At least one image URL is needed, from either an upload or the template.
            if (mImageFileUrlMap.size()==0){
                ToastUtils.showLong("请设置钓场图片");
                return;
            }
            // The lottery end time is required whatever the lottery switch shows.
            if (TextUtils.isEmpty(publishYaoHaoEndTime)){
                ToastUtils.showLong("请选择摇号截止时间");
                return;
            }
            if (TextUtils.isEmpty(publishSignCount)){
                ToastUtils.showLong("请输入允许报名的人数");
                return;
            }


            // The selected radio button maps to a fixed fish-type string; no selection stops the
            // publish.
            int publishFIshType = mFishType.getCheckedRadioButtonId();
            String fishType = null;
            if (publishFIshType == R.id.id_type_jiyu) {
                fishType = "鲫鱼";
            } else if (publishFIshType == R.id.id_type_liyu) {
                fishType = "鲤鱼";
            } else if (publishFIshType == R.id.id_type_luya) {
                fishType = "路亚鱼种";
            } else {
                ToastUtils.showLong("请选择鱼种类");
                return;
            }
            String fishTitle = mActiveTitle.getText().toString();
            if (TextUtils.isEmpty(fishTitle)){
                ToastUtils.showLong("请输入赛事标题");
                return;
            }
            String fishRuler = mRuler.getText().toString();
            if (TextUtils.isEmpty(fishRuler)){
                ToastUtils.showLong("请输入赛事介绍");
                return;
            }
            if (!mTick.isChecked()){
                ToastUtils.showLong("请先同意相关协议");
                return;
            }
            entity4PublushActive = new Entity4PublushActive();
            entity4PublushActive.setContent(fishRuler);
            entity4PublushActive.setType(2);
            entity4PublushActive.setName(fishTitle);
            entity4PublushActive.setFishes(fishType);
            entity4PublushActive.setCoverImage(mCoverFileUrl);
            // Lot number 2 when the lottery block is visible and 1 when it is hidden, so the
            // switch state is read from the layout's visibility.
            if (mYaohaoLayout.getVisibility()==View.VISIBLE){
                entity4PublushActive.setLotNumber(2);
            }else {
                entity4PublushActive.setLotNumber(1);
            }
            entity4PublushActive.setFishNum(Integer.valueOf(publishFishCount));
            // Price accepts decimals through Double.valueOf; fish count and sign-up count must
            // parse as integers.
            entity4PublushActive.setMoney(Double.valueOf(publishPrice));
            entity4PublushActive.setPeopleNumber(Integer.valueOf(publishSignCount));
            // The begin time reads "yyyy-MM-dd HH:mm": the match day and its start time.
            entity4PublushActive.setDateStr(publishStartTime.substring(0, 10));
            // For a 16-character value the date is characters 0 to 9, and the time is everything
            // from index 11 on.
            entity4PublushActive.setStartTimeStr(publishStartTime.substring(11));
            // Joins the URL values in map order with a full-width comma. For values a.jpg and
            // b.jpg it gives "a.jpg，b.jpg", the same separator setPosers splits on.
            StringBuilder stringBuilder = new StringBuilder();
            for (Map.Entry<String,String> entry : mImageFileUrlMap.entrySet()) {
                if (stringBuilder.length()>0){
                    stringBuilder.append("，");
                }
                stringBuilder.append(entry.getValue());
            }
            // Any ASCII comma inside a URL is also turned into the full-width separator before the
            // entity is sent.
            entity4PublushActive.setPosters(stringBuilder.toString().replace(",", "，"));
            // The presenter does the submission; on success it can call closePage to finish the
            // screen.
            mPresenter.pushActivie(entity4PublushActive);
        }


    }

    @Override
    public void setStartTime(Calendar calendar, String s) {
        // The field text is what publishing parses, so the picker must produce the date-space-time
        // form expected by the substring calls.
        mActiveBeginTimeET.setText(s);
        mStartTimeCalendar = calendar;
    }

    @Override
    public void setEndTime(Calendar calendar, String s) {
        mActiveEndTimeET.setText(s);
        msignupEndCalender = calendar;
    }

    @Override
    public void setYaoHaoTime(Calendar calendar, String s) {
        mYaohao.setText(s);
        mYaohaoEndCalendar = calendar;
    }

    @Override
    public void closePage() {
        finish();
    }

    @Override
    public void setPepoperNumber(String number) {
        // Template values are written as text and go through the same checks as typed input.
        mSignCount.setText(number);
    }

    @Override
    public void setPrice(String price) {
        mPrice.setText(price);
    }

    @Override
    public void setfishNum(int fishNum) {
        // Converts the int to text with string concatenation, so 0 becomes "0", which the fish
        // count check then refuses.
        mFishCount.setText(fishNum+"");
    }

    @Override
    public void setLotTime(String lotTime) {
        // Only an epoch-millisecond string fills the field; the template's clock time of the new
        // forms ("HH:mm", or empty) leaves it as it is. mYaohaoEndCalendar is left unchanged.
        if (!lotTime.matches("\\d+")) return;
        // Template lottery times are epoch milliseconds, shown in the same date-time form the
        // pickers use.
        long mLotCalendar = Long.parseLong(lotTime);
        String time = TimeUtil.msToString(mLotCalendar, "yyyy-MM-dd HH:mm");
        mYaohao.setText(time);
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
    public void setCover(String fileImage) {
        // A template cover URL counts as already uploaded: it satisfies the publish check without
        // a new upload.
        mCoverFileUrl = fileImage;

        // Posted through the handler rather than drawn here. A value containing "http" is shown as
        // is.
        mHandler.sendMessage(REQUEST_CODE_CROP_COVER, mCoverFileUrl);
    }

    @Override
    public void setPosers(String posters) {
        // The separator is the full-width comma written by onClick. Empty pieces, such as those
        // from a trailing separator, are skipped.
        String[] arr = posters.split("，");
        for (int i = 0; i <arr.length ; i++) {
            if (TextUtils.isEmpty(arr[i])) {
                continue;
            }
            // Keyed by the URL itself, which is why the delete handler removes non-file entries by
            // their path. A repeated URL keeps one map entry, but a preview message is still
            // posted for each piece.
            mImageFileUrlMap.put(arr[i],arr[i]);
            mHandler.sendMessage(REQUEST_CODE_CROP_IMAGE, arr[i]);

        }
    }

    /**
     * Left empty: this screen does not use these template values.
     */
    @Override
    public void setType(int s) {

    }

    @Override
    public void setSpotType(int s) {

    }

    @Override
    public void setStartTimeString(String s) {

    }

    @Override
    public void setEndTimeString(String s) {

    }

    @Override
    public void setStartData(List<String> datas) {

    }

    @Override
    public void setrepurchase(double repurchase) {

    }

    @Override
    public void setPayType(int type) {

    }


    /**
     * Turns posted paths into preview updates on the thread that created it. The weak reference
     * keeps a queued message from holding the activity.
     */
    private static class MHandler extends Handler {
        private WeakReference<FragmentPublishMatch> mRef;

        public MHandler(FragmentPublishMatch activity) {
            mRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == REQUEST_CODE_CROP_COVER) {
                String mCoverUrl = (String) msg.obj;
                if (!TextUtils.isEmpty(mCoverUrl)) {
                    if (mCoverUrl.contains("http")) {
                        mRef.get().updateCover(mCoverUrl);
                    } else {
                        mRef.get().updateCover("file://" + mCoverUrl);
                    }
                }
            } else if (msg.what == REQUEST_CODE_CROP_IMAGE) {
                String fileImageUrl = (String) msg.obj;
                if (!TextUtils.isEmpty(fileImageUrl)) {
                    if (fileImageUrl.contains("http")) {
                        mRef.get().mImagesChooseAdapter.addPic(fileImageUrl);
                    } else {
                        mRef.get().mImagesChooseAdapter.addPic("file://" + fileImageUrl);
                    }
                }
            }
        }

        /**
         * Wraps the type and path in a pooled Message; a null or empty path is ignored when
         * handled.
         */
        public void sendMessage(int what, @Nullable String obj) {
            Message message = Message.obtain();
            message.what = what;
            message.obj = obj;
            sendMessage(message);
        }
    }

    /**
     * 选择图片
     *
     * @param requestCode 请求码
     * @param maxSelectable 最多可选数量
     */
    public void startSelPic(int requestCode, int maxSelectable) {
        // Camera capture is enabled in the picker, and captured photos are shared through the
        // given FileProvider authority.
        final CaptureStrategy captureStrategy = new CaptureStrategy(true, "com.dalteren.fishing.fileprovider");
        // Opens the Matisse picker for images only; the choice comes back to onActivityResult
        // under requestCode. Both callers ask for one image at a time.
        Matisse.from(FragmentPublishMatch.this)
              .choose(MimeType.ofImage(), false) // 选择mime的类型
              .showSingleMediaType(true) //显示选择的
                .countable(true)//有序选择图片 123456...
                .capture(true)
                .captureStrategy(captureStrategy)
                .maxSelectable(maxSelectable) // 选择数量
              .addFilter(new GifSizeFilter(320, 320, 5 * 1024))
              .gridExpectedSize(320)
              .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
              .thumbnailScale(0.85f)
              .imageEngine(new GlideEngine())   // 使用 Glide 加载
              .setOnSelectedListener(new OnSelectedListener() {
                @Override
                public void onSelected(@NonNull List<Uri> uriList, @NonNull List<String> pathList) {
                    Log.e("onSelected", "onSelected: pathList=" + pathList);
                }
            })
              .theme(R.style.Matisse_Zhihu)
              .originalEnable(true)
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
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CODE_CHOOSE_COVER) {
            // Only the first chosen image is used; it goes straight to the crop step, which
            // returns under the matching crop code.
            List<Uri> selected = Matisse.obtainResult(data);
            if (selected != null && selected.size() > 0) {
                startPhotoCrop(REQUEST_CODE_CROP_COVER, selected.get(0));
            }
        } else if (requestCode == REQUEST_CODE_CHOOSE_IMAGES) {
            List<Uri> selected = Matisse.obtainResult(data);
            if (selected != null && selected.size() > 0) {
                startPhotoCrop(REQUEST_CODE_CROP_IMAGE, selected.get(0));
            }
        } else if (requestCode == REQUEST_CODE_CROP_COVER || requestCode == REQUEST_CODE_CROP_IMAGE) {
            // The crop activity returns the cropped image's Uri, which is turned into a file path
            // for decoding.
            Uri url = data.getData();
            String path = MImageUtils.getFilePathByUri(getApplicationContext(), url);
            List<String> selected = new ArrayList<>();
            selected.add(path);
            // A one-item list; img2Base64 handles lists, but here it gets a single path.
            img2Base64(requestCode, selected);
        }
    }

    /**
     * 进入图片裁剪页面
     *
     * @param requestCode
     * @param uri
     */
    private void startPhotoCrop(int requestCode, Uri uri) {
        // Uses the implicit system crop action. If no app handles it, the toast is shown and the
        // chosen image is dropped.
        Intent intent2 = new Intent("com.android.camera.action.CROP");
        intent2.setDataAndType(uri, "image/*");
        intent2.putExtra("scale", true);
        intent2.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent2.putExtra("aspectX", 4);
        intent2.putExtra("aspectY", 3);
        // Asks the crop app for JPEG output; the result comes back to onActivityResult under the
        // same request code.
        intent2.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        try {
            startActivityForResult(intent2, requestCode);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showShort("没有可用的裁剪应用");
        }
    }

    /**
     * 图片缩放保存并上传
     *
     * @param requestCode
     * @param selected
     */
    private void img2Base64(final int requestCode, final List<String> selected) {
        // Runs decoding, scaling, saving and the upload call off the main thread; results reach
        // the UI only through mHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {

                for (String path : selected) {
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    //1.缩放图片
                    if (bitmap == null) {
                        continue;
                    }
                    // Scales to fit 800 by 800. The scaled copy is saved and then recycled; the
                    // file on disk is what gets uploaded and previewed.
                    Bitmap bitmap2 = MImageUtils.scaleBitmap(bitmap, 800, 800);
                    //2.保存图片
                    final String savedImgPath = MImageUtils.saveBitmap("catches/", 40, bitmap2);
                    bitmap2.recycle();
                    final File imgFile = new File(savedImgPath);

                    //3.提交到服务器

                    Router4UploadFile file = AppJoint.service(Router4UploadFile.class);
                    file.uploadFile(imgFile).subscribeWith(new ResponseDisposable<Entity4UploadFile>(FragmentPublishMatch.this,false) {
                        @Override
                        protected void onSuccess(Entity4UploadFile value) {
                            if (value != null) {
                                LogUtils.e(value.getMessage());
                                // requestCode says which map the result belongs to. A cover upload
                                // overwrites mCoverFileUrl, so the latest successful cover wins.
                                if (requestCode == REQUEST_CODE_CROP_COVER) {
                                    mCoverFileMap.put(imgFile.getName(), imgFile);
                                    if (value.getData() != null) {
                                        mCoverFileUrl = value.getData().getValue();
                                    }
                                } else if (requestCode == REQUEST_CODE_CROP_IMAGE) {
                                    mImageFileMap.put(imgFile.getName(), imgFile);
                                    if (value.getData() != null) {
                                        mImageFileUrlMap.put(imgFile.getName(), value.getData().getValue());
                                    }
                                }
                                // The preview uses the local saved path, not the server URL. It is
                                // posted even when the response carries no data, in which case the
                                // image is shown but no URL is recorded.
                                mHandler.sendMessage(requestCode, savedImgPath);
                            }
                        }

                        @Override
                        protected void onFailure(int e, String errorMsg) {
                            // Nothing is recorded and no preview is posted, so the user must
                            // choose the image again.
                            ToastUtils.showLong("上传图片失败 请重试");
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void openState(boolean isOpen, View view) {
        int id = view.getId();
        // Only the lottery switch is handled; other switches using this listener are ignored.
        if (id == R.id.id_if_lot) {
            if (isOpen) {
                mYaohaoLayout.setVisibility(View.VISIBLE);
            } else {
                mYaohaoLayout.setVisibility(View.GONE);
            }
        }
    }

    private void initChooseCover() {
        mIvCover = findViewById(R.id.iv_selected_cover);
        mFlAddCover = findViewById(R.id.id_add_cover);
        mIbDeleteCover = findViewById(R.id.ib_delete_cover);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.ib_delete_cover) {
                    // Clears both the file record and the URL, so publishing is blocked until a
                    // new cover is uploaded.
                    mCoverFileMap.clear();
                    mCoverFileUrl = null;
                    mIbDeleteCover.setVisibility(View.GONE);
                    mFlAddCover.setVisibility(View.VISIBLE);
                    mIvCover.setVisibility(View.GONE);
                } else if (id == R.id.id_add_cover) {
                    // Camera and storage groups must both be granted before the picker opens;
                    // otherwise they are requested, and the picker opens only from onGranted.
                    if (PermissionUtils.isGranted(
                          Manifest.permission_group.STORAGE,
                          Manifest.permission_group.CAMERA)) {
                        startSelPic(REQUEST_CODE_CHOOSE_COVER, 1);
                    } else {
                        PermissionUtils
                              .permission(
                                    Manifest.permission_group.STORAGE,
                                    Manifest.permission_group.CAMERA)
                              .callback(new PermissionUtils.FullCallback() {
                                  @Override
                                  public void onGranted(List<String> permissionsGranted) {
                                      startSelPic(REQUEST_CODE_CHOOSE_COVER, 1);
                                  }

                                  @Override
                                  public void onDenied(List<String> permissionsDeniedForever,
                                                       List<String> permissionsDenied) {

                                  }
                              })
                              .request();
                    }
                }
            }
        };
        addOnClickListeners(onClickListener, mFlAddCover, mIbDeleteCover);
    }

    /**
     * Loads the image with GlideUtil and swaps the add frame for the preview and delete button; an
     * empty path changes nothing.
     */
    private void updateCover(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            GlideUtil.loadImage(FragmentPublishMatch.this, filePath, mIvCover, null);
            mFlAddCover.setVisibility(View.GONE);
            mIbDeleteCover.setVisibility(View.VISIBLE);
            mIvCover.setVisibility(View.VISIBLE);
        }
    }

    private void initChooseImages() {
        mRvChooseImages = findViewById(R.id.rv_choose_catches_images);
        // A three-column grid with vertical scrolling turned off, so the image list never scrolls
        // on its own.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                // 直接禁止垂直滑动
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
            public void onItemClick(View v, int pos) {
                //RecyclerView的Item点击事件
            }

            @Override
            public void onItemElementClick(View view, int pos) {
                int id = view.getId();
                if (id == R.id.ib_delete_pic) {
                    // The position indexes the adapter's list, which holds the same strings the
                    // handler added.
                    String filePath = mImagesChooseAdapter.getImgUriList().get(pos);
                    // Only local entries have map keys equal to their file name. Prefilled URL
                    // entries are keyed by the URL itself.
                    if (filePath.startsWith("file://")) {
                        String fileName = new File(filePath).getName();

                        if (mImageFileMap.containsKey(fileName)) {
                            // Both maps are keyed by the same file name, so removing from both
                            // drops the file and its URL together.
                            mImageFileMap.remove(fileName);
                            mImageFileUrlMap.remove(fileName);
                        }
                    } else {
                        mImageFileUrlMap.remove(filePath);
                    }
                    // The adapter entry is removed even when no map entry matched.
                    mImagesChooseAdapter.delPic(pos);
                } else if (id == R.id.fl_add_pic) {
                    if (PermissionUtils.isGranted(
                          Manifest.permission_group.STORAGE,
                          Manifest.permission_group.CAMERA)) {
                        // Venue images are added one per pick; each one goes through its own crop
                        // and upload.
                        startSelPic(REQUEST_CODE_CHOOSE_IMAGES, 1);
                    } else {
                        PermissionUtils
                              .permission(
                                    Manifest.permission_group.STORAGE,
                                    Manifest.permission_group.CAMERA)
                              .callback(new PermissionUtils.FullCallback() {
                                  @Override
                                  public void onGranted(List<String> permissionsGranted) {
                                      startSelPic(REQUEST_CODE_CHOOSE_IMAGES, 1);
                                  }

                                  @Override
                                  public void onDenied(List<String> permissionsDeniedForever,
                                                       List<String> permissionsDenied) {

                                  }
                              })
                              .request();
                    }
                }
            }
        });
    }



}
