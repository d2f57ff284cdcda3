package cn.jalbenex.pero.common.api;

import cn.jalbenex.pero.PeroApp;
import cn.jalbenex.pero.common.web.WebServer;
import cn.jalbenex.pero.model.greenDao.LocalPost;
import cn.jalbenex.pero.model.greenDao.LocalPostImage;
import cn.jalbenex.pero.model.greenDao.PostImage;
import cn.jalbenex.pero.utils.Utils;

import com.qiniu.android.storage.UploadManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Invite codes and post uploads. The requests go through WebServer's client and its reply
 * handling.
 */
public class InviteApi {

    public interface InviteCallback extends ApiCallback {
    }

    public static final UploadManager uploadManager = WebServer.uploadManager;

    private static final AtomicInteger keyCount = new AtomicInteger();

    /**
     * A storage key for one picture: the pictures of a post are keyed in the same millisecond, so
     * a counter keeps their keys apart.
     */
    public static String generateKey(String path) {
        return Utils.md5(path + System.currentTimeMillis() + keyCount.incrementAndGet()) + ".jpg";
    }

    public static void fetchToken(InviteCallback callback) {
        WebServer.getQiNiuToken(wrap(callback));
    }

    /**
     * Sends the post with its uploaded pictures (each by its storage key) in their saved order.
     */
    public static void submitPost(LocalPost post, InviteCallback callback) {
        List<LocalPostImage> images = post.getLocalPostImages(PeroApp.getPeroAppContext());
        List<PostImage> pictures = new ArrayList<>();
        for (int i = 0; i < images.size(); i++) {
            PostImage picture = new PostImage();
            picture.setUrl(images.get(i).getKey());
            picture.setCanBrowse(Boolean.TRUE.equals(images.get(i).getCanBrowse()));
            pictures.add(picture);
        }
        WebServer.postPosts(Boolean.TRUE.equals(post.getOriginal()), post.getContent(), post.getUserId(),
                post.getPrice() == null ? 0 : post.getPrice(), pictures, wrap(callback));
    }

    /**
     * Applies an invite code received from another user.
     */
    public static void submitInviteCode(String userId, String code, InviteCallback callback) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(WebServer.JSON_TYPE, json.toString());
        Request request = new Request.Builder()
                .url("https://api.service.example/v1/users/" + userId + "/invite_code")
                .post(body)
                .addHeader("current-user-id", WebServer.getUserId())
                .build();
        WebServer.execRequest(request, wrap(callback));
    }

    /**
     * The current user's own code to hand out, in result.promoCode.
     */
    public static void getPromoCode(InviteCallback callback) {
        Request request = new Request.Builder()
                .url("https://api.service.example/v1/users/" + WebServer.getUserId() + "/promo_code")
                .addHeader("current-user-id", WebServer.getUserId())
                .build();
        WebServer.execRequest(request, wrap(callback));
    }

    private static WebServer.DataStringFromServeCallBack wrap(final InviteCallback callback) {
        return new WebServer.DataStringFromServeCallBack() {
            @Override
            public void onSuccess(String data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFailure(String msg) {
                callback.onError(msg, ApiCallback.ApiError.REQUEST_FAILED);
            }
        };
    }
}
