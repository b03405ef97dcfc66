/*
 * Drives a grid of picked pictures for a catch post. It is backed by a list of URI strings whose
 * last entry is a placeholder that shows an add tile instead of an image. addPic inserts new
 * pictures just before that placeholder, and once the list reaches nine entries the placeholder
 * itself is overwritten, so no add tile remains. delPic puts the placeholder back when it is
 * missing. Each holder routes taps on its delete button and add tile to the registered listener's
 * onItemElementClick with the current adapter position, while getRealPathFromURI is a standalone
 * helper that turns a content URI into a file path.
 */
package com.pelratra.sports.fish.sendcatches;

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
import com.pelratra.sports.fish.R;

import java.util.ArrayList;
import java.util.List;

public class ChoosePathPicAdapter extends RecyclerView.Adapter<ChoosePathPicAdapter.PicViewHolder> {
    /**
     * Upper bound on the list size, placeholder included while it is present, so at most nine
     * pictures can be held.
     */
    private static final int LIMIT_COUNT = 9;
    private Context mContext;
    /**
     * Shared with callers through getImgUriList; the placeholder entry is part of it whenever
     * fewer than nine pictures are held.
     */
    private List<String> imgUriList = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public ChoosePathPicAdapter(Context context) {
        this.mContext = context;
        // Seeds the list with the placeholder so an empty adapter still shows one add tile.
        imgUriList.add(Uri.EMPTY.toString());   //最后一个提示添加图片
    }

    @Override
    public PicViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        LayoutInflater layoutInflater = (LayoutInflater) viewGroup.getContext().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = layoutInflater.inflate(R.layout.item_pic_choose, viewGroup, false);

        return new PicViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(PicViewHolder picViewHolder, int i) {
        // Placeholder rows hide the image and delete button and show only the add tile; every
        // other row loads its URI string with Glide, center-cropped.
        if (imgUriList.get(i) == Uri.EMPTY.toString()) {
            picViewHolder.mSdvPic.setVisibility(View.GONE);
            picViewHolder.mIbDeletePic.setVisibility(View.GONE);
            picViewHolder.mFlAddPic.setVisibility(View.VISIBLE);
        } else {
            picViewHolder.mSdvPic.setVisibility(View.VISIBLE);
            picViewHolder.mIbDeletePic.setVisibility(View.VISIBLE);
            picViewHolder.mFlAddPic.setVisibility(View.GONE);
            Glide.with(mContext)
                    .load(imgUriList.get(i))
                    .centerCrop()
                    .into(picViewHolder.mSdvPic);
        }

    }

    /**
     * Resolves a content URI to a file path through the media DATA column. Falls back to the URI's
     * own path when the resolver returns no cursor, no row or no DATA column.
     */
    public static String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = context.getContentResolver().query(contentUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        String res = null;
        if (cursor == null) {
            res = contentUri.getPath();
        } else {
            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (cursor.moveToFirst() && column_index >= 0) {
                res = cursor.getString(column_index);
            } else {
                res = contentUri.getPath();
            }
            // The cursor is closed on both the found and fallback paths before the result is
            // returned.
            cursor.close();
        }
        return res;
    }

    private Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
        int height = origin.getHeight();
        int width = origin.getWidth();
        float scaleHeight=height*1.0f/newHeight;
        float scaleWidth=width*1.0f/newWidth;
        float scale=Math.max(scaleHeight,scaleWidth);
        Bitmap newBM=null;
        if(scale>1) {
            int ww=(int) (width / scale);
            int hh=(int) (height / scale);
            newBM = Bitmap.createScaledBitmap(origin, ww, hh, false);
            return newBM;
        }
        return origin;
    }

    @Override
    public int getItemCount() {
        return imgUriList.size();
    }


    public void addPic(String picPath) {
        // With eight pictures plus the placeholder the size is nine, so the placeholder slot is
        // replaced by the new picture and rebound, leaving nine pictures and no add tile.
        if (imgUriList.size() == LIMIT_COUNT) {
            imgUriList.set(imgUriList.size() - 1, picPath);
            notifyItemRangeChanged(imgUriList.size() - 1, 1);
        } else {
            // Otherwise the picture goes in front of the placeholder: for [p1, placeholder] last
            // is 1, giving [p1, new, placeholder] with an insert notified at 1.
            int last = imgUriList.size() - 1;
            imgUriList.add(last, picPath);
            notifyItemInserted(last);
            notifyItemRangeChanged(last, 1);
        }
    }

    public void delPic(int position) {
        // Rows after the removed one shift up, so the range from position to the end is rebound to
        // refresh their positions.
        imgUriList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, imgUriList.size() - position);

        // After a delete from a full list of nine pictures there is no placeholder left, so one is
        // appended and its insert is notified.
        if (!imgUriList.contains(Uri.EMPTY.toString())) {  //重新添加添加图片图标
            imgUriList.add(Uri.EMPTY.toString());
            notifyItemInserted(imgUriList.size()-1);
        }
    }

    public List<String> getImgUriList() {
        // Returns the adapter's live list, placeholder included; changing it directly bypasses the
        // notify calls.
        return imgUriList;
    }


    public void clear() {
        // Resets to the single placeholder entry, the same state the constructor creates.
        imgUriList.clear();
        imgUriList.add(Uri.EMPTY.toString());
        notifyDataSetChanged();
    }


    class PicViewHolder extends RecyclerView.ViewHolder {
        ImageView mSdvPic;
        ImageButton mIbDeletePic;
        FrameLayout mFlAddPic;
        private View.OnClickListener mOnClickListener;

        /**
         * One listener instance is shared by the delete button and the add tile, so the handler
         * can tell them apart only through the clicked view v.
         */
        PicViewHolder(View view) {
            super(view);
            mSdvPic = view.findViewById(R.id.iv_selected_pic);
            mIbDeletePic = view.findViewById(R.id.ib_delete_pic);
            mFlAddPic = view.findViewById(R.id.fl_add_pic);
            mIbDeletePic.setOnClickListener(getOnClickListener());
            mFlAddPic.setOnClickListener(getOnClickListener());
        }

        private View.OnClickListener getOnClickListener(){
            if(mOnClickListener!=null){
                return mOnClickListener;
            }else{
                mOnClickListener=new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mOnItemClickListener != null) {
                            // Taps that land while the row is being removed or rebound report
                            // NO_POSITION and are dropped instead of being passed on with a stale
                            // index.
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
    }

    public interface OnItemClickListener{
        void onItemClick(View v, int position);

        void onItemElementClick(View v, int position);
    }

    /**
     * Can be set before or after binding, since the click handler reads this field at tap time;
     * null stops forwarding.
     */
    public void setOnItemClickListener(OnItemClickListener listener){
        mOnItemClickListener = listener;
    }
}
