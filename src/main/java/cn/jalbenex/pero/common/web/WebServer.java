/*
 * Wraps the app's HTTP API and its Qiniu storage traffic around one shared OkHttpClient. When the
 * pero.server system property is set, the client's interceptor and the upload configuration's URL
 * converter both redirect requests to that host. Each endpoint method builds a Request and hands
 * it to execRequest, usually tagging it with a current-user-id header from getUserId, which finds
 * the logged-in user by the phone number saved in preferences. execRequest runs the call
 * asynchronously, reads the reply's JSON code field, and reports either the raw body or a
 * localized error message through DataStringFromServeCallBack. Downloads go through
 * execRequestByte instead, which reports raw bytes through DateBytesFromServeCallBack.
 */
package cn.jalbenex.pero.common.web;

import android.util.Log;

import cn.jalbenex.pero.PeroApp;
import cn.jalbenex.pero.common.SPString;
import cn.jalbenex.pero.model.greenDao.DBService;
import cn.jalbenex.pero.model.greenDao.PostImage;
import cn.jalbenex.pero.model.greenDao.User;
import cn.jalbenex.pero.utils.Utils;

import com.qiniu.android.common.Zone;
import com.qiniu.android.http.UrlConverter;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebServer {
    /**
     *    全局加载okhttpclient
     */
    public static OkHttpClient mClient = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            // Rebuilds every request sent through mClient with its URL passed through toServer.
            // Only the URL is replaced on the copied builder, so method, headers and body carry
            // over, and the endpoint methods can keep their fixed host while the property
            // redirects them.
            return chain.proceed(chain.request().newBuilder().url(toServer(chain.request().url().toString())).build());
        }
    }).build();
    /**
     * 服务器设置: 系统属性 pero.server (如 http://127.0.0.1:8080) 设置后, 接口请求和七牛上传都发往这台服务器,
     * 未设置时照旧用代码里写的地址
     */
    public static final String SERVER_SETTING = "pero.server";

    /**
     * Returns the URL unchanged when the property is unset. Otherwise it keeps path, query and
     * fragment and swaps in the property's scheme, host and port. HttpUrl.port gives the scheme's
     * default when the property names no port, so a property without a port sends an https API URL
     * to port 80 over plain http.
     */
    public static String toServer(String url) {
        String server = System.getProperty(SERVER_SETTING);
        if (server == null) {
            return url;
        }
        HttpUrl base = HttpUrl.parse(server);
        return HttpUrl.parse(url).newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build().toString();
    }
    public static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    public static final String TAG = WebServer.class.getSimpleName();

    /**
     * 七牛方案 告诉七牛应该把文件放那里的
     */
    public static final Configuration config = new Configuration.Builder()
            .chunkSize(256 * 1024)  //设置分片上传时每片的大小
            .putThreshhold(512 * 1024)   // 启用分片上传阀值
            .connectTimeout(10)           // 链接超时，单位秒
            .responseTimeout(60)          // 服务器响应超时，单位秒
            .zone(Zone.zone0)        // 设置区域
            .urlConverter(new UrlConverter() {
                // Applies the same toServer rewrite to Qiniu upload URLs, so one property
                // redirects both API calls and uploads.
                @Override
                public String convert(String url) {
                    return toServer(url);
                }
            })
            .build();
    /**
     * Shared uploader built from config. Files over the 512 KiB threshold are sent in 256 KiB
     * chunks, so a 1 MiB file goes up as 4 chunks, while smaller files go in a single request.
     */
    public static final UploadManager uploadManager = new UploadManager(config);
    public DataStringFromServeCallBack mListener;
    /**
     * Queries the database on each call and returns the stored user's id, or an empty string when
     * no user matches the saved phone number. Several builders call it twice per request, once for
     * the header and once for the path or body.
     */
    public static String getUserId(){
        User user=DBService.getInstance(PeroApp.getPeroAppContext()).getUserByPhone(SPString.getUserPhone(PeroApp.getPeroAppContext()));
        String userId="";
        if(user!=null){
            userId=user.getId();
        }
        return userId;
    }
    /**
     * 获取手机验证码
     * @param phoneNumber 手机号码
     * @param getUserAuthListener 回调接口
     */
    public static void getUserAuth(final String phoneNumber, DataStringFromServeCallBack getUserAuthListener){
        // Sent without a current-user-id header. The number is concatenated into the query string
        // exactly as passed, with no URL encoding.
        Request request=new Request.Builder()
                .url("https://api.service.example/v1/users/sms/authorization?phoneNumber="+phoneNumber)
                .build();
        execRequest(request,getUserAuthListener);
    }

    /**
     * 用户登录接口
     * @param phoneNumber
     * @param getUserLoginListener
     */
    public static void getUserLogin(final String phoneNumber, final DataStringFromServeCallBack getUserLoginListener){
        // Also sent without the user header; the callback receives the whole reply body as text.
        Request request=new Request.Builder()
                .url("https://api.service.example/v1/users?phoneNumber="
                        +phoneNumber)
                .build();
        execRequest(request,getUserLoginListener);
    }

    public static void getUserData(final String userId,final DataStringFromServeCallBack getUserListener){
        Request request;
        String currentUserId=getUserId();
        // With no stored user, the header is left out entirely rather than sent empty. The
        // follower, following and post calls below add it unconditionally, even when its value is
        // the empty string.
        if(currentUserId.equals("")){
            request=new Request.Builder()
                    .url("https://api.service.example/v1/users/"+userId)
                    .build();
        }else{
            request=new Request.Builder()
                    .url("https://api.service.example/v1/users/"+userId)
                    .addHeader("current-user-id",currentUserId)
                    .build();
        }
        execRequest(request,getUserListener);
    }

    /**
     * 获取用户的followers
     * @param userId
     * @param getFollowersListener
     */
    public static void getUserFollowers(final String userId,final DataStringFromServeCallBack getFollowersListener){
        String url="https://api.service.example/v1/users/" +
                userId +
                "/followers";
        Request request=new Request.Builder()
                .url(url)
                .addHeader("current-user-id",getUserId())
                .build();
        execRequest(request,getFollowersListener);
    }

    /**
     *  获取用户的following
     * @param userId
     * @param getFollowingsListener
     */
    public static void getUserFollowing(final String userId, final DataStringFromServeCallBack getFollowingsListener){
        String url="https://api.service.example/v1/users/" +
                userId +
                "/followings";
        Request request=new Request.Builder()
                .url(url)
                .addHeader("current-user-id",getUserId())
                .build();
        execRequest(request,getFollowingsListener);
    }

    public static void getNewUserFollowingPosts(long timeStamp,DataStringFromServeCallBack callBack){
        Request request=new Request.Builder()
                .url("https://api.service.example/v1/posts/followings/new?timestamp="+timeStamp)
                .addHeader("current-user-id",getUserId())
                .build();
        execRequest(request,callBack);
    }

    public static void getOldUserFollowingPosts(final long timeStamp,DataStringFromServeCallBack callBack){
        String postUrl="https://api.service.example/v1/posts/followings/old?timestamp="+timeStamp;
        Request request=new Request.Builder()
                .url(postUrl)
                .addHeader("current-user-id",getUserId())
                .build();
        execRequest(request,callBack);
    }
    public static void followAnOldDriver(String oldDriverId,DataStringFromServeCallBack followCallback){
        Request request=new Request.Builder()
                .url("https://api.service.example/v1/users/follow/"+oldDriverId)
                .addHeader("current-user-id",getUserId())
                .post(RequestBody.create(JSON_TYPE, "{}"))
                .build();
        execRequest(request,followCallback);
    }
    public static void unfollowAnOldDriver(String oldDriverId,DataStringFromServeCallBack followCallback){
        Request request=new Request.Builder()
                .url("https://api.service.example/v1/users/unfollow/"+oldDriverId)
                .addHeader("current-user-id",getUserId())
                .post(RequestBody.create(JSON_TYPE, "{}"))
                .build();
        execRequest(request,followCallback);
    }
    /**
     * PUTs only alipay and realName to the given user's path. Android's JSONObject.put with a null
     * value removes the name, so a null field is omitted from the body.
     */
    public static void updateUserAlipay(User user,DataStringFromServeCallBack postUserListener){
        JSONObject userObj=new JSONObject();
        try {
            userObj.put("alipay",user.getAlipay());
            userObj.put("realName",user.getRealName());
        } catch (JSONException e) {
            // If a put throws, the stack trace is printed and the request still goes out with the
            // fields added before it; the other builders below behave the same way.
            e.printStackTrace();
        }
        RequestBody body=RequestBody.create(JSON_TYPE,userObj.toString());
        String url="https://api.service.example/v1/users/"+user.getId();
        Request request=new Request.Builder()
                .url(url)
                .put(body)
                .addHeader("current-user-id",getUserId())
                .build();
        execRequest(request,postUserListener);
    }
    /**
     * 提交资料接口
     * @param user
     * @param postUserListener
     */
    public static void updateUserData(User user,DataStringFromServeCallBack postUserListener){
        JSONObject userObj=new JSONObject();
        try {
            userObj.put("nickname",user.getNickname());
            userObj.put("gender",user.getGender());
            userObj.put("birthday",user.getBirthday());
            userObj.put("motto",user.getMotto());
            userObj.put("alipay",user.getAlipay());
            userObj.put("realName",user.getRealName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body=RequestBody.create(JSON_TYPE,userObj.toString());
        String url="https://api.service.example/v1/users/"+user.getId();
        Request request=new Request.Builder()
                .url(url)
                .put(body)
                .addHeader("current-user-id",getUserId())
                .build();
        execRequest(request,postUserListener);
    }
    /**
     * 提交人物头像
     * @param key
     * @param postUserListener
     */
    public static void updateUserHeadIv(String key,DataStringFromServeCallBack postUserListener){
        JSONObject userObj=new JSONObject();
        try {
            userObj.put("avatarURL",key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body=RequestBody.create(JSON_TYPE,userObj.toString());
        String url="https://api.service.example/v1/users/"+getUserId();
        Request request=new Request.Builder()
                .url(url)
                .put(body)
                .addHeader("current-user-id",getUserId())
                .build();
        execRequest(request,postUserListener);
    }
    /**
     * Fetches an upload token without the user header; the callback gets the whole reply body as
     * text.
     */
    public static void getQiNiuToken(DataStringFromServeCallBack getQiNiuToken){
        Request request=new Request.Builder()
                .url("https://api.service.example/v1/qiniu/upload_token")
                .build();
        execRequest(request,getQiNiuToken);
    }
    /**
     * 费用提交接口
     * @param user 提交用户
     * @param amount 提交金额
     * @param subject 为null时提交空字符串
     * @param description 作为body提交，为null时提交空字符串
     * @param chargeCallback 回调方法
     */
    public static void postCharge(User user,int amount,String subject,String description,DataStringFromServeCallBack chargeCallback){
        JSONObject chargeObject=new JSONObject();
        try {
            if(subject==null){
                chargeObject.put("subject","");
            }else{
                chargeObject.put("subject",subject);
            }
            if(description==null){
                chargeObject.put("body","");
            }else{
                chargeObject.put("body",description);
            }
            chargeObject.put("amount",amount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body=RequestBody.create(JSON_TYPE,chargeObject.toString());
        String url="https://api.service.example/v1/users/"+user.getId()+"/charge";
        Request request=new Request.Builder()
                .url(url)
                .post(body)
                .addHeader("current-user-id",getUserId())
                .build();
        execRequest(request,chargeCallback);
    }
    /**
     *  提交帖子数据 这里表单字段一定要记住一定要与服务器一致相同的
     */
    public static void postPosts(boolean isOriginal,String content, final String userId, int price, List<PostImage> postImages, DataStringFromServeCallBack postCallback){
        JSONObject postObject=new JSONObject();

        JSONArray pictureList=new JSONArray();
        try {
            // postImages must be non-null; an empty list sends an empty pictures array.
            for(int i=0;i<postImages.size();i++){
                JSONObject picture=new JSONObject();
                picture.put("path",postImages.get(i).getUrl());
                // Normalises getCanBrowse to a literal true or false.
                if(postImages.get(i).getCanBrowse()){
                    picture.put("canBrowse",true);
                }else{
                    picture.put("canBrowse",false);
                }
                pictureList.put(picture);
            }
            postObject.put("pictures",pictureList);
            postObject.put("content",content);
            postObject.put("userId",userId);
            postObject.put("price",price);
            postObject.put("original",isOriginal);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body=RequestBody.create(JSON_TYPE,postObject.toString());
        String url="https://api.service.example/v1/posts";
        Request request=new Request.Builder()
                .url(url)
                .post(body)
                .addHeader("current-user-id",userId)
                .build();
       execRequest(request,postCallback);
    }

    public static void getNewPosts(long timestamp,DataStringFromServeCallBack callBack){
        String url="https://api.service.example/v1/posts/new?timestamp="+timestamp;
        Request request=new Request.Builder()
                .url(url)
                .addHeader("current-user-id",getUserId())
                .build();
        execRequest(request,callBack);
    }

    /**
     * limit is sent as given. userId is appended only when non-null, so passing null leaves that
     * filter out of the query.
     */
    public static void getOldPosts(long timestamp,String userId,int limit,DataStringFromServeCallBack callBack){
        String url="https://api.service.example/v1/posts/old?timestamp="+timestamp+
                "&limit="+limit;
        if(userId!=null){
            url=url+"&userId="+userId;
        }
        Request request=new Request.Builder()
                .url(url)
                .addHeader("current-user-id",getUserId())
                .build();
        execRequest(request,callBack);
    }

    /**
     * Builds the same query as getOldPosts, but always appends userId and takes its arguments in a
     * different order: timestamp, limit, userId.
     */
    public static void getOldPostsById(long timestamp,int limit,String userId, DataStringFromServeCallBack callBack){
        String url="https://api.service.example/v1/posts/old?timestamp="+timestamp+"&limit="+limit+"&userId="+userId;
        Request request=new Request.Builder().url(url).addHeader("current-user-id",getUserId()).build();
        execRequest(request,callBack);
    }

    public static void buyPost(final String postId,DataStringFromServeCallBack callBack){
        String url="https://api.service.example/v1/posts/"+postId+"/buy";
        // Logs the URL at error level before each purchase request.
        Log.e(TAG,"url: "+url);
        JSONObject json = new JSONObject();
        try {
            // The buyer id is sent both in the body and in the header.
            json.put("userId",getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body=RequestBody.create(JSON_TYPE,json.toString());
        Request request=new Request.Builder()
                .url(url)
                .addHeader("current-user-id",getUserId())
                .post(body)
                .build();
        execRequest(request,callBack);
    }

    /**
     * Same body and header as buyPost, sent to the star path.
     */
    public static void starPost(final String postId,DataStringFromServeCallBack callBack){
        String url="https://api.service.example/v1/posts/"+postId+"/star";
        JSONObject json = new JSONObject();
        try {
            json.put("userId",getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body=RequestBody.create(JSON_TYPE,json.toString());
        Request request=new Request.Builder()
                .url(url)
                .addHeader("current-user-id",getUserId())
                .post(body)
                .build();
        execRequest(request,callBack);
    }

    /**
     * Same body and header as starPost, sent to the unstar path.
     */
    public static void unStarPost(final String postId,DataStringFromServeCallBack callBack){
        String url="https://api.service.example/v1/posts/"+postId+"/unstar";
        JSONObject json = new JSONObject();
        try {
            json.put("userId",getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body=RequestBody.create(JSON_TYPE,json.toString());
        Request request=new Request.Builder()
                .url(url)
                .addHeader("current-user-id",getUserId())
                .post(body)
                .build();
        execRequest(request,callBack);
    }

    public static void getPicturesById(String id, DataStringFromServeCallBack callBack){
        String url="https://api.service.example/v1/pictures/"+id;
        Request request=new Request.Builder().url(url)
                .addHeader("current-user-id",getUserId())
                .build();
        execRequest(request,callBack);
    }

    public static void getOldPictures(long timestamp,DataStringFromServeCallBack callBack){
        // The userId query value always comes from getUserId, so this lists pictures for the
        // stored user; with no stored user the query reads userId= followed directly by
        // &timestamp.
        String url="https://api.service.example/v1/pictures/old?userId="+getUserId()+"&timestamp="+timestamp;
        Request request=new Request.Builder()
                .url(url)
                .addHeader("current-user-id",getUserId())
                .build();
        execRequest(request,callBack);
    }
    public static void getNewPictures(long timestamp,DataStringFromServeCallBack callBack){
        String url="https://api.service.example/v1/pictures/new?userId="+getUserId()+"&timestamp="+timestamp;
        Request request=new Request.Builder().url(url)
                .addHeader("current-user-id",getUserId())
                .build();
        execRequest(request,callBack);
    }
    /**
     * Same shape as unStarPost, but against a picture id.
     */
    public static void unstarPictures(String picId ,DataStringFromServeCallBack callBack){

        String url="https://api.service.example/v1/pictures/"+picId+"/unstar";
        JSONObject json = new JSONObject();
        try {
            json.put("userId",getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body=RequestBody.create(JSON_TYPE,json.toString());
        Request request=new Request.Builder().url(url).
                post(body).
                addHeader("current-user-id",getUserId()).
                build();
        execRequest(request,callBack);
    }

    /**
     * The path and header both name the stored user; the amount is sent as the int given.
     */
    public static void withdrawUserMoney(int amount,DataStringFromServeCallBack callBack){
        String url="https://api.service.example/v1/users/"+getUserId()+"/withdraw";
        JSONObject json = new JSONObject();
        try {
            json.put("amount",amount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body=RequestBody.create(JSON_TYPE,json.toString());
        Request request=new Request.Builder().url(url).
                post(body).
                addHeader("current-user-id",getUserId()).
                build();
        execRequest(request,callBack);
    }

    /**
     * 获取帖子的评论
     * @param postId
     * @param callBack
     */
    public static void getComments(String postId,DataStringFromServeCallBack callBack){
        String url="https://api.service.example/v1/posts/"+postId+"/comments";
        Request request=new Request.Builder()
                .url(url)
                .addHeader("current-user-id",getUserId())
                .build();
        execRequest(request,callBack);
    }

    /**
     * 提交评论
     * @param postId
     * @param content 评论内容
     * @param callBack
     */
    public static void postComment(String postId,String content,DataStringFromServeCallBack callBack){
        // Same path as getComments, but this POSTs the content with the stored user's id.
        String url="https://api.service.example/v1/posts/"+postId+"/comments";
        JSONObject json = new JSONObject();
        try {
            json.put("content",content);
            json.put("userId",getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body=RequestBody.create(JSON_TYPE,json.toString());
        Request request=new Request.Builder()
                .url(url)
                .addHeader("current-user-id",getUserId())
                .post(body)
                .build();
        execRequest(request,callBack);
    }
    /**
     *  执行request
     * @param request
     */
    public static void execRequest(Request request,final DataStringFromServeCallBack getDataFromServeListener){
        Call call=mClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG,"e: "+e);
                // Connection errors, timeouts and cancellations arrive here, carrying only the
                // exception's localized message.
                getDataFromServeListener.onFailure(e.getLocalizedMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reads the whole body as text once and reuses that string for both parsing and
                // delivery. The HTTP status is not consulted: a reply is judged only by its JSON
                // code field, and a non-JSON error page lands in the INVALID_JSON branch.
                String data=response.body().string();
                try {
                    // Throws JSONException when the body is not a JSON object or has no
                    // int-compatible code field, which sends it to the catch block below.
                    int code=new JSONObject(data).getInt("code");
                    if(code!=PeroServeCode.Status.SUCCESS.getStatusCode()){
                        // For example, a reply with code 115 reports the USER_NAME_TAKEN string.
                        // An unlisted code such as 500 resolves to SUCCESS and reports the
                        // pero_error_unknow string.
                        getDataFromServeListener.onFailure(PeroApp.getPeroAppContext().getResources().getString(PeroServeCode.dispatchCodeInfo(code).getErrorMsg()));
                        // Returning here means a response reaches only one of the two listener
                        // methods.
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    getDataFromServeListener.onFailure(PeroApp.getPeroAppContext().getResources().getString(PeroServeCode.Status.INVALID_JSON.getErrorMsg()));
                    return;
                }
                // Only a reply whose code is 200 gets here, and the listener receives the entire
                // body, code field included, to parse itself.
                getDataFromServeListener.onSuccess(data);
            }
        });
    }


    /**
     * Listener for execRequest; at most one method is called per request, on an OkHttp worker
     * thread.
     */
    public interface DataStringFromServeCallBack{
        void onSuccess(String data);

        void onFailure(String msg);
    }


    /**
     * 这里是从七牛里获取图片格式
     * @param key
     * @param time
     * @param token
     * @param qiNiuCallback
     */
    public static final void DownloadFileFromQiNiu(String key,Long time,String token,DateBytesFromServeCallBack qiNiuCallback){
        String url="http://cdn.service.example/"+key+"?e="+time+
                "&token="+token;
        Request request=new Request.Builder()
                .url(url)
                .build();
        execRequestByte(request,qiNiuCallback);
    }
    /**
     * Fetches bytes from a complete URL supplied by the caller, still subject to the toServer
     * rewrite.
     */
    public static final void DownloadFileFromQiNiu(String url,DateBytesFromServeCallBack callBack){
        Request request=new Request.Builder()
                .url(url).build();
        execRequestByte(request,callBack);
    }

    /**
     * 直接执行返回Bytes的callback
     * @param request
     * @param getDataFromServeListener
     */
    private static void execRequestByte(Request request, final DateBytesFromServeCallBack getDataFromServeListener){
        Call call=mClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                getDataFromServeListener.onFailure(e.getLocalizedMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    // Closes the unread body so the connection is released back to OkHttp's pool.
                    response.body().close();
                    getDataFromServeListener.onFailure(response.code() + " " + response.message());
                    return;
                }
                // bytes() reads the whole body into one array and closes it.
                getDataFromServeListener.onSuccess(response.body().bytes());
            }
        });
    }
    /**
     * Byte counterpart of DataStringFromServeCallBack, used by execRequestByte with the same
     * at-most-one-call rule.
     */
    public interface DateBytesFromServeCallBack{
        void onSuccess(byte[] data);

        void onFailure(String msg);
    }

    /**
     * 创建七牛的图片定义名称
     * @return 当前时间md5之后加上.jpg后缀
     */
    public static final String createQiNiuUniqueKey(){
        return Utils.md5(""+System.currentTimeMillis())+".jpg";
    }
}
