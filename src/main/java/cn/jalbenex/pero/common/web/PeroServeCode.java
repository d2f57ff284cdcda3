/*
 * Maps the numeric result codes found in the server's JSON replies to Status constants, each
 * carrying the Android string resource used to describe it. WebServer.execRequest reads a reply's
 * code, resolves it through dispatchCodeInfo when it is not 200, and turns the constant's resource
 * id into the text it passes to onFailure.
 */
package cn.jalbenex.pero.common.web;

import android.support.annotation.StringRes;

import cn.jalbenex.pero.R;

public class PeroServeCode {
    /**
     * Each constant pairs a server result code with a string resource id. Codes 101 to 118 are
     * failures, and 200 is the only value execRequest treats as success.
     */
    public enum Status {
        INTERNAL_SERVER(101,R.string.pero_error_error_internal_server),//内部错误
        CONNECTION_FAILED(102,R.string.pero_error_connection_failed),//发送请求失败
        NOT_FOUND(103,R.string.pero_error_not_found),//404 请求失败
        INVALID_JSON(104,R.string.pero_error_invalida_json),//无效的json格式
        INCORRECT_TYPE(105,R.string.pero_error_incorrect_type),//无效的参数格式
        INVALID_TOKEN(106,R.string.pero_error_invalid_token),//无效的TOKEN
        LACK_OF_COINS(107,R.string.pero_error_lack_of_coins),//余额不足
        OPERATION_FORBIDDEN(108,R.string.pero_error_operation_forbidden),//操作禁止
        TIME_OUT(109,R.string.pero_error_time_out),//验证码过期
        INVALID_PHONE_NUMBER(110,R.string.pero_error_invalid_phone_number),//无效的手机号
        VALIDATION_ERROR(111,R.string.pero_error_validation_error),//验证失败
        DID_NOT_BUY(112,R.string.pero_error_did_not_buy),//没有购买
        INVALID_IMAGE_DATA(113,R.string.pero_error_invalid_image_data),//上传图片错误
        USER_NAME_MISSING(114,R.string.pero_error_username_missing),
        USER_NAME_TAKEN(115,R.string.pero_error_username_taken),
        PHONE_NUMBER_TAKEN(116,R.string.pero_error_phone_number_taken),
        INVALID_PARAMETER(117,R.string.pero_error_invalid_parameter),
        ALIPAY_MISSING(118,R.string.pero_error_alipay_missing),//未设置支付宝
        /**
         * SUCCESS is also the fallback of dispatchCodeInfo, so its resource, pero_error_unknow, is
         * the message shown for any code the enum does not list. execRequest dispatches only when
         * the code differs from 200, so it never looks up this message for a real success.
         */
        SUCCESS(200,R.string.pero_error_unknow),;

        private int statusCode;
        /**
         * Holds a resource id, not text. Callers resolve it with Resources.getString, as
         * execRequest does.
         */
        private int errorMsg;
        Status(int status,@StringRes int errorMsg){
            this.statusCode=status;
            this.errorMsg=errorMsg;
        }

        public int getStatusCode() {
            return statusCode;
        }
        public int getErrorMsg() {
            return errorMsg;
        }
    }

    /**
     * Compares the code with each constant in turn and returns the first match; for example, 107
     * yields LACK_OF_COINS. The codes are distinct, so the order of the checks, which differs from
     * the enum order for DID_NOT_BUY, does not change the result. Any other code, such as 0 or
     * 500, falls through to SUCCESS. A new constant must also be added to this chain, or this
     * method will never return it.
     */
    public static Status dispatchCodeInfo(int code){
       return
               Status.INTERNAL_SERVER.getStatusCode()==code ? Status.INTERNAL_SERVER:
                   Status.CONNECTION_FAILED.getStatusCode()==code ? Status.CONNECTION_FAILED:
                           Status.NOT_FOUND.getStatusCode()==code ? Status.NOT_FOUND:
                                   Status.INVALID_JSON.getStatusCode()==code ? Status.INVALID_JSON:
                                           Status.INCORRECT_TYPE.getStatusCode()==code ? Status.INCORRECT_TYPE:
                                                   Status.INVALID_TOKEN.getStatusCode()==code ? Status.INVALID_TOKEN:
                                                           Status.LACK_OF_COINS.getStatusCode()==code ? Status.LACK_OF_COINS:
                                                                   Status.OPERATION_FORBIDDEN.getStatusCode()==code ? Status.OPERATION_FORBIDDEN:
                                                                           Status.TIME_OUT.getStatusCode()==code ? Status.TIME_OUT:
                                                                                   Status.INVALID_PHONE_NUMBER.getStatusCode()==code ? Status.INVALID_PHONE_NUMBER:
                                                                                           Status.VALIDATION_ERROR.getStatusCode()==code? Status.VALIDATION_ERROR:
                                                                                                   Status.INVALID_IMAGE_DATA.getStatusCode()==code ? Status.INVALID_IMAGE_DATA:
                                                                                                           Status.USER_NAME_MISSING.getStatusCode()==code ? Status.USER_NAME_MISSING:
                                                                                                                   Status.USER_NAME_TAKEN.getStatusCode()==code ? Status.USER_NAME_TAKEN:
                                                                                                                           Status.PHONE_NUMBER_TAKEN.getStatusCode()==code ? Status.PHONE_NUMBER_TAKEN:
                                                                                                                                   Status.INVALID_PARAMETER.getStatusCode()==code ? Status.INVALID_PARAMETER:
                                                                                                                                           Status.DID_NOT_BUY.getStatusCode()==code ? Status.DID_NOT_BUY:
                                                                                                                                                   Status.ALIPAY_MISSING.getStatusCode()==code ? Status.ALIPAY_MISSING:
                                                                                                                                                           Status.SUCCESS;
    }

}
