package cn.jalbenex.pero.common.api;

/**
 * The answer to one request. Both methods are called on the network thread.
 */
public interface ApiCallback {

    /**
     * @param response the whole reply, {"code":200,"result":...}
     */
    void onSuccess(String response);

    /**
     * @param errorMsg the message to show the user
     */
    void onError(String errorMsg, ApiError error);

    enum ApiError {
        /**
         * The request did not go through, or the server answered with a code other than 200;
         * errorMsg says which.
         */
        REQUEST_FAILED
    }
}
