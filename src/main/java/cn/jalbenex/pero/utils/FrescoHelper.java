/*
 * Configures Fresco image views. One helper styles an avatar view as a bordered circle, and two
 * load an image by URL with progressive rendering at high priority. Each loader builds a
 * controller that reuses the view's current one and attaches a listener to it. When a load fails
 * and an image id was given, the loader fetches the image record from the server, saves it locally
 * and reloads once on the UI thread with a URL from that record. The full-size loader drives a
 * zoomable view and hides a spinner. The thumbnail loader decodes at a reduced size and autoplays
 * animations.
 */
package cn.jalbenex.pero.utils;

import android.app.Activity;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import cn.jalbenex.pero.PeroApp;
import cn.jalbenex.pero.R;
import cn.jalbenex.pero.common.web.WebServer;
import cn.jalbenex.pero.model.greenDao.DBService;
import cn.jalbenex.pero.model.greenDao.PostImage;
import cn.jalbenex.pero.model.scheme.PostImageJson;
import cn.jalbenex.pero.widget.photodraweeview.PhotoDraweeView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import org.json.JSONException;
import org.json.JSONObject;

public class FrescoHelper {
    public static void loadThumbPhoto(final ImageView imageView) {

    }

    /**
     * Edits the rounding parameters already on the hierarchy, adding a 1-pixel border in the light
     * pink color and a circular shape. It then sets them back so the hierarchy applies them.
     */
    public static void loadRoundHeaderPhoto(SimpleDraweeView simpleDraweeView) {

        RoundingParams roundingParams = simpleDraweeView.getHierarchy().getRoundingParams();
        roundingParams.setBorder(ContextCompat.getColor(simpleDraweeView.getContext(), R.color.color_pink_light), 1);
        roundingParams.setRoundAsCircle(true);
        simpleDraweeView.getHierarchy().setRoundingParams(roundingParams);
    }

