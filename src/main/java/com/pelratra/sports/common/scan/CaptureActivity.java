package com.pelratra.sports.common.scan;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.pelratra.sports.common.R;
import com.pelratra.sports.common.assist.Consts;
import com.pelratra.sports.common.base.BaseActivity;
import com.pelratra.sports.common.citypicker.Toast.ToastUtils;
import com.pelratra.sports.common.rxbus.RxBus;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫一扫: takes a picture of a QR code with the camera app, or picks one from the gallery, reads
 * the code with zxing and posts its text on the RxBus, tagged by what was read and by the caller
 * (the int extra key_scan_from):
 * 1 home: a user's collection code ("uid#head#nick", URL-encoded) as key_user_id, anything else
 * as key_spot_id; 2 merchant receiving fish: key_user_id; 3 merchant orders: the URL-decoded
 * order code as key_order_code. The screen closes once it has posted.
 */
public class CaptureActivity extends BaseActivity {

    public static final int SCAN_FROM_HOME = 1;
    public static final int SCAN_FROM_RECEIVE_FISH = 2;
    public static final int SCAN_FROM_ORDERS = 3;

    private static final int REQ_CODE_CAMERA = 1;
    private static final int REQ_CODE_ALBUM = 2;
    private static final String FILE_PROVIDER = "com.dalteren.fishing.fileprovider";
    private static final String PHOTO_NAME = "scan_capture.jpg";
    /**
     * The longest side a picture is decoded at: plenty for a QR code, and quick to read.
     */
    private static final int MAX_SIDE = 1280;

    private int mScanFrom;
    private ImageView mIvPicture;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_capture;
    }

    @Override
    protected void initImmersionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        ImmersionBar.with(this).fullScreen(false).fitsSystemWindows(true)
                .hideBar(BarHide.FLAG_SHOW_BAR)
                .statusBarColor(R.color.color_main_blue)
                .init();
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        mScanFrom = getIntent().getIntExtra(Consts.SPKeys.key_scan_from, SCAN_FROM_HOME);
        mIvPicture = findViewById(R.id.iv_capture_picture);
        addOnClickListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.tv_capture_back) {
                    finish();
                } else if (id == R.id.btn_capture_camera) {
                    takePicture();
                } else if (id == R.id.btn_capture_album) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    startForResult(intent, REQ_CODE_ALBUM, "没有可用的相册");
                }
            }
        }, findViewById(R.id.tv_capture_back), findViewById(R.id.btn_capture_camera), findViewById(R.id.btn_capture_album));
    }

    /**
     * The camera app writes the full-size picture to a file of the app's cache, shared through the
     * FileProvider.
     */
    private void takePicture() {
        File file = photoFile();
        file.delete();
        Uri output = FileProvider.getUriForFile(this, FILE_PROVIDER, file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startForResult(intent, REQ_CODE_CAMERA, "没有可用的相机");
    }

    private File photoFile() {
        return new File(getCacheDir(), PHOTO_NAME);
    }

    private void startForResult(Intent intent, int requestCode, String noAppMsg) {
        try {
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showShortToast(this, noAppMsg);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        Bitmap picture = null;
        if (requestCode == REQ_CODE_CAMERA) {
            File file = photoFile();
            if (file.length() > 0) {
                picture = loadPicture(Uri.fromFile(file));
            }
            // A camera app that ignores EXTRA_OUTPUT hands back a thumbnail instead.
            if (picture == null && data != null && data.getExtras() != null
                    && data.getExtras().get("data") instanceof Bitmap) {
                picture = (Bitmap) data.getExtras().get("data");
            }
        } else if (requestCode == REQ_CODE_ALBUM && data != null && data.getData() != null) {
            picture = loadPicture(data.getData());
        } else {
            return;
        }
        if (picture == null) {
            ToastUtils.showShortToast(this, "无法读取图片，请重试");
            return;
        }
        mIvPicture.setImageBitmap(picture);
        String text = decode(picture);
        if (text == null) {
            ToastUtils.showShortToast(this, "未识别到二维码，请重试");
            return;
        }
        postResult(text.trim());
        finish();
    }

    /**
     * The picture, scaled down by a power of two until its longest side is at most MAX_SIDE; null
     * when it can't be read.
     */
    private Bitmap loadPicture(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int sampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
                sampleSize *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    /**
     * The text of the code in the picture, or null when none is found.
     */
    static String decode(Bitmap picture) {
        int width = picture.getWidth();
        int height = picture.getHeight();
        int[] pixels = new int[width * height];
        picture.getPixels(pixels, 0, width, 0, 0, width, height);
        LuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        MultiFormatReader reader = new MultiFormatReader();
        try {
            return reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
        } catch (NotFoundException e) {
            // Unevenly lit pictures read better with the global threshold.
            try {
                return reader.decode(new BinaryBitmap(new GlobalHistogramBinarizer(source)), hints).getText();
            } catch (NotFoundException e1) {
                // The finder search misses a few codes on a picture of the code alone (a
                // screenshot); such a picture reads as a pure barcode.
                hints.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
                try {
                    return reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
                } catch (NotFoundException e2) {
                    return null;
                }
            }
        }
    }

    private void postResult(String text) {
        if (mScanFrom == SCAN_FROM_RECEIVE_FISH) {
            RxBus.getDefault().post(Consts.SPKeys.key_user_id, text);
        } else if (mScanFrom == SCAN_FROM_ORDERS) {
            // The order QR holds the URL-encoded order code.
            String orderCode = urlDecode(text);
            RxBus.getDefault().post(Consts.SPKeys.key_order_code, orderCode != null ? orderCode : text);
        } else {
            String decoded = urlDecode(text);
            if (decoded != null && decoded.split("#").length >= 3) {
                // A user's collection code is passed on still encoded; its readers decode it.
                RxBus.getDefault().post(Consts.SPKeys.key_user_id, text);
            } else {
                RxBus.getDefault().post(Consts.SPKeys.key_spot_id, text);
            }
        }
    }

    private static String urlDecode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return null;
        }
    }
}
