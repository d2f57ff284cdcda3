/*
 * Drives an image picker screen. It loads the device's images through ModelPickImage, fills the
 * folder drop list and the image grid on the ViewPickImage it was given, and tracks the picked
 * images in mPostImages. Every index-based lookup goes through the model's current image list,
 * which initGridView and changeDir replace, so grid positions, detail pages and mCurrentPosition
 * all refer to that list. In multi mode finishSelect starts the next screen with the picked list;
 * in single mode it returns the image at mCurrentPosition to the caller and finishes.
 */
package cn.jalbenex.pero.module.pickImage;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import cn.jalbenex.pero.R;
import cn.jalbenex.pero.module.sendPost.ChooseCoverActivity;
import cn.jalbenex.pero.module.sendPost.PostActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PresenterPickImage {

    public static final String TAG = PresenterPickImage.class.getSimpleName();

    ViewPickImage mViewPickImage;

    ModelPickImage mModelPickImage;

    ImageGridViewAdapter mGridViewAdapter;

    Context mContext;

    Activity mActivity;

    /**
     * Multi mode lets several images be picked and opens a post screen on finish; otherwise one
     * image is returned as the activity result.
     */
    boolean mIsMulti = true;

    /**
     * Only consulted in multi mode: true sends the picked images to ChooseCoverActivity, false
     * sends them straight to PostActivity.
     */
    boolean mIsCharge = false;

    public int mCurrentStep = 0;

    /**
     * Index into the current image list of the page the detail view shows (set when it opens and
     * on each swipe). In single mode, finishSelect returns the image at this index.
     */
    public int mCurrentPosition = 0;

    /**
     * Paths of the picked images, in pick order. Membership is tested by path string, so one path
     * counts as one pick whichever folder it was shown in.
     */
    List<String> mPostImages = new ArrayList<>();

    public PresenterPickImage(Context context, ViewPickImage pickImage,
                              Activity activity, boolean multi, boolean charge) {
        mContext = context;
        mViewPickImage = pickImage;
        mActivity = activity;
        mIsMulti = multi;
        mIsCharge = charge;
        mModelPickImage = new ModelPickImage(mContext, mActivity);
        // init runs here, so the toolbar setup and, when the permission is held, the data load
        // start as soon as the presenter is built.
        init();
    }

    public void init() {
        initToolbar();
        // On Android M and later without read storage permission, only the permission request is
        // made and no images are loaded in this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                mActivity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
            mActivity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 233);
        } else {
            mModelPickImage.setInitListener(new ModelPickImage.OnInitDataListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess() {
                    // The callback may arrive off the main thread, while the drop list and grid
                    // views must be filled on it; the drop list is built before the grid.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initDropListView();
                            initGridView();
                        }
                    });
                }
            });
            mModelPickImage.initData();
        }
    }

    public void initToolbar() {
        mViewPickImage.initToolbar(mIsMulti);
    }

    public void initGridView() {
        List<String> imageList = new ArrayList<>();

        imageList.addAll(mModelPickImage.calculateAllImages());

        // Registering this same list as the model's current list keeps grid position n and
        // getCurrentImageList().get(n) pointing at one image.
        mModelPickImage.setCurrentImageList(imageList);
        mGridViewAdapter = new ImageGridViewAdapter(mContext, imageList, mIsMulti);
        mViewPickImage.initGridView(mGridViewAdapter);
    }

    public void initDropListView() {
        List<String> imageFloderNames = new ArrayList<>();
        // Entry 0 is the all-images label, so folder i appears at entry i + 1; changeDir relies on
        // this offset.
        imageFloderNames.add(mContext.getResources().
                getString(R.string.pero_pick_image_all_images));
        for (int i = 0; i < mModelPickImage.getAllImageFloders().size(); i++) {
            // substring(1) drops the first character of each folder name before display.
            imageFloderNames.add(mModelPickImage.getAllImageFloders().get(i).getName().substring(1));
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext,
                android.R.layout.simple_list_item_1,
                imageFloderNames);
        mViewPickImage.initDropListView(adapter);
    }

    public void changeDir(int position) {
        mViewPickImage.hideWindowPop();
        List<String> imageList = new ArrayList<>();
        // Position comes from the drop list: 0 reloads every image, and any other value selects
        // folder position - 1, so picking entry 3 opens folder 2.
        if (position == 0) {
            mViewPickImage.setTitle(mContext.getResources().
                    getString(R.string.pero_pick_image_all_images));
            imageList.addAll(mModelPickImage.calculateAllImages());
            mModelPickImage.setCurrentImageList(imageList);
            mGridViewAdapter.notifyItem(imageList);
        } else {
            mViewPickImage.setTitle(mModelPickImage.getAllImageFloders().get(position - 1)
                    .getName().substring(1));
            File tempImgDir = new File(mModelPickImage.getAllImageFloders().get(position - 1).getDir());
            // The chosen folder's files become absolute paths so they match the path strings kept
            // in mPostImages.
            List<File> tempImgs = mModelPickImage.listImages(tempImgDir);
            for (int j = 0; j < tempImgs.size(); j++) {
                imageList.add(tempImgs.get(j).getAbsolutePath());
            }
            mModelPickImage.setCurrentImageList(imageList);
            mGridViewAdapter.notifyItem(imageList);
        }
    }

    public void initDetail(int position, String fileName, ImageView imageView) {
        ImageViewPageAdapter adapter = new ImageViewPageAdapter(mContext,
                mModelPickImage.getCurrentImageList());
        boolean isCheck = false;
        // The detail view opens with its check box on when the tapped image is already picked.
        if (mPostImages.contains(mModelPickImage.getCurrentImageList().get(position))) {
            isCheck = true;
        }
        mViewPickImage.addDetailView(position, fileName, imageView, adapter, mIsMulti, isCheck);
        mCurrentPosition = position;
    }

    /**
     * Called when the detail pager shows another page; sets the check box from whether that page's
     * image is picked.
     */
    public void onDetailSelected(int position) {
        if (mPostImages.contains(mModelPickImage.getCurrentImageList().get(position))) {
            mViewPickImage.setDetailCheckBox(true);
        }else {
            mViewPickImage.setDetailCheckBox(false);
        }
    }

    public void removeDetailView() {
        mViewPickImage.removeDetailView();
        // Only a picked image is re-marked in the grid when the detail view closes.
        if (mPostImages.contains(mModelPickImage.getCurrentImageList().get(mCurrentPosition))) {
            mViewPickImage.setGridItemChecked(mCurrentPosition);
        }
    }

    /**
     * Toggles the image at this index: removed if already picked, otherwise added at the end. The
     * grid adapter then gets the current list and the picks so it can redraw its check marks.
     */
    public void addFromDetailView(int position) {
        if (mPostImages.contains(mModelPickImage.getCurrentImageList().get(position))) {
            mPostImages.remove(mModelPickImage.getCurrentImageList().get(position));
        } else {
            mPostImages.add(mModelPickImage.getCurrentImageList().get(position));
        }
        mGridViewAdapter.notifyCheckedList(mModelPickImage.getCurrentImageList(), mPostImages);
    }

    public void addFromGridView(List<String> checkedList) {
        // The field now refers to the list passed in, so later toggles from the detail view change
        // that same list object.
        mPostImages = checkedList;
    }

    public void finishSelect() {
        if (mIsMulti) {
            // An empty pick list shows a message and stays on this screen.
            if (mPostImages.size() == 0) {
                mViewPickImage.showMsg(mContext.getResources().
                        getString(R.string.pero_pick_image_null));
            } else {
                // putStringArrayList takes an ArrayList, so the casts below require mPostImages to
                // be one.
                if (mIsCharge) {
                    // Charged posts go through cover selection first, with the list under the
                    // charge key; free posts go straight to PostActivity under the free key.
                    Intent intent = new Intent(mActivity, ChooseCoverActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("pick_image_uri_list_charge", (ArrayList)mPostImages);
                    bundle.putBoolean("post_charge", true);
                    intent.putExtras(bundle);
                    mActivity.startActivity(intent);
                } else {
                    Intent intent = new Intent(mActivity, PostActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("pick_image_uri_list_free", (ArrayList)mPostImages);
                    bundle.putBoolean("post_charge", false);
                    intent.putExtras(bundle);
                    mActivity.startActivity(intent);
                }
            }
        } else {
            // Single mode returns the path at mCurrentPosition in the current list as the result
            // and closes the picker.
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("pick_image_uri", mModelPickImage.getCurrentImageList().get(mCurrentPosition));
            intent.putExtras(bundle);
            mActivity.setResult(Activity.RESULT_OK, intent);
            mActivity.finish();
        }
    }

    /**
     * Only the title and menu text change; the pick list and the grid are left as they are.
     */
    public void chooseCover() {
        mViewPickImage.setTitle(mContext.getResources().getString(R.string.pero_pick_image_choose_cover));
        mViewPickImage.setMenuText(mContext.getResources().getString(R.string.pero_pick_image_finish));
    }

}
