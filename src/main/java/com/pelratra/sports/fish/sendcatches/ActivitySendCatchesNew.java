/*
 * Publishes a catch built from text content, an optional uploaded cover image, an address shown
 * from shared preferences, and a spot id taken from the "where" extra. The cover goes through the
 * Matisse picker, then a system crop that writes to a fixed file in external storage. A worker
 * thread then decodes, scales, saves and uploads that file. A successful upload stores the
 * returned URL in mCoverFileUrl, while MHandler shows the local saved copy as the preview. The
 * push button checks that content is non-empty and hands an Entity4PushCatch to the presenter.
 * close() finishes the activity.
 */
package com.pelratra.sports.fish.sendcatches;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.heyongrui.network.configure.ResponseDisposable;
import com.pelratra.sports.common.base.BaseActivity;
import com.pelratra.sports.common.citypicker.Toast.ToastUtils;
import com.pelratra.sports.common.utils.GifSizeFilter;
import com.pelratra.sports.common.utils.GlideUtil;
import com.pelratra.sports.common.utils.MImageUtils;
import com.pelratra.sports.common.utils.MUtils;
import com.pelratra.sports.fish.R;
import com.pelratra.sports.fish.bean.Entity4PushCatch;
import com.pelratra.sports.fish.server.ServiceFishingSpotImp;
import com.pelratra.sports.router.Router4UploadFile;
import com.jalrato.data.Entity4UploadFile;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.listener.OnCheckedListener;
import com.zhihu.matisse.listener.OnSelectedListener;

