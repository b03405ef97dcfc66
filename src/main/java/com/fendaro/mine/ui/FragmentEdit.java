/*
 * Activity screen (despite its name) that edits the signed-in user's profile: init finds the
 * views, fills them from the cached "USER_INFO" object, and registers click handling. The birthday
 * picker and the final submit go through the presenter, and the area comes from a location picker
 * whose result is read back from shared preferences in onResume. The avatar takes a chain of
 * calls: a permission check, the Matisse picker, onActivityResult, the crop app, onActivityResult
 * again, then img2Base64 on a worker thread, which uploads the image and posts to MHandler to
 * redraw it on the main thread. The upload stores the remote URL in mCoverFileUrl, which submit
 * then sends, so submitting before any upload succeeds sends a null head image.
 */
package com.fendaro.mine.ui;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.fendaro.mine.Presenter.PresenterMineMoudle;
import com.fendaro.mine.R;
import com.fendaro.mine.api.Entity4EditInfo;
import com.fendaro.mine.contract.Contract4MineMoudle;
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
import com.pelratra.sports.common.utils.TimeUtil;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FragmentEdit extends BaseActivity<PresenterMineMoudle> implements View.OnClickListener, Contract4MineMoudle.View {

    /**
     * Request code for the Matisse picker; MHandler also accepts it as a message code.
     */
    private static final int REQUEST_CODE_CHOOSE_COVER = 2301;
    /**
     * Request code for the crop activity; img2Base64 is only ever called with this code, so it is
     * the code that leads to mCoverFileUrl being set.
     */
    private static final int REQUEST_CODE_CROP_COVER = 2303;
    private EditText mSign;
    private EditText mNick;
    private TextView mPhone;
    private TextView mbrithday;
    /**
     * Birthday as "yyyy-MM-dd" text, set only in initDefaultInfo; the birthday click parses it
     * back to start the date dialog on the stored date.
     */
    private String mbrithdayString;
    private RadioGroup mSex;
    private ImageView mid_head_img_edite;
    private TextView mArea;
    private Button mid_submit_edite_infor;
    /**
     * Created in init, so it is bound to the looper of the thread running init, and it lets upload
     * callbacks update the avatar there.
     */
    private MHandler mHandler;
    /**
     * Remote avatar URL from the upload response; it stays null until an upload succeeds and is
     * sent as the head image on submit.
     */
    private String mCoverFileUrl;
    /**
     * File Uri the crop app writes into; startPhotoCrop sets it and the crop result branch of
     * onActivityResult reads it.
     */
    Uri uritempFile;
    private ChoosePathPicAdapter mImagesChooseAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_edit;
    }

    @Override
    protected PresenterMineMoudle setPresenter() {
        return new PresenterMineMoudle();
    }

    /**
     * Views must be found before initDefaultInfo writes cached values into them, and the handler
     * must exist before any upload can finish.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        initTitle();
        mHandler = new MHandler(this);
        mNick = findViewById(R.id.id_nick);
        mSign = findViewById(R.id.id_sigin);
        mPhone = findViewById(R.id.id_phone);
        mbrithday = findViewById(R.id.id_birthday);

        mSex = findViewById(R.id.id_sex_edite);
        mArea = findViewById(R.id.id_area_edite);
        mid_head_img_edite = findViewById(R.id.id_head_img_edite);
        mid_submit_edite_infor = findViewById(R.id.id_submit_edite_infor);
        addOnClickListeners(this, mid_head_img_edite, mbrithday, mSex, mArea, mid_submit_edite_infor);

        initDefaultInfo();
        initChooseCover();
    }

    /**
     * A cached birthday is a millisecond count in a string, which is converted to "yyyy-MM-dd" for
     * display; an empty value or the literal text "null" leaves the field blank. Gender "0" checks
     * the female button, any other non-empty value checks the male one, and an empty value leaves
     * neither checked.
     */
    private void initDefaultInfo() {
        boolean userInfo = AppData.getInstance().isExistDataCache("USER_INFO", this);
        if (userInfo) {
            Entity4UserInfor.DataBean infoBean = (Entity4UserInfor.DataBean) AppData.getInstance().readObject("USER_INFO", this);
            if (infoBean != null) {
                mArea.setText(infoBean.getArea());
                mNick.setText(infoBean.getNickName());
                String birthday=infoBean.getBirthday();
                if (!TextUtils.isEmpty(birthday)&&!"null".equals(birthday)) {
                    mbrithdayString=TimeUtil.msToString(Long.parseLong(infoBean.getBirthday()),"yyyy-MM-dd");
                    mbrithday.setText(mbrithdayString);
                }
                mPhone.setText(infoBean.getPhone());
                mSign.setText(infoBean.getSign());
                String gender = infoBean.getGender();
                if (!TextUtils.isEmpty(gender)) {
                    if ("0".equals(gender)) {
                        mSex.check(R.id.id_feman_rb);
                    } else {
                        mSex.check(R.id.id_man_rb);
                    }
                }
                GlideUtil.loadImage(this,infoBean.getHeadImg(),mid_head_img_edite,GlideUtil.getDefaultDrable(this));
            }
        }

    }

    /**
     * The back arrow in the shared title layout finishes the activity instead of returning a
     * result.
     */
    private void initTitle() {
        LinearLayout title = findViewById(R.id.id_info_edit_title);
        View back = title.findViewById(R.id.id_back);
        back.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }
        );
        TextView title_text = title.findViewById(R.id.id_title_text);
        title_text.setText("信息编辑");
    }

    /**
     * Runs after init and again on every return from the location picker, so a non-empty stored
     * location overrides the cached area.
     */
    @Override
    public void onResume() {
        super.onResume();
        String poiLocationString = MUtils.SPAppData.getString("key_poi_location_string");
        if (!TextUtils.isEmpty(poiLocationString)) {
            mArea.setText(poiLocationString);
        }
    }

    @Override
    protected void initImmersionBar() {
        if (null != getSupportActionBar()) {
            getSupportActionBar().hide();
        }
        // Hides the action bar and keeps the status bar visible, colored, and fitted to the system
        // windows, with keyboard adjustment turned on.
        ImmersionBar.with(this).fullScreen(false).fitsSystemWindows(true).hideBar(BarHide.FLAG_SHOW_BAR).statusBarColor(R.color.color_main_blue).keyboardEnable(true).supportActionBar(false).removeSupportAllView().init();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();


        // With no stored birthday, or one that fails to parse, the dialog opens on today. For
        // example, "1990-05-20" opens it on 20 May 1990.
        if (id == R.id.id_birthday) {//生日被点击
            if (TextUtils.isEmpty(mbrithdayString))
                mPresenter.showDatePickerDialog(this,2,mbrithday, Calendar.getInstance());
            else {

                Date oldDate;
                try {
                    oldDate = new SimpleDateFormat("yyyy-MM-dd").parse(mbrithdayString);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(oldDate);
                    mPresenter.showDatePickerDialog(this,2,mbrithday, calendar);
                } catch (ParseException e) {
                    e.printStackTrace();
                    mPresenter.showDatePickerDialog(this,2,mbrithday, Calendar.getInstance());
                }
            }


        } else if (id == R.id.id_area_edite) {//区域
            // Both location and storage permission groups must be granted before the picker opens;
            // a denial does nothing, and the chosen area arrives through onResume.
            PermissionUtils.permission("android.permission-group.LOCATION","android.permission-group.STORAGE")
                    .callback(new PermissionUtils.FullCallback() {
                        @Override
                        public void onGranted(List<String> permissionsGranted) {
                            Server.mApp.startFragmentFindLoaction(FragmentEdit.this);//进入位置选择
                        }

                        @Override
                        public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {

                        }
                    })
                    .request();
        } else if (id == R.id.id_head_img_edite) {//头像被点击

        } else if (id == R.id.id_submit_edite_infor) {//提交
            // The birthday is sent as the displayed text, not as the millisecond form that the
            // cache holds.
            String toString = mNick.getText().toString();
            String toString1 = mArea.getText().toString();
            int checkedRadioButtonId = mSex.getCheckedRadioButtonId();
            String birthday = mbrithday.getText().toString();
            String sign = mSign.getText().toString();
            Entity4EditInfo entity4EditInfo = new Entity4EditInfo();
            entity4EditInfo.setAddress(toString1);
            entity4EditInfo.setBirthday(birthday);
            entity4EditInfo.setNickName(toString);
            // Female maps to 0 and anything else, including no selection, maps to 1, which mirrors
            // the "0" check in initDefaultInfo.
            if (checkedRadioButtonId == R.id.id_feman_rb)
                entity4EditInfo.setGender(0);
            else
                entity4EditInfo.setGender(1);

            entity4EditInfo.setSign(sign);
            entity4EditInfo.setHeadImg(mCoverFileUrl);
            mPresenter.edite(entity4EditInfo);
        }
    }

    /**
     * These contract callbacks are not used by this screen and are left empty.
     */
    @Override
    public void setMoney(String money) {

    }

    @Override
    public void setActivity(int num) {

    }

    @Override
    public void setCollect(int num) {

    }

    @Override
    public void setCoupons(int num) {

    }

    @Override
    public void setMatch(int num) {

    }

    @Override
    public void toHomePage() {

    }

    @Override
    public void showErrorInfo(String error) {

    }

    @Override
    public void toBindPhone() {


    }

    @Override
    public void getUserInfoSuccess(String head) {

    }

    /**
     * Opens the picker straight away when storage and camera are already granted; otherwise it
     * asks first, and a denial leaves the avatar unchanged.
     */
    private void initChooseCover() {
        addOnClickListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.id_head_img_edite) {
                    if (PermissionUtils.isGranted("android.permission-group.STORAGE","android.permission-group.CAMERA"))
                        startSelPic(REQUEST_CODE_CHOOSE_COVER, 1);
                    else
                        PermissionUtils.permission("android.permission-group.STORAGE","android.permission-group.CAMERA")
                                .callback(new PermissionUtils.FullCallback() {
                                    @Override
                                    public void onGranted(List<String> permissionsGranted) {
                                        startSelPic(REQUEST_CODE_CHOOSE_COVER, 1);
                                    }

                                    @Override
                                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {

                                    }
                                })
                                .request();
                }
            }
        }, mid_head_img_edite);
    }

    /**
     * Configures Matisse for still images only, with no in-picker capture, at most maxNum
     * selections, and portrait orientation; the result comes back to onActivityResult under
     * requestCode, and the two listeners only log.
     */
    public void startSelPic(int requestCode, int maxNum) {
        Matisse.from(this)
                .choose(MimeType.ofImage(), false)
                .showSingleMediaType(true)
                .countable(true)
                .capture(false)
                .captureStrategy(new CaptureStrategy(true, "com.dalteren.fishing.fileprovider"))
                .maxSelectable(maxNum)
                .addFilter(new GifSizeFilter(320, 320, 5120))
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

    /**
     * A cancelled or failed result returns at once. The picker branch only forwards the first Uri
     * to cropping, so only the cropped file is ever uploaded.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CODE_CHOOSE_COVER) {
            List<Uri> uris = Matisse.obtainResult(data);
            if (uris != null && uris.size() > 0) {
                startPhotoCrop(REQUEST_CODE_CROP_COVER, uris.get(0));
            }
        } else if (requestCode == REQUEST_CODE_CROP_COVER) {
            Uri uri = uritempFile;
            // The crop app wrote to uritempFile, so its path is read from there and wrapped in a
            // one-element list for img2Base64.
            String filePathByUri = MImageUtils.getFilePathByUri(getApplicationContext(),uri);
            ArrayList<String> drr=new ArrayList<>();
            drr.add(filePathByUri);
            img2Base64(requestCode, drr);
        }
    }
    /**
     * Asks an external crop app for a 2:1 crop written to a fixed file in external storage, which
     * is overwritten on each crop. Because return-data is false, the image is read from that file
     * rather than from the result Intent.
     */
    private void startPhotoCrop(int requestCode, Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        //设置裁剪
        intent.putExtra("scale", true);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 2);
        intent.putExtra("aspectY", 1);
        // 裁剪后生成一张临时的图片
        uritempFile = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/" + "small.jpg");
        // 设置输出的文件
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
        intent.putExtra("return-data", false);//设置为不返回数据
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        try {
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            // If no app handles the crop action, the user gets a toast and no result comes back,
            // so the avatar stays as it was.
            ToastUtils.showShort("没有可用的裁剪应用");
        }
    }

    /**
     * Despite its name, this does no Base64 encoding: for each path it decodes the file, skips
     * files that fail to decode, scales to an 800 by 800 bound, saves a copy under "catches/", and
     * uploads that copy. The decoding and saving run on a new thread to keep file work off the UI
     * thread.
     */
    private void img2Base64(final int requestCode, final List<String> selected) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (final String path : selected) {
                    Bitmap bitmap =  BitmapFactory.decodeFile(path);
                    if (bitmap == null) continue;
                    Bitmap scaleBitmap = MImageUtils.scaleBitmap(bitmap, 800, 800);
                    final String savedImgPath = MImageUtils.saveBitmap("catches/", 40, scaleBitmap);
                    File file = new File(savedImgPath);
                    // Each path gets its own upload subscription, so with several paths the last
                    // successful response sets mCoverFileUrl.
                    AppJoint.service(Router4UploadFile.class)
                            .uploadFile(file)
                            .subscribeWith(new ResponseDisposable<Entity4UploadFile>(FragmentEdit.this,false) {
                                @Override
                                protected void onSuccess(Entity4UploadFile response) {
                                    if (response != null) {
                                        LogUtils.e(response.getMessage());
                                        if (requestCode==REQUEST_CODE_CROP_COVER){
                                            Entity4UploadFile.DataBean data = response.getData();
                                            if (data != null) {
                                                mCoverFileUrl = data.getValue();
                                            }
                                        }
                                        mHandler.sendMessage(requestCode, savedImgPath);
                                    }
                                }

                                @Override
                                protected void onFailure(int errorCode, String msg) {
                                    ToastUtils.showLong("上传图片失败 请重试");
                                }
                            });
                }

            }
        }).start();
    }

    /**
     * Called back after an edit succeeds; it shows a toast and closes the screen.
     */
    @Override
    public void close() {
        com.pelratra.sports.common.citypicker.Toast.ToastUtils.showLongToast(this,"更新成功");
        finish();
    }

    /**
     * Static, and holds the activity only through a WeakReference, so queued messages don't keep a
     * finished activity alive; once the activity is collected, messages are dropped.
     */
    private static class MHandler extends Handler {
        private WeakReference<FragmentEdit> mRef;

        public MHandler(FragmentEdit editActivity) {
            mRef = new WeakReference<>(editActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == REQUEST_CODE_CROP_COVER ||msg.what == REQUEST_CODE_CHOOSE_COVER) {
                FragmentEdit editActivity = mRef.get();
                if (editActivity == null) {
                    return;
                }
                String obj = (String) msg.obj;
                if (!TextUtils.isEmpty(obj)) {
                    if (obj.contains("http")) {
                        editActivity.updateCover(obj);
                    } else {
                        editActivity.updateCover("file://" + obj);
                    }
                }
            }
        }

        /**
         * Wraps the code and the path in a pooled Message from Message.obtain and queues it
         * through Handler.sendMessage.
         */
        public void sendMessage(int what, String obj) {
            Message message = Message.obtain();
            message.what = what;
            message.obj = obj;
            this.sendMessage(message);
        }
    }
    /**
     * Empty URLs are ignored, and the image loads with no placeholder, so the old image stays
     * until the new one arrives.
     */
    private void updateCover(String url) {
        if (!TextUtils.isEmpty(url)){
            GlideUtil.loadImage(this, url, mid_head_img_edite, null);
        }
    }
}
