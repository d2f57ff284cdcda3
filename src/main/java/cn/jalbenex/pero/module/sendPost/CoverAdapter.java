/*
 * Grid adapter for ChooseCoverActivity that shows each image path through Glide and reports taps.
 * Each getView call attaches a new click listener that holds that row's overlay layout and
 * position. The listener forwards taps to the OnCoverItemClick callback set by setCoverItemClick.
 */
package cn.jalbenex.pero.module.sendPost;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.jalbenex.pero.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class CoverAdapter extends BaseAdapter {

    public static final String TAG = CoverAdapter.class.getSimpleName();

    Context mContext;

    List<String> mImageUriList = new ArrayList<>();

    public OnCoverItemClick mCoverItemClickListener;

    public CoverAdapter(Context context, List<String> imageUri) {
        // The list is kept by reference, so count and items follow the caller's list.
        mImageUriList = imageUri;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mImageUriList.size();
    }

    @Override
    public Object getItem(int position) {
        return mImageUriList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are simply positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as is. Only the image and the click listener are rebound, so
        // the listener always carries the position the row currently shows.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_choose_cover, null);
        }
        ImageView contentIv = (ImageView) convertView.findViewById(R.id.view_choose_cover_content_iv);
        LinearLayout checkLl = (LinearLayout) convertView.findViewById(R.id.view_chooser_content_shadow_ll);
        Glide.with(mContext).
                load(mImageUriList.get(position)).
                centerCrop().
                into(contentIv);
        convertView.setOnClickListener(new OnCoverItemClickListener(checkLl, position));
        return convertView;
    }

    public class OnCoverItemClickListener implements View.OnClickListener {

        public int mPosition;

        public LinearLayout mCheckLl;

        public OnCoverItemClickListener(LinearLayout linearLayout, int position) {
            mPosition = position;
            mCheckLl = linearLayout;
        }

        @Override
        public void onClick(View v) {
            // Taps are ignored until a callback has been set.
            if (mCoverItemClickListener != null) {
                mCoverItemClickListener.onClick(mCheckLl, mPosition);
            }
        }

    }

    public void setCoverItemClick(OnCoverItemClick onCoverItemClick) {
        mCoverItemClickListener = onCoverItemClick;
    }

    public interface OnCoverItemClick {
        void onClick(LinearLayout checkLl,int position);
    }

}
