/*
 * Feeds a ViewPager one full-size zoomable PhotoDraweeView per file path, built only when the
 * pager asks for that position. Each page loads its file through Fresco, downsampled toward the
 * screen size and rotated upright, and once the final image arrives tells the view its shown size
 * so zooming uses the right proportions. The page view itself serves as the item key, which is why
 * isViewFromObject compares identity and destroyItem removes that same view.
 */
package cn.jalbenex.pero.module.pickImage;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import cn.jalbenex.pero.widget.photodraweeview.PhotoDraweeView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.util.List;

/**
 * Pager of the picker's preview: one zoomable page per picked file path, in list order.
 */
public class ImageViewPageAdapter extends PagerAdapter {

    private Context mContext;
    private List<String> mImagePathList;

    public ImageViewPageAdapter(Context context, List<String> imagePathList) {
        mContext = context;
        mImagePathList = imagePathList;
    }

    @Override
    public int getCount() {
        // A null list yields no pages rather than failing.
        return mImagePathList == null ? 0 : mImagePathList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view it added, so identity is the match.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final PhotoDraweeView imageView = new PhotoDraweeView(mContext);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Camera files are decoded at about screen size and turned upright as their EXIF says.
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        // On a 1080x1920 screen the decoder may downsample a 4000x3000 photo toward that size,
        // saving memory.
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(Uri.fromFile(new File(mImagePathList.get(position))))
                .setResizeOptions(new ResizeOptions(metrics.widthPixels, metrics.heightPixels))
                .setAutoRotateEnabled(true)
                .build();
        imageView.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(imageView.getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        // No image info means no size to report, so the view is left as is.
                        if (imageInfo == null) {
                            return;
                        }
                        int width = imageInfo.getWidth();
                        int height = imageInfo.getHeight();
                        // The bitmap's size is before the turn: a quarter turn swaps the sides.
                        if (imageInfo instanceof CloseableStaticBitmap
                                && ((CloseableStaticBitmap) imageInfo).getRotationAngle() % 180 != 0) {
                            // E.g. a 4000x3000 bitmap turned 90 degrees gives width 3000 and
                            // height 4000; at 0 or 180 degrees the sides stay.
                            width = imageInfo.getHeight();
                            height = imageInfo.getWidth();
                        }
                        imageView.update(width, height);
                    }
                })
                .build());

        // The pager expects the page inside the container before instantiateItem returns.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing the view lets it and its controller go once the page leaves the range the pager
        // keeps.
        container.removeView((View) object);
    }
}