import io.github.prototypez.appjoint.AppJoint;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ActivitySendCatchesNew extends
        BaseActivity<PresenterSendCatches> implements
        ContractSendCatches.View, View.OnClickListener {

    /**
     * Receives saved cover paths from the worker thread and the upload callback, and updates the
     * preview on the main thread.
     */
    private MHandler mHandler;

    private ImageView mIvBack;
    private FrameLayout mFlAddCover;
    private ImageView mIvCover;
    private ImageButton mIbDeleteCover;
    private LinearLayout mLocation;
    private TextView mLocationTv;
    private EditText mCatchesContent;
    private LinkedHashMap<String, File> mCoverFileMap = new LinkedHashMap<>();

    private TextView mPush;

    private static final int REQUEST_CODE_CHOOSE_COVER = 2301;
    private static final int REQUEST_CODE_CROP_COVER = 2303;

    /**
     * Reassigned on every decode inside the worker thread.
     */
    BitmapFactory.Options options;
    /**
     * Set from the upload response and sent as the cover on push. It stays null until an upload
     * succeeds, and delete resets it to null.
     */
    private String mCoverFileUrl;
    /**
     * Starts as "" but is overwritten by getStringExtra, which yields null when the extra is
     * absent. It is sent as the spot id.
     */
    private String mWhere="";

    public static void start(Context context, String where) {
        Intent intent = new Intent(context, ActivitySendCatchesNew.class);
        intent.putExtra("where", where);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_send_catches_new;
    }

    @Override
    protected void init(Bundle inState) {

        if(getIntent()!=null){
            mWhere=getIntent().getStringExtra("where");
        }
        mHandler = new MHandler(this);
        initTitleBar();
        initChooseCover();
        mCatchesContent = findViewById(R.id.et_catches_content);
        mLocation = findViewById(R.id.id_location_catches);
        mLocationTv = findViewById(R.id.id_location_tv);
        mPush=findViewById(R.id.id_push_catches);

        // The activity's onClick reacts only to the location row and the push button. Clicks on
        // the content field fall through with no action.
        addOnClickListeners(this, mCatchesContent,mLocation,mPush);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume, so the text refreshes when this screen comes back to the front.
        // An empty value keeps whatever the TextView already shows.
        String address = MUtils.SPAppData.getString("key_poi_location_string");

        if (!TextUtils.isEmpty(address))
            mLocationTv.setText(address);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        if (id == R.id.id_location_catches) {
            ServiceFishingSpotImp.mService4App.startFragmentFindLoaction(this);
        } else if (id == R.id.id_push_catches) {

            // check parameter
            String content = mCatchesContent.getText().toString();
            // Content is the only checked field. A missing cover sends null, and the address is
            // whatever text the location view holds.
            if (TextUtils.isEmpty(content)) {
                ToastUtils.showLongToast(this, "请填写鱼获内容");
                return;
            }

            Entity4PushCatch entity4PushCatch = new Entity4PushCatch();
            entity4PushCatch.setAddress(mLocationTv.getText().toString());
            entity4PushCatch.setContent(content);
            entity4PushCatch.setCoverImage(mCoverFileUrl);
            entity4PushCatch.setSpotId(mWhere);

            // Upload and result handling belong to the presenter. close() is the view's way to end
            // this screen.
            mPresenter.pushCatch(entity4PushCatch);
        }
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    protected PresenterSendCatches setPresenter() {
        return new PresenterSendCatches();
    }

    private void initTitleBar() {
        mIvBack = findViewById(R.id.iv_back);
        addOnClickListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.iv_back)
                    ActivitySendCatchesNew.this.finish();
            }
        }, mIvBack);
    }

    private void initChooseCover() {
        mIvCover = findViewById(R.id.iv_selected_cover);
        mFlAddCover = findViewById(R.id.fl_add_cover);
        mIbDeleteCover = findViewById(R.id.ib_delete_cover);
        addOnClickListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.ib_delete_cover) {
                    // Resetting the URL too means a later push carries no cover.
                    mCoverFileMap.clear();
                    mCoverFileUrl = null;
                    mIbDeleteCover.setVisibility(View.GONE);
                    mFlAddCover.setVisibility(View.VISIBLE);
                    mIvCover.setVisibility(View.GONE);
                } else if (id == R.id.fl_add_cover) {
                    if (PermissionUtils.isGranted(
                            Manifest.permission_group.STORAGE,
                            Manifest.permission_group.CAMERA)) {
                        startSelPic(REQUEST_CODE_CHOOSE_COVER, 1);
                    } else {
                        PermissionUtils
                                .permission(Manifest.permission_group.STORAGE,
                                        Manifest.permission_group.CAMERA)
                                .callback(new PermissionUtils.FullCallback() {
                                    @Override
                                    public void onGranted(
                                            @NonNull List<String> permissionsGranted) {
                                        startSelPic(REQUEST_CODE_CHOOSE_COVER,
                                                1);
                                    }

                                    @Override
                                    public void onDenied(
                                            @NonNull List<String> permissionsDeniedForever,
                                            @NonNull List<String> permissionsDenied) {
                                    }
                                }).request();
                    }
                }
            }
        }, mFlAddCover, mIbDeleteCover);
    }

    private void updateCover(String coverUrl) {
        if (!TextUtils.isEmpty(coverUrl)) {
            GlideUtil.loadImage(this, coverUrl, mIvCover, null); // 加载封面图
            mFlAddCover.setVisibility(View.GONE);
            mIbDeleteCover.setVisibility(View.VISIBLE);
            mIvCover.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initImmersionBar() {

        ImmersionBar.with(this).fullScreen(false).fitsSystemWindows(true)
                .hideBar(BarHide.FLAG_SHOW_BAR).statusBarColor(R.color.color_main_blue).init();
    }

    // 加载图片
    public void startSelPic(int requestCode, int maxSelectable) {

        // Camera capture and the original-size option are off, so only existing gallery images can
        // be chosen, with thumbnails at 0.6 scale.
        Matisse.from(this)
                .choose(MimeType.ofImage(), false)
                .showSingleMediaType(true)
                .countable(true)
                .capture(false)
                .captureStrategy(
                        new CaptureStrategy(true,
                                "com.dalteren.fishing.fileprovider"))
                .maxSelectable(maxSelectable)
                .addFilter(new GifSizeFilter(320, 320, 5 * Filter.K))
                .gridExpectedSize(
                        320)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.6f).imageEngine(new GlideEngine())
                .setOnSelectedListener(new OnSelectedListener() {
                    @Override
                    public void onSelected(List<Uri> uriList,
                                           List<String> pathList) {
                        Log.e("onSelected", "onSelected: pathList=" + pathList);
                    }
                }).theme(R.style.Matisse_Zhihu).originalEnable(false)
                .setOnCheckedListener(new OnCheckedListener() {
                    @Override
                    public void onCheck(boolean isChecked) {
                        Log.e("isChecked", "onCheck: isChecked=" + isChecked);
                    }
                }).forResult(requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick or crop ends here and leaves the cover state untouched.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == REQUEST_CODE_CHOOSE_COVER) {
            List<Uri> resultUris = Matisse.obtainResult(data);
            if (resultUris != null && resultUris.size() > 0) {
                startPhotoCrop(REQUEST_CODE_CROP_COVER, resultUris.get(0));
            }
        } else if (requestCode == REQUEST_CODE_CROP_COVER) {
            // The crop writes to the "output" URI set in startPhotoCrop, so the result is read
            // from uritempFile rather than from the result intent.
            Uri croppedUri = uritempFile;
            String imgPath = MImageUtils.getFilePathByUri(
                    getApplicationContext(), croppedUri);
            ArrayList<String> pathList = new ArrayList<>();
            pathList.add(imgPath);
            img2Base64(requestCode, pathList);
        }
    }

    /**
     * Shared between startPhotoCrop and onActivityResult. It holds the crop output location for
     * the crop in progress.
     */
    Uri uritempFile;

    private void startPhotoCrop(int resultCode, Uri photoUri) {

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(photoUri, "image/*");
        intent.putExtra("scale", true);
        intent.putExtra("crop", "true");// crop=true是设置在开启的intent中设置显示的view可以剪裁
        // Locks the crop to a 2:1 width-to-height ratio.
        intent.putExtra("aspectX", 2);// 2和1的比例
        intent.putExtra("aspectY", 1);

        // Every crop writes to the same "small.jpg" under external storage, so each new crop
        // overwrites the previous one.
        uritempFile = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/" + "small.jpg");

        intent.putExtra("output", uritempFile);
        // No bitmap comes back in the result extras. The image is read only from the output file.
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", true);

        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        try {
            startActivityForResult(intent, resultCode);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showShortToast(this, "没有可用的裁剪应用");
        }

    }

    /**
     * Runs decode, scale, save and upload on a new thread for each path. UI updates go through
     * mHandler.
     */
    private void img2Base64(int requestCode, final List<String> pathList) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                for (String filePath : pathList) {
                    options = new BitmapFactory.Options();
                    // An inSampleSize of 2 halves each dimension while decoding, for example
                    // 4000x3000 becomes 2000x1500, before scaleBitmap applies its 800 by 800
                    // bounds.
                    options.inSampleSize = 2;
                    bitmap = BitmapFactory.decodeFile(filePath,options);

                    if (bitmap == null)
                        continue;
                    Bitmap scaledBmp = MImageUtils.scaleBitmap(bitmap, 800, 800);
                    String savedImgPath = MImageUtils.saveBitmap("catches/", 40,
                            scaledBmp);
                    File imgFile = new File(savedImgPath);
                    // The upload result arrives in the ResponseDisposable callbacks. Only a
                    // CROP_COVER success stores data.getValue() as mCoverFileUrl. A failure shows
                    // a toast and leaves the previous URL in place.
                    AppJoint.service(Router4UploadFile.class)
                            .uploadFile(imgFile).subscribeWith(new ResponseDisposable<Entity4UploadFile>(ActivitySendCatchesNew.this,false) {
                        @Override
                        protected void onSuccess(Entity4UploadFile entity4UploadFile) {
                            if (entity4UploadFile != null) {
                                LogUtils.e(entity4UploadFile.getMessage());

                                if (requestCode == REQUEST_CODE_CROP_COVER) {
                                    Entity4UploadFile.DataBean data = entity4UploadFile.getData();
                                    if (data != null) {
                                        String uploadUrl = data.getValue();
                                        mCoverFileUrl = uploadUrl;
                                    }
                                }

                                // On success the same local path is posted again, so the handler
                                // reloads the preview it already showed.
                                mHandler.sendMessage(requestCode, savedImgPath);
                            }
                        }

                        @Override
                        protected void onFailure(int code, String message) {
                            com.blankj.utilcode.util.ToastUtils.showLong("上传图片失败 请重试");
                        }
                    });
                    // Posted right after subscribing, whatever the upload outcome, so the local
                    // preview appears without waiting for the server.
                    mHandler.sendMessage(requestCode, savedImgPath);
                }
            }
        }).start();
    }

    /**
     * Static with a WeakReference so pending messages do not keep a strong reference to the
     * activity. It binds to the looper of the thread that constructs it in init.
     */
    private static class MHandler extends Handler {

        private WeakReference<ActivitySendCatchesNew> mRef;

        public MHandler(ActivitySendCatchesNew activity) {
            mRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == REQUEST_CODE_CROP_COVER
                    || msg.what == REQUEST_CODE_CHOOSE_COVER) {
                String picPath = (String) msg.obj;
                if (!TextUtils.isEmpty(picPath)) {
                    mRef.get().updateCover("file://" + picPath);
                }
            }
        }

        public void sendMessage(int what, String value) {
            // Message.obtain takes a message from the shared pool. The path travels in obj.
            Message msg = Message.obtain();
            msg.what = what;
            msg.obj = value;
            sendMessage(msg);
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
