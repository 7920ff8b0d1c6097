/*
 * Groups fixed string constants, each naming one field of WeChat payment data such as the merchant
 * id, openid and return code.
 */
package com.dorritor.pharmacy.util;

public class WxConstant {

    public static final String FACE_CODE = "face_code";
    // app id
    public static final String APP_ID = "APPID";
    // MCHID  商户号
    public static final String MCH_ID = "mch_id";
    // MCHKEYID   商户密钥
    public static final String MCH_KEY_ID = "mch_key_id";
    /**
     * SUB_OPEN_ID is a separate key from OPEN_ID below, and the two strings differ only by the
     * sub_ prefix.
     */
    public static final String SUB_OPEN_ID = "sub_openid";

    // OPENID
    public static final String OPEN_ID = "openid";
    // RAW DATA
    public static final String RAW_DATA = "rawdata";

    // 返回是否成功
    public static final String RETURN_CODE = "return_code";

    // 返回失败原因
    public static final String RETURN_MSG = "return_msg";

}
