/*
 * Lets the user pick one cover image and a grid of catch images, each of which runs through three
 * steps: the Matisse gallery picker, the system crop activity, and a background thread that
 * decodes, scales and saves the crop. The request code links the steps: CHOOSE_COVER leads to
 * CROP_COVER, and CHOOSE_IMAGES leads to CROP_IMAGE. Each crop code then serves as the
 * Message.what that tells MHandler whether to update the cover view or append to the grid adapter
 * on the main thread. The two file maps are written by the worker thread and cleared or pruned by
 * UI clicks, so every access locks on the map itself.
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
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.pelratra.sports.common.base.BaseActivity;
import com.pelratra.sports.common.utils.GifSizeFilter;
import com.pelratra.sports.common.utils.GlideUtil;
import com.pelratra.sports.common.utils.MImageUtils;
import com.pelratra.sports.fish.R;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.listener.OnCheckedListener;
import com.zhihu.matisse.listener.OnSelectedListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ActivitySendCatches extends
		BaseActivity<ContractSendCatches.Presenter> implements
		ContractSendCatches.View {

	/**
	 * Created in init before any pick can finish, because img2Base64 posts every saved path
	 * through it.
	 */
	private MHandler mHandler;

	private ImageView mIvBack;
	private FrameLayout mFlAddCover;
	private ImageView mIvCover;
	private ImageButton mIbDeleteCover;
	private RecyclerView mRvChooseImages;
	private ChoosePathPicAdapter mImagesChooseAdapter;
	private LinkedHashMap<String, File> mImageFileMap = new LinkedHashMap<>();
	/**
	 * Holds the saved cover file under its name. Clearing it on delete is the only removal path.
	 */
	private LinkedHashMap<String, File> mCoverFileMap = new LinkedHashMap<>();

	/**
	 * The crop codes are reused as Message.what values in MHandler, so they must stay distinct
	 * from the choose codes and from each other.
	 */
	private static final int REQUEST_CODE_CHOOSE_COVER = 2301;
	private static final int REQUEST_CODE_CHOOSE_IMAGES = 2302;
	private static final int REQUEST_CODE_CROP_COVER = 2303;
	private static final int REQUEST_CODE_CROP_IMAGE = 2304;

	/**
	 * Starts the screen with the caller's "where" string as an intent extra.
	 */
	public static void start(Context context, String where) {
		Intent intent = new Intent(context, ActivitySendCatches.class);
		intent.putExtra("where", where);
		context.startActivity(intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_send_catches;
	}

	@Override
	protected void init(Bundle inState) {
		mHandler = new MHandler(this);
		initTitleBar();
		initChooseCover();
		initChooseImages();
	}

	@Override
	protected ContractSendCatches.Presenter setPresenter() {
		return new PresenterSendCatches();
	}

	private void initTitleBar() {
		mIvBack = findViewById(R.id.iv_back);
		addOnClickListeners(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.iv_back)
					ActivitySendCatches.this.finish();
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
					// Locked because img2Base64's worker thread puts into this map concurrently.
					synchronized (mCoverFileMap) {
						mCoverFileMap.clear();
					}
					// Undoes updateCover: hides the preview and delete button and shows the add
					// placeholder again.
					mIbDeleteCover.setVisibility(View.GONE);
					mFlAddCover.setVisibility(View.VISIBLE);
					mIvCover.setVisibility(View.GONE);
				} else if (id == R.id.fl_add_cover) {
					// Opens the picker directly only when both permission groups are granted.
					// Otherwise it requests them and opens the picker from onGranted. A denial
					// does nothing.
					if (PermissionUtils.isGranted(
							Manifest.permission_group.STORAGE,
							Manifest.permission_group.CAMERA)) {
						// A maximum of 1 means the picker returns at most one URI, which is why
						// onActivityResult reads only index 0.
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

	/**
	 * Does nothing for a null or empty URL, so the placeholder stays visible. Otherwise it loads
	 * the image and switches to the preview state.
	 */
	private void updateCover(String coverUrl) {
		if (!TextUtils.isEmpty(coverUrl)) {
			GlideUtil.loadImage(this, coverUrl, mIvCover, null); // 加载封面图
			mFlAddCover.setVisibility(View.GONE);
			mIbDeleteCover.setVisibility(View.VISIBLE);
			mIvCover.setVisibility(View.VISIBLE);
		}
	}

	private void initChooseImages() {
		mRvChooseImages = findViewById(R.id.rv_choose_catches_images);
		// The three-column grid refuses vertical scrolling and nested scrolling is off, so the
		// RecyclerView never scrolls its own rows.
		GridLayoutManager layoutManager = new GridLayoutManager(this, 3,
				RecyclerView.VERTICAL, false) {
			@Override
			public boolean canScrollVertically() {
				return false;
			}
		};
		mRvChooseImages.setNestedScrollingEnabled(false);
		mRvChooseImages.setLayoutManager(layoutManager);
		mRvChooseImages.setItemAnimator(new DefaultItemAnimator());
		mImagesChooseAdapter = new ChoosePathPicAdapter(
				getApplicationContext());
		mRvChooseImages.setAdapter(mImagesChooseAdapter);
		mImagesChooseAdapter
				.setOnItemClickListener(new ChoosePathPicAdapter.OnItemClickListener() {
					@Override
					public void onItemClick(View view, int position) {

					}

					@Override
					public void onItemElementClick(View view, int position) {
						int id = view.getId();
						if (id == R.id.ib_delete_pic) {
							String uri = mImagesChooseAdapter.getImgUriList()
									.get(position);
							if (uri.startsWith("file://")) {
								String fileName = new File(uri).getName();
								synchronized (mImageFileMap) {
									if (mImageFileMap.containsKey(fileName))
										mImageFileMap.remove(fileName);
								}
							}
							// Removed from the adapter even when no map entry matched.
							mImagesChooseAdapter.delPic(position);
						} else if (id == R.id.fl_add_pic) {
							if (PermissionUtils.isGranted(
									Manifest.permission_group.STORAGE,
									Manifest.permission_group.CAMERA)) {
								startSelPic(REQUEST_CODE_CHOOSE_IMAGES, 1);
							} else {
								PermissionUtils
										.permission(
												Manifest.permission_group.STORAGE,
												Manifest.permission_group.CAMERA)
										.callback(
												new PermissionUtils.FullCallback() {
													@Override
													public void onGranted(
															@NonNull List<String> permissionsGranted) {
														startSelPic(
																REQUEST_CODE_CHOOSE_IMAGES,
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
				});
	}

	@Override
	protected void initImmersionBar() {

		ImmersionBar.with(this).fullScreen(false).fitsSystemWindows(true)
				.hideBar(BarHide.FLAG_SHOW_BAR).statusBarColor(R.color.color_main_blue).init();
	}

	// 加载图片
	public void startSelPic(int requestCode, int maxSelectable) {

		// Shows images only, with camera capture through the given FileProvider authority, a
		// GifSizeFilter of 320, 320 and 5 * Filter.K, and a portrait lock. Both listeners only
		// log. The selection returns through onActivityResult under requestCode.
		Matisse.from(this)
				.choose(MimeType.ofImage(), false)
				.showSingleMediaType(true)
				.countable(true)
				.capture(true)
				.captureStrategy(
						new CaptureStrategy(true,
								"com.dalteren.fishing.fileprovider"))
				.maxSelectable(maxSelectable)
				.addFilter(new GifSizeFilter(320, 320, 5 * Filter.K))
				.gridExpectedSize(
						320)
				.restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
				.thumbnailScale(0.85f).imageEngine(new GlideEngine())
				.setOnSelectedListener(new OnSelectedListener() {
					@Override
					public void onSelected(List<Uri> uriList,
							List<String> pathList) {
						Log.e("onSelected", "onSelected: pathList=" + pathList);
					}
				}).theme(R.style.Matisse_Zhihu).originalEnable(true)
				.maxOriginalSize(10).setOnCheckedListener(new OnCheckedListener() {
					@Override
					public void onCheck(boolean isChecked) {
						Log.e("isChecked", "onCheck: isChecked=" + isChecked);
					}
				}).forResult(requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled pick or crop ends here and leaves the maps and views unchanged.
		if (resultCode != RESULT_OK) {
			return;
		}

		if (requestCode == REQUEST_CODE_CHOOSE_COVER) {
			List<Uri> resultUris = Matisse.obtainResult(data);
			if (resultUris != null && resultUris.size() > 0) {
				startPhotoCrop(REQUEST_CODE_CROP_COVER, resultUris.get(0));
			}
		} else if (requestCode == REQUEST_CODE_CHOOSE_IMAGES) {
			List<Uri> resultUris = Matisse.obtainResult(data);
			if (resultUris != null && resultUris.size() > 0) {
				startPhotoCrop(REQUEST_CODE_CROP_IMAGE, resultUris.get(0));
			}
		} else if (requestCode == REQUEST_CODE_CROP_COVER
				|| requestCode == REQUEST_CODE_CROP_IMAGE) {
			// This crop intent sets no "output" extra, so the cropped image URI comes from the
			// result intent. A missing intent or URI ends handling.
			Uri croppedUri = data == null ? null : data.getData();
			if (croppedUri == null) {
				return;
			}
			// Turns the URI into a filesystem path, because the worker thread decodes with
			// BitmapFactory.decodeFile.
			String imgPath = MImageUtils.getFilePathByUri(
					getApplicationContext(), croppedUri);
			ArrayList<String> pathList = new ArrayList<>();
			pathList.add(imgPath);
			// Passes the crop request code on, since it picks both the target map and the handler
			// message type.
			img2Base64(requestCode, pathList);
		}
	}

	/**
	 * resultCode here is the request code the crop result comes back with. The crop is locked to
	 * 4:3 and asks for JPEG output. If no activity handles the action, a toast is shown and the
	 * flow stops.
	 */
	private void startPhotoCrop(int resultCode, Uri photoUri) {

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(photoUri, "image/*");
		intent.putExtra("scale", true);
		intent.putExtra("crop", "true");// crop=true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("aspectX", 4);// 4和3的比例
		intent.putExtra("aspectY", 3);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		try {
			startActivityForResult(intent, resultCode);
		} catch (ActivityNotFoundException e) {
			ToastUtils.showShort("没有可用的裁剪应用");
		}
	}

	private void img2Base64(int resultCode, final List<String> pathList) {

		// Decoding, scaling and writing files happen off the main thread. Results reach the UI
		// only through mHandler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				for (String filePath : pathList) {
					// decodeFile returns null for an unreadable or non-image path, and that entry
					// is skipped without a message.
					bitmap = BitmapFactory.decodeFile(filePath);
					if (bitmap == null)
						continue;
					// Scaled with bounds of 800 by 800 and saved under "catches/". The saved
					// file's name becomes the map key.
					Bitmap scaledBmp = MImageUtils.scaleBitmap(bitmap, 800, 800);
					String savedImgPath = MImageUtils.saveBitmap("catches/", 40,
							scaledBmp);
					File imgFile = new File(savedImgPath);
					// The request code routes the file to the cover map or the images map. Any
					// other code only posts the message.
					if (resultCode == REQUEST_CODE_CROP_COVER) {
						// 封面
						synchronized (mCoverFileMap) {
							mCoverFileMap.put(imgFile.getName(), imgFile);
						}
					} else if (resultCode == REQUEST_CODE_CROP_IMAGE) {
						// 鱼获图片
						synchronized (mImageFileMap) {
							mImageFileMap.put(imgFile.getName(), imgFile);
						}
					}
					mHandler.sendMessage(resultCode, savedImgPath);
				}
			}
		}).start();
	}

	@Override
	public void close() {

	}

	/**
	 * Static with a WeakReference so queued messages do not keep a strong reference to the
	 * activity. The no-argument Handler binds to the looper of the thread that creates it, which
	 * is init's thread.
	 */
	private static class MHandler extends Handler {

		private WeakReference<ActivitySendCatches> mRef;

		public MHandler(ActivitySendCatches activity) {
			mRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == REQUEST_CODE_CROP_COVER) {
				String picPath = (String) msg.obj;
				if (!TextUtils.isEmpty(picPath)) {
					mRef.get().updateCover("file://" + picPath);
				}
			} else if (msg.what == REQUEST_CODE_CROP_IMAGE) {
				String picPath = (String) msg.obj;
				if (!TextUtils.isEmpty(picPath)) {
					mRef.get().mImagesChooseAdapter.addPic("file://" + picPath);
				}
			}
		}

		public void sendMessage(int what, String value) {
			// Message.obtain reuses a pooled message instead of allocating a new one each time.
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
