/*
 * Grid adapter for picking up to nine pictures, where the list of image strings normally ends with
 * a Uri.EMPTY placeholder that renders as an add tile. onBindViewHolder shows either that add tile
 * or the picture, loaded by Glide, with its delete button. addPic inserts before the placeholder
 * or, at the limit, overwrites it; delPic removes an entry and restores the placeholder if it had
 * been overwritten. Taps on the add tile and on the delete button are both reported through
 * onItemElementClick with the holder's current adapter position.
 */
package com.pelratra.sports.common.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelratra.sports.common.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择照片
 */
public class ChoosePathPicAdapter extends RecyclerView.Adapter<ChoosePathPicAdapter.PicViewHolder> {

    /**
     * Maximum list size, counting the placeholder slot; reaching it through addPic means nine
     * pictures and no add tile.
     */
    private static final int LIMIT_COUNT = 9;

    private Context mContext;
    private List<String> imgUriList = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public ChoosePathPicAdapter(Context context) {
        super();
        this.mContext = context;
        // Seeds the trailing placeholder so a new adapter shows a single add tile.
        imgUriList.add(Uri.EMPTY.toString());
    }

    @Override
    public PicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_pic_choose, parent, false);
        return new PicViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PicViewHolder holder, int position) {
        String path = imgUriList.get(position);
        // The placeholder entry shows only the add tile; every other entry is a picture with its
        // delete button.
        if (path == Uri.EMPTY.toString()) {
            // 隐藏图片相关的view，显示添加新图片的view
            holder.mSdvPic.setVisibility(View.GONE);
            holder.mIbDeletePic.setVisibility(View.GONE);
            holder.mFlAddPic.setVisibility(View.VISIBLE);
        } else {
            // 显示图片相关的view，隐藏添加新图片的view
            holder.mSdvPic.setVisibility(View.VISIBLE);
            holder.mIbDeletePic.setVisibility(View.VISIBLE);
            holder.mFlAddPic.setVisibility(View.GONE);

            Glide.with(mContext).
                    load(imgUriList.get(position)).
                    into(holder.mSdvPic);
        }
    }

    /**
     * 通过uri 解析实际的地址
     *
     * @param uri
     * @return
     */
    public static String getRealPathFromURI(Context context, Uri uri) {
        String result;

        // Asks the content resolver for the file path column of the image.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
        // With no cursor, no first row or no such column, the path part of the uri is returned
        // instead.
        if (cursor == null) {
            result = uri.getPath();
        } else {
            try {
                int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                if (cursor.moveToFirst() && idx >= 0) {
                    result = cursor.getString(idx);
                } else {
                    result = uri.getPath();
                }
            } finally {
                // Closed in finally so the cursor is released even if reading it throws.
                cursor.close();
            }
        }
        return result;
    }

    private Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
        // 缩放后的bitmap
        Bitmap newBM = null;
        int width = origin.getWidth();
        int height = origin.getHeight();

        // 以原图和新图宽、高比例的最大值为缩放比例max,保证图片能缩放到合适大小
        float scaleWidth = ((float) width) * 1.0f / (float) newWidth;
        float scaleHeight = ((float) height) * 1.0f / (float) newHeight;
        float max = Math.max(scaleWidth, scaleHeight);
        if (max <= 1) {
            return origin;
        }

        int newX = (int) (((float) width) / max);
        int newY = (int) (((float) height) / max);
        newBM = Bitmap.createScaledBitmap(origin, newX, newY, false);

        return newBM;
    }

    @Override
    public int getItemCount() {
        return imgUriList.size();
    }

    public void addPic(String newImgUri) {
        // At nine entries, in normal use eight pictures plus the add tile, the new picture
        // overwrites the last slot and the add tile disappears.
        if (imgUriList.size() == LIMIT_COUNT) {
            // 用新图覆盖最后一项（添加图片的图标）
            imgUriList.set(imgUriList.size() - 1, newImgUri);
            notifyItemRangeChanged(imgUriList.size() - 1, 1);
        } else {
            // 在添加图片的图标之前插入新图
            int pos = imgUriList.size() - 1;
            imgUriList.add(pos, newImgUri);
            notifyItemInserted(pos);
            notifyItemRangeChanged(pos, 1);
        }
    }

    public void delPic(int delPos) {
        imgUriList.remove(delPos);
        notifyItemRemoved(delPos);
        // Rebinds every row from the removed index to the end, since each of them moved up by one.
        notifyItemRangeChanged(delPos, imgUriList.size() - delPos);

        // Absent only after addPic filled the last slot at the limit; deleting one of nine
        // pictures leaves eight and appends the add tile at index 8.
        if (!imgUriList.contains(Uri.EMPTY.toString())) {
            imgUriList.add(Uri.EMPTY.toString());
            notifyItemInserted(imgUriList.size() - 1);
        }
    }

    /**
     * Live list, including the trailing placeholder entry.
     */
    public List<String> getImgUriList() {
        return imgUriList;
    }

    /**
     * Back to the initial state of a single add tile.
     */
    public void clear() {
        imgUriList.clear();
        imgUriList.add(Uri.EMPTY.toString());
        notifyDataSetChanged();
    }

    class PicViewHolder extends RecyclerView.ViewHolder {

        FrameLayout mFlAddPic;
        ImageView mSdvPic;
        ImageButton mIbDeletePic;
        /**
         * Created once per holder and shared by the delete button and the add frame; the clicked
         * view passed to the listener tells them apart.
         */
        private View.OnClickListener mOnClickListener;

        PicViewHolder(View itemView) {
            super(itemView);
            mSdvPic = itemView.findViewById(R.id.iv_selected_pic);
            mIbDeletePic = itemView.findViewById(R.id.ib_delete_pic);
            mFlAddPic = itemView.findViewById(R.id.fl_add_pic);
            mIbDeletePic.setOnClickListener(getOnClickListener());
            mFlAddPic.setOnClickListener(getOnClickListener());
        }

        private View.OnClickListener getOnClickListener() {
            if (mOnClickListener != null) {
                return mOnClickListener;
            }
            mOnClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // Read at click time rather than bind time so the index reflects moves and
                        // deletions; NO_POSITION means the row is being removed, so the tap is
                        // ignored.
                        int position = getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION) {
                            return;
                        }
                        mOnItemClickListener.onItemElementClick(v, position);
                    }
                }
            };
            return mOnClickListener;
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }


    public interface OnItemClickListener {
        void onItemClick(View v, int position);

        void onItemElementClick(View v, int position);
    }
}
