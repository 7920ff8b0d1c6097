/*
 * Shared constants: an intent extra key and four distinct int codes that let a returned result or
 * permission callback be matched to its request.
 */
package com.dorritor.pharmacy.base;

public class Constant {

    public static final String INTENT_EXTRA_KEY_QR_SCAN = "qr_scan_result"; // 扫描二维码/条形码所获取数据
    public static final int REQ_QR_CODE = 11002;                            // 扫描二维码/条形码返回码
    public static final int REQ_PERM_CAMERA = 11003;                        // 系统相机返回码
    public static final int REQ_PERM_EXTERNAL_STORAGE = 11004;               // 系统读写存储空间返回码
    public static final int PERMISSION_GRANTED = 12004;                      // 成功授权

}
