/*
 * Feeds a GridView with one cell per image path. Each cell draws its file through Glide and shows
 * a check box whose state comes from a shared list of checked paths. Taps go through the inner
 * click listener: a check box tap first updates that checked list, and then the single
 * OnItemClickListener hears about either the check or a request to open the image. The owner can
 * replace the path list and the checked list together through notifyCheckedList, after which every
 * cell is rebound.
 */
package cn.jalbenex.pero.module.pickImage;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.jalbenex.pero.R;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageGridViewAdapter extends BaseAdapter {

    public static final int TYPE_CHECK = 0;
    public static final int TYPE_DETAIL = 1;

    public static final String TAG = ImageGridViewAdapter.class.getSimpleName();

    Context mContext;
    List<String> mImagePathList = null;
    public OnItemClickListener mOnItemClickListener;
    /**
     * Paths that are currently checked, compared with the grid's paths by equals; this same list
     * object, not a copy, is handed to onCheck.
     */
    List<String> mCheckedFileList = null;

    //true when several images can be picked
    public boolean mIsMulti;

    public ImageGridViewAdapter(Context context, List<String> imgPathList, boolean isMulti) {
        mContext = context;
        mImagePathList = imgPathList;
        mIsMulti = isMulti;
        initData();
    }

    /**
     * Builds absolute paths by joining each name in imgs to parentFile, so 'a.jpg' under
     * /sdcard/DCIM gives /sdcard/DCIM/a.jpg. mIsMulti is not set here, so it stays false and every
     * check box is hidden.
     */
    public ImageGridViewAdapter(Context context, List<String> imgs, File parentFile) {
        mImagePathList = new ArrayList<>();
        mContext = context;

        for (int i = 0; i < imgs.size(); i++) {
            File file = new File(parentFile, imgs.get(i));
            mImagePathList.add(file.getAbsolutePath());
        }
        initData();
    }

    private void initData() {
        mCheckedFileList = new ArrayList<>();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();

    }

    public void notifyItem(List<String> imgs) {
        mImagePathList = imgs;
        notifyDataSetChanged();
    }

    /**
     * Swaps in both lists before one refresh, so every cell is rebound against the new paths and
     * the new checked state together.
     */
    public void notifyCheckedList(List<String> images, List<String> checkedFileList) {
        mCheckedFileList = checkedFileList;
        mImagePathList = images;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mImagePathList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the path at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ImageView imageView;
        AppCompatCheckBox checkBox;

        // A new cell stores its image and check box as tags under resource-id keys, so a recycled
        // cell gets them back without findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gv_image_view, null);
            imageView = (ImageView) convertView.findViewById(R.id.item_image_view_iv);
            checkBox = (AppCompatCheckBox) convertView.findViewById(R.id.item_image_view_check_box);
            convertView.setTag(R.string.pero_tag_check_box, checkBox);
            convertView.setTag(R.string.pero_tag_image_view, imageView);
        } else {
            imageView = (ImageView) convertView.getTag(R.string.pero_tag_image_view);
            checkBox = (AppCompatCheckBox) convertView.getTag(R.string.pero_tag_check_box);
        }


        File file = new File(mImagePathList.get(position));

        Glide.with(mContext).load(file).centerCrop().crossFade().into(imageView);


        // Both branches set the state, because a recycled cell still carries the check of the path
        // it showed before.
        if (mCheckedFileList.contains(mImagePathList.get(position))) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
        // In single mode the box is hidden and gets no listener, so only the image tap does
        // anything.
        if (!mIsMulti) {
            checkBox.setVisibility(View.GONE);
        } else {
            // A fresh listener is made on each bind to capture this position and path; the old one
            // would act on whatever the recycled cell showed earlier.
            checkBox.setOnClickListener(new OnClickListener(TYPE_CHECK,
                    checkBox,
                    null,
                    position,
                    mImagePathList.get(position)));
        }


        imageView.setOnClickListener(new OnClickListener(TYPE_DETAIL,
                null,
                imageView,
                position,
                mImagePathList.get(position)));

        return convertView;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onCheck(boolean isCheck, int position, List<String> checkedList);

        void onDetail(int position, String fileName, ImageView imageView);
    }

    public class OnClickListener implements View.OnClickListener {

        public int mType;
        String mFilePath;
        public AppCompatCheckBox mCheck;
        public ImageView mImage;
        public int mPosition;

        public OnClickListener(int type, AppCompatCheckBox check, ImageView image, int position, String filePath) {
            this.mType = type;
            this.mCheck = check;
            this.mImage = image;
            this.mPosition = position;
            this.mFilePath = filePath;
        }

        @Override
        public void onClick(View v) {
            switch (mType) {
                case TYPE_CHECK:
                    // Nothing changes, not even the checked list, while no listener is set.
                    if (mOnItemClickListener != null) {
                        // The click has already toggled the box by the time onClick runs, so
                        // isChecked is the new state. The contains checks keep duplicates out of
                        // the list.
                        if (mCheck.isChecked()) {
                            if (!mCheckedFileList.contains(mFilePath)) {

                                mCheckedFileList.add(mFilePath);
                            }
                        } else {
                            if (mCheckedFileList.contains(mFilePath)) {
                                mCheckedFileList.remove(mFilePath);
                            }
                        }
                        mOnItemClickListener.onCheck(mCheck.isChecked(), mPosition, mCheckedFileList);
                    }

                    break;
                case TYPE_DETAIL:
                    if (mOnItemClickListener != null) {
                        // mImage is the tapped cell's ImageView, passed on with the position and
                        // the full path.
                        mOnItemClickListener.onDetail(mPosition, mFilePath, mImage);
                    }
                    break;
                default:
                    break;
            }
        }


    }
}
