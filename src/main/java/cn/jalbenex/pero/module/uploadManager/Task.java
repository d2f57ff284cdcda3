/*
 * Uploads every image of one LocalPost that is not yet marked uploaded (status 2) and reports
 * progress through UploadCallback. startUpload marks the post as uploading and saves it.
 * prepareUpload picks the pending images and fetches a token. uploadAll starts one put per image
 * at once. Each image's status and key are saved through DaoManager as its callbacks arrive.
 * notifyCallback counts the successes and chooses onAllUploaded or onImageUploaded by re-reading
 * the post's images. The Task is Parcelable so it can travel in an Intent, but its context is not
 * parcelled.
 */
package cn.jalbenex.pero.module.uploadManager;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import cn.jalbenex.pero.common.api.ApiCallback;
import cn.jalbenex.pero.common.api.InviteApi;
import cn.jalbenex.pero.model.entity.UploadToken;
import cn.jalbenex.pero.model.greenDao.DaoManager;
import cn.jalbenex.pero.model.greenDao.LocalPost;
import cn.jalbenex.pero.model.greenDao.LocalPostImage;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Task implements Parcelable {

    private static String TAG = Task.class.getSimpleName();

    /**
     * Not written to the parcel, so a Task rebuilt by the Parcel constructor has a null context.
     */
    private Context context;
    /**
     * Set to 1 by startUpload; otherwise it keeps the value given to the constructor or read from
     * the parcel.
     */
    public int status = 0;
    /**
     * Set by prepareUpload to the number of images already uploaded, then incremented once per
     * success. With 5 images of which 2 are already uploaded it starts at 2 and reaches 5 if all 3
     * uploads succeed.
     */
    public int uploadedCount = 0;
    public LocalPost post;
    public List<LocalPostImage> images = new ArrayList<>();
    /**
     * Counts successes seen by notifyCallback on this Task. prepareUpload does not reset it, so it
     * keeps counting across repeated runs.
     */
    private int callbackCount = 0;

    public Task(Context context,int status,LocalPost post) {
        this.context = context;
        this.status = status;
        this.post = post;
        // The working list that prepareUpload filters; it is fetched once, at construction.
        images = post.getLocalPostImages(this.context);
    }

    /**
     * Reads the fields in the same order writeToParcel writes them: status, uploadedCount, post,
     * images.
     */
    protected Task(Parcel in) {
        status = in.readInt();
        uploadedCount = in.readInt();
        post = in.readParcelable(LocalPost.class.getClassLoader());
        images = in.createTypedArrayList(LocalPostImage.CREATOR);
    }

    /**
     * Synchronized on the Task, so completions that arrive together each get a distinct count.
     * isAllUploaded re-reads the post's images instead of using the in-memory list, so the choice
     * rests on what has been saved.
     */
    private synchronized void notifyCallback(UploadCallback callback,LocalPostImage image){
        callbackCount++;
        Log.e(TAG,"upload call back count: " + callbackCount);
        if(isAllUploaded()){
            callback.onAllUploaded(image,callbackCount);
        }else{
            callback.onImageUploaded(image,callbackCount);
        }
    }

    /**
     * Puts the file at the image's local path under the key InviteApi.generateKey derives from
     * that path. A successful response reports the server key; any other response reports the
     * error text and the path. The progress handler passes the percent on unchanged.
     */
    public void uploadImage(final LocalPostImage image,String token,final ImageUploadListener listener){
        Log.e(TAG,"path: " + image.getLocalPath());
        InviteApi.uploadManager.put(image.getLocalPath(), InviteApi.generateKey(image.getLocalPath()), token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo responseInfo, JSONObject jsonObject) {
                if(responseInfo.isOK()){
                        listener.onSuccess(key);
                }else{
                    listener.onFailure(responseInfo.error,image.getLocalPath());
                }

            }
        }, new UploadOptions(null,null,false,new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                listener.onProgress(percent);
            }
        },null));
    }


    /**
     * The post's status is saved as 1 before any network call, so the stored post reads as
     * uploading even if the token request then fails.
     */
    public void startUpload(final UploadCallback callback){
        status = 1;
        post.setPostStatus(1);
        DaoManager.getInstance(context).savePost(post);
        prepareUpload(callback);
    }

    /**
     * Builds an UploadToken from the raw response data and hands on only its token string; API
     * errors pass just the message on.
     */
    public void requestToken(final TokenCallback callback){
        InviteApi.fetchToken(new InviteApi.InviteCallback() {
            @Override
            public void onSuccess(String data) {
                UploadToken token = new UploadToken(data);
                callback.onTokenReady(token.getToken());
            }

            @Override
            public void onError(String errorMsg, ApiCallback.ApiError errorCode) {
                callback.onTokenError(errorMsg);
            }
        });
    }

    /**
     * Starts every upload in the loop without waiting, so listener calls for different images can
     * arrive in any order. index is a position in the list passed in (the pending list from
     * prepareUpload), not in the Task's images field.
     */
    public void uploadAll(final List<LocalPostImage> images,String token,final UploadCallback callback){
        for (int i = 0;i < images.size();i++){
            final LocalPostImage image = images.get(i);
            final int index = i;
            uploadImage(images.get(i), token, new ImageUploadListener() {
                @Override
                public void onSuccess(String key) {
                    image.setId(images.get(index).getId());
                    image.setCanBrowse(images.get(index).getCanBrowse());
                    // Key and status 2 are saved before notifyCallback, whose isAllUploaded check
                    // re-reads the post's images.
                    image.setKey(key);
                    image.setUploadStatus(2);
                    DaoManager.getInstance(context).saveImage(image);
                    uploadedCount++;
                    notifyCallback(callback,image);
                }

                @Override
                public void onProgress(double percent) {
                    // Progress fires many times per upload, so status 1 is saved only on the first
                    // call.
                    if(image.getUploadStatus() != 1){
                        image.setUploadStatus(1);
                        DaoManager.getInstance(context).saveImage(image);
                    }
                    callback.onImageProgress(image,index);
                }

                @Override
                public void onFailure(String errorMsg, String path) {
                    // A failure is saved as status 3 but neither increments uploadedCount nor
                    // calls notifyCallback, so onAllUploaded cannot fire in a run where any image
                    // fails.
                    image.setUploadStatus(3);
                    DaoManager.getInstance(context).saveImage(image);
                    callback.onImageFailed(errorMsg,image,index);
                }
            });
        }
    }

    /**
     * Returns true for a post with no images, since the loop never finds a status other than 2.
     */
    public boolean isAllUploaded(){
        List<LocalPostImage> images = post.getLocalPostImages(context);
        for (int i = 0;i < images.size();i++){
            if(images.get(i).getUploadStatus() != 2){
                return false;
            }
        }
        return true;
    }


    /**
     * Collects the images whose status is not 2; only those are uploaded. With nothing pending it
     * reports onAllUploaded(null, 0) right away and requests no token.
     */
    public void prepareUpload(final UploadCallback callback){
        final List<LocalPostImage> pending = new ArrayList<>();
        for(int i = 0;i < images.size();i++){
            if(images.get(i).getUploadStatus() != 2){
                pending.add(images.get(i));
            }
        }
        // For example, with 4 images of which 1 is uploaded, 3 are pending and uploadedCount
        // becomes 1.
        uploadedCount = images.size() - pending.size();
        if(pending.size() == 0){
            callback.onAllUploaded(null,0);
        }else {
            requestToken(new TokenCallback() {
                @Override
                public void onTokenReady(String token) {
                    uploadAll(pending,token,callback);
                }

                @Override
                public void onTokenError(String errorMsg) {
                    callback.onError(errorMsg);
                }
            });
        }
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor; the context is left out.
        dest.writeInt(status);
        dest.writeInt(uploadedCount);
        dest.writeParcelable(post, 0);
        dest.writeTypedList(images);
    }

    public static final Creator<Task> CREATOR = new Creator<Task>() {
        @Override
        public Task createFromParcel(Parcel in) {
            return new Task(in);
        }

        @Override
        public Task[] newArray(int size) {
            return new Task[size];
        }
    };

    /**
     * Result of requestToken; exactly one method is called per request.
     */
    public interface TokenCallback{
        void onTokenReady(String token);
        void onTokenError(String errorMsg);
    }

    public interface ImageUploadListener{
        void onProgress(double percent);
        void onSuccess(String key);
        void onFailure(String errorMsg, String path);
    }

    /**
     * The count argument differs by method: onAllUploaded and onImageUploaded get callbackCount,
     * onImageProgress and onImageFailed get the image's index in the pending list, and the empty
     * case passes 0.
     */
    public interface UploadCallback{
        void onError(String errorMsg);
        void onAllUploaded(LocalPostImage image,int count);
        void onImageUploaded(LocalPostImage image,int count);
        void onImageProgress(LocalPostImage image,int count);
        void onImageFailed(String errorMsg,LocalPostImage image,int count);
    }



}