    /**
     * Loads url progressively into a zoomable photo view. The spinner is hidden once any image is
     * shown. If the fetch fails, the image record is fetched by imageId and the load repeats once
     * with the URL it returns; that reload passes a null imageId, so its failure ends there.
     */
    public static void loadProgressivePhoto(final Activity activity, final PhotoDraweeView imageView, String url, final String imageId, final CircularProgressView progressView) {
        // A new builder is made on each call. setOldController below lets Fresco reuse the view's
        // existing controller instead of allocating another one.
        PipelineDraweeControllerBuilder pipelineDraweeControllerBuilder = Fresco.newDraweeControllerBuilder();
        // Progressive rendering lets partial scans of a progressive JPEG appear as intermediate
        // images, which triggers onIntermediateImageSet before the final image. HIGH priority puts
        // this request ahead of normal-priority loads.
        ImageRequest requestProgressiveJpeg = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setProgressiveRenderingEnabled(true)
                .setRequestPriority(Priority.HIGH)
                .build();


        pipelineDraweeControllerBuilder.setImageRequest(requestProgressiveJpeg);
        pipelineDraweeControllerBuilder.setOldController(imageView.getController());
        BaseControllerListener<ImageInfo> controllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);
                // Guarded because imageInfo may be null. The decoded width and height are handed
                // to the photo view's update.
                if (imageInfo != null) {
                    progressView.setVisibility(View.GONE);
                    imageView.update(imageInfo.getWidth(), imageInfo.getHeight());
                }
            }


            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);
                if (imageId == null) {
                    return;
                }
                // Fetch the image info from the server and retry with its URL
                WebServer.getPicturesById(imageId, new WebServer.DataStringFromServeCallBack() {
                    @Override
                    public void onSuccess(String data) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            // The record is read from the "result" object. A parse error is only
                            // printed, and no reload happens.
                            JSONObject resultObj = jsonObject.getJSONObject("result");
                            PostImageJson postImageJson = new PostImageJson();
                            postImageJson.setResultObj(resultObj);
                            final PostImage postImage = postImageJson.toPostImage();
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A non-empty illegal URL takes precedence over the normal
                                    // URL; getUrl is used only when the illegal URL is empty.
                                    if (postImage.getIllegalUrl().equals("")) {
                                        // Reloads through this same method without an imageId,
                                        // so another failure does not repeat the server lookup.
                                        loadProgressivePhoto(activity, imageView, postImage.getUrl(), null, progressView);
                                    } else {
                                        loadProgressivePhoto(activity, imageView, postImage.getIllegalUrl(), null, progressView);
                                    }
                                }
                            });
                            // The record is saved after the reload has been handed to the UI
                            // thread. The save uses the application context from PeroApp rather
                            // than the activity.
                            DBService.getInstance(PeroApp.getPeroAppContext()).insertOrUpdatePostImage(postImage);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String e) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A failed lookup shows its message as a Snackbar anchored on the
                                // image view itself.
                                Snackbar.make(imageView, e, Snackbar.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
            }

            @Override
            public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
                super.onIntermediateImageSet(id, imageInfo);
                // Handled like the final image, so the first partial scan of a progressive JPEG
                // already hides the spinner. update is called again for each later scan.
                if (imageInfo != null) {
                    progressView.setVisibility(View.GONE);
                    imageView.update(imageInfo.getWidth(), imageInfo.getHeight());
                }
            }

            @Override
            public void onIntermediateImageFailed(String id, Throwable throwable) {
                // Intermediate failures are not acted on; only onFailure starts the server lookup.
                super.onIntermediateImageFailed(id, throwable);
            }
        };
        pipelineDraweeControllerBuilder.setControllerListener(controllerListener);
        // Installing the built controller on the view starts the request, with the listener above
        // receiving its events.
        imageView.setController(pipelineDraweeControllerBuilder.build());
    }

    /**
     * Thumbnail variant of the same flow. It decodes at a reduced size, autoplays animations and,
     * on failure, reloads once with the record's thumbnail URL.
     */
    public static void loadThum(final Activity activity, final SimpleDraweeView imageView, String url, final String imageId) {
        PipelineDraweeControllerBuilder pipelineDraweeControllerBuilder = Fresco.newDraweeControllerBuilder();
        // Thumbnails also render progressively at high priority. FULL_FETCH as the lowest
        // permitted level lets the request go to the network when no cache holds the image.
        ImageRequest requestProgressiveJpeg = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setProgressiveRenderingEnabled(true)
                .setRequestPriority(Priority.HIGH)
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                .setResizeOptions(new ResizeOptions(Utils.dpToPx(120.0F, activity.getResources()), Utils.dpToPx(120.0F, activity.getResources())))
                .build();
        pipelineDraweeControllerBuilder.setImageRequest(requestProgressiveJpeg);
        // Animated images start playing as soon as they are set; the caller does not have to start
        // them.
        pipelineDraweeControllerBuilder.setAutoPlayAnimations(true);

        pipelineDraweeControllerBuilder.setOldController(imageView.getController());
        // The success and intermediate hooks only call the base class, so only onFailure adds
        // behavior here. There is no spinner or size update as in loadProgressivePhoto.
        BaseControllerListener<ImageInfo> controllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);
            }


            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);
                // A null id means this is already the retry or there is no record to look up, so
                // the failure stops here.
                if (imageId == null) {
                    return;
                }
                // Fetch the image info from the server and retry with its thumbnail URL
                WebServer.getPicturesById(imageId, new WebServer.DataStringFromServeCallBack() {
                    @Override
                    public void onSuccess(String data) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            // A missing "result" object or bad JSON is printed, and no retry is
                            // made.
                            JSONObject resultObj = jsonObject.getJSONObject("result");
                            PostImageJson postImageJson = new PostImageJson();
                            postImageJson.setResultObj(resultObj);
                            final PostImage postImage = postImageJson.toPostImage();
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Retries with the thumbnail URL from the server record, not
                                    // the URL that failed. It re-enters loadThum without an
                                    // imageId, so a further failure triggers no other lookup.
                                    loadThum(activity, imageView, postImage.getThum(), null);
                                }
                            });
                            // The fetched record is also stored locally, so the local copy carries
                            // the server's current URLs.
                            DBService.getInstance(PeroApp.getPeroAppContext()).insertOrUpdatePostImage(postImage);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String e) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // As in the full-size loader, a failed lookup only shows its
                                // message on the image view.
                                Snackbar.make(imageView, e, Snackbar.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
            }

            @Override
            public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
                super.onIntermediateImageSet(id, imageInfo);
            }

            @Override
            public void onIntermediateImageFailed(String id, Throwable throwable) {
                super.onIntermediateImageFailed(id, throwable);
            }
        };
        pipelineDraweeControllerBuilder.setControllerListener(controllerListener);
        // Installing the controller starts the thumbnail load with the listener attached.
        imageView.setController(pipelineDraweeControllerBuilder.build());
    }
}
