/*
 * Scans the device's media store on a background thread for JPEG and PNG images. It groups them
 * into one ImageFloder per parent folder, recording each folder's first image and how many image
 * files it holds. An OnInitDataListener hears when the scan starts and when it ends, and both
 * callbacks run on the scanning thread. Later, calculateAllImages and listImages read the folders
 * straight from disk, using the same name filter the scan counted with.
 */
package cn.jalbenex.pero.module.pickImage;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import cn.jalbenex.pero.module.pickImage.bean.ImageFloder;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class ModelPickImage {

    private Activity mActivity;
    private Context mContext;

    /**
     * Written by the worker thread in initData, and only complete once onSuccess has been called.
     */
    private List<ImageFloder> mAllImageFloders = new ArrayList<ImageFloder>();
    private List<String> mCurrentImageList = new ArrayList<>();
    private ImageFloder mCurrentImageFloder = new ImageFloder();
    /**
     * Sum of the per-folder counts found by the scan; folders of 3 and 5 images give 8.
     */
    private int mTotalCount = 0;

    OnInitDataListener mInitDataListener;

    public interface OnInitDataListener {
        public void onStart();

        public void onSuccess();
    }


    public ModelPickImage(Context context, Activity activity) {
        this.mContext = context;
    }

    public List<ImageFloder> getAllImageFloders() {
        return mAllImageFloders;
    }

    public List<String> getCurrentImageList() {
        return mCurrentImageList;
    }

    public void setCurrentImageList(List<String> currentImageList) {
        mCurrentImageList = currentImageList;
    }

    public ImageFloder getCurrentImageFloder() {
        return mCurrentImageFloder;
    }

    public void setCurrentImageFloder(ImageFloder currentImageFloder) {
        mCurrentImageFloder = currentImageFloder;
    }

    public void initData() {

        // Folders already seen, so each folder yields one entry however many rows the query
        // returns from it.
        HashSet<String> dirPaths = new HashSet<>();

        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mInitDataListener != null) {
                    mInitDataListener.onStart();
                }

                Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver contentResolver = mContext.getContentResolver();
                // Rows come sorted by modification date, ascending, so the first row met in a
                // folder, which is recorded as its first image, is its oldest by that column.
                Cursor cursor = contentResolver.query(imageUri, null,
                        MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.ImageColumns.MIME_TYPE + "=?",
                        new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED);

                while (cursor.moveToNext()) {
                    //get the first image's path
                    String firstImage = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));


                    File parentFile = new File(firstImage).getParentFile();
                    if (parentFile == null) {
                        continue;
                    }
                    String dirPath = parentFile.getAbsolutePath();


                    if (dirPaths.contains(dirPath)) {
                        continue;
                    } else {
                        // The folder is marked as seen before the listing check below, so a folder
                        // that cannot be listed is skipped for all of its rows.
                        dirPaths.add(dirPath);
                        ImageFloder floder = new ImageFloder();
                        floder.setDir(dirPath);
                        floder.setFirstImagePath(firstImage);
                        if (parentFile.list() == null) {
                            continue;
                        }
                        // Counts files on disk by name, including .gif, so this count can differ
                        // from the number of rows the query returned for the folder.
                        int picSize = parentFile.list(mFilenameFilter).length;
                        mTotalCount += picSize;
                        floder.setCount(picSize);
                        mAllImageFloders.add(floder);
                    }
                }
                cursor.close();


                if (mInitDataListener != null) {
                    mInitDataListener.onSuccess();
                }
            }
        }).start();


    }

    /**
     * calculate all the image
     */
    public List<String> calculateAllImages() {
        List<String> images = new ArrayList<>();
        List<File> tempFileList;
        if (mAllImageFloders == null) {
            images = null;
        } else {
            // Folders are listed in the order the scan found them, and the files in each come in
            // whatever order listFiles returns.
            for (int i = 0; i < mAllImageFloders.size(); i++) {
                tempFileList = listImages(new File(mAllImageFloders.get(i).getDir()));
                for (File file : tempFileList) {
                    images.add(file.getAbsolutePath());
                }
            }
        }
        return images;
    }

    /**
     * The folder's files that pass mFilenameFilter; none for a folder removed or unreadable since
     * the scan.
     */
    public List<File> listImages(File dir) {
        File[] files = dir.listFiles(mFilenameFilter);
        return files == null ? new ArrayList<File>() : Arrays.asList(files);
    }

    public FilenameFilter mFilenameFilter = new FilenameFilter() {
        @Override
        public boolean accept(File dir, String filename) {
            // Matches by case-sensitive suffix, so 'IMG.JPG' is rejected while 'a.jpeg' passes.
            if (filename.endsWith(".jpg") || filename.endsWith(".jpeg") || filename.endsWith(".png")
                    || filename.endsWith(".gif")) {
                return true;
            }
            return false;
        }
    };

    /**
     * Set this before calling initData, since the worker reads the listener when it begins and
     * again when it ends.
     */
    public void setInitListener(OnInitDataListener onInitDataListener) {
        mInitDataListener = onInitDataListener;
    }
}
