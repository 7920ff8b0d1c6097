/*
 * Keeps per-user and per-device strings in local key-value storage behind one shared instance.
 * Each save method writes its value under a fixed key, and the matching get method reads it back,
 * both through SpUtils with the context given to the latest getInstance call. That context lives
 * in a static field shared by all callers, so getInstance must run with a usable context before
 * any save, get or clear. clear wipes the store but writes two saved entries back.
 */
package com.dorritor.pharmacy.util;

import android.content.Context;

public class User {
    /**
     * Each constant below is the storage key for one save/get pair. The strings, not the field
     * names, are what is stored, so changing a string leaves values saved under the old key
     * unreachable.
     */
    private static final String One = "one";
    private static final String Amount = "amount";
    /**
     * Same string as WxConstant.RAW_DATA.
     */
    private static final String Rawdata = "rawdata";
    private static final String ParentCatId = "parentcatid";
    private static final String Name = "name";
    private static final String ProductId = "productId";
    private static final String XieYi = "xieyi";
    /**
     * The key string is "gengixn" as written here, and values already stored are read back only
     * while this exact string stays.
     */
    private static final String GengXin = "gengixn";
    private static final String UserType = "usertype";
    private static final String LevelId = "levelId";
    private static final String LevelName = "levelName";
    private static final String AlipayNumber = "alipayNumber";
    private static final String AlipayName = "alipayName";
    private static final String AuthInfo = "authInfo";
    private static final String TotalPrice = "totalPrice";
    private static final String AppId = "appId";
    private static final String HasRefundPermission = "hasRefundPermission";
    private static final String MerchantName = "merchantName";
    private static final String Role = "role";
    private static final String StoreId = "storeId";
    private static final String StoreName = "storeName";
    private static final String DevrceSN = "devrceSN";
    private static final String Type = "type";
    private static final String ImageUrl = "imageurl";
    private static final String ContactPhone = "contactphone";
    private static final String Version = "version";
    private static final String TrueName = "truename";
    private static final String Phone = "phone";
    private static final String State = "state";
    private static final String Token = "token";
    /**
     * Set on every getInstance call and read by every accessor. The last caller's context wins,
     * and the field stays null until getInstance is first called.
     */
    private static Context mContext;
    /**
     * Created eagerly when the class loads, so getInstance always returns this same object, and
     * the private constructor keeps others from being made.
     */
    private static User instance = new User();

    //  constructor
    private User() {
    }

    /**
     * Setters like this one pass the value straight to SpUtils with no check, so a null or empty
     * string is handed on as is.
     */
    public void saveAlipayName(String content) {
        SpUtils.getInstance(mContext).setString(AlipayName, content);
    }

    /**
     * Getters return whatever SpUtils.getString yields for the key, so what comes back for a key
     * never saved depends on SpUtils.
     */
    public String getAlipayName() {
        return SpUtils.getInstance(mContext).getString(AlipayName);
    }

    public void saveAlipayNumber(String content) {
        SpUtils.getInstance(mContext).setString(AlipayNumber, content);
    }

    public String getAlipayNumber() {
        return SpUtils.getInstance(mContext).getString(AlipayNumber);
    }

    public void saveLevelName(String content) {
        SpUtils.getInstance(mContext).setString(LevelName, content);
    }

    public String getLevelName() {
        return SpUtils.getInstance(mContext).getString(LevelName);
    }

    public void saveLevelId(String content) {
        SpUtils.getInstance(mContext).setString(LevelId, content);
    }

    public String getLevelId() {
        return SpUtils.getInstance(mContext).getString(LevelId);
    }

    public void saveUserType(String content) {
        SpUtils.getInstance(mContext).setString(UserType, content);
    }

    public String getUserType() {
        return SpUtils.getInstance(mContext).getString(UserType);
    }

    /**
     * The XieYi value is one of the two entries that clear puts back.
     */
    public void saveXieYi(String content) {
        SpUtils.getInstance(mContext).setString(XieYi, content);
    }

    public String getXieYi() {
        return SpUtils.getInstance(mContext).getString(XieYi);
    }

    public void saveGengXin(String content) {
        SpUtils.getInstance(mContext).setString(GengXin, content);
    }

    public String getGengXin() {
        return SpUtils.getInstance(mContext).getString(GengXin);
    }

    public void saveProductId(String content) {
        SpUtils.getInstance(mContext).setString(ProductId, content);
    }

    public String getProductId() {
        return SpUtils.getInstance(mContext).getString(ProductId);
    }

    public void saveName(String content) {
        SpUtils.getInstance(mContext).setString(Name, content);
    }

    public String getName() {
        return SpUtils.getInstance(mContext).getString(Name);
    }

    public void saveParentCatId(String content) {
        SpUtils.getInstance(mContext).setString(ParentCatId, content);
    }

    public String getParentCatId() {
        return SpUtils.getInstance(mContext).getString(ParentCatId);
    }

    public void saveOne(String content) {
        SpUtils.getInstance(mContext).setString(One, content);
    }

    public String getOne() {
        return SpUtils.getInstance(mContext).getString(One);
    }

    public void saveAmount(String content) {
        SpUtils.getInstance(mContext).setString(Amount, content);
    }

    public String getAmount() {
        return SpUtils.getInstance(mContext).getString(Amount);
    }

    public void saveRawdata(String content) {
        SpUtils.getInstance(mContext).setString(Rawdata, content);
    }

    public String getRawdata() {
        return SpUtils.getInstance(mContext).getString(Rawdata);
    }

    public void saveAppId(String content) {
        SpUtils.getInstance(mContext).setString(AppId, content);
    }

    public String getAppId() {
        return SpUtils.getInstance(mContext).getString(AppId);
    }

    public void saveTotalPrice(String content) {
        SpUtils.getInstance(mContext).setString(TotalPrice, content);
    }

    public String getTotalPrice() {
        return SpUtils.getInstance(mContext).getString(TotalPrice);
    }

    public void saveAuthInfo(String content) {
        SpUtils.getInstance(mContext).setString(AuthInfo, content);
    }

    public String getAuthInfo() {
        return SpUtils.getInstance(mContext).getString(AuthInfo);
    }

    /**
     * The permission flag is kept as text, not a boolean, so callers compare the stored string
     * themselves.
     */
    public void saveHasRefundPermission(String content) {
        SpUtils.getInstance(mContext).setString(HasRefundPermission, content);
    }

    public String getHasRefundPermission() {
        return SpUtils.getInstance(mContext).getString(HasRefundPermission);
    }

    public void saveStoreId(String content) {
        SpUtils.getInstance(mContext).setString(StoreId, content);
    }

    public String getStoreId() {
        return SpUtils.getInstance(mContext).getString(StoreId);
    }

    public void saveDevrceSN(String content) {
        SpUtils.getInstance(mContext).setString(DevrceSN, content);
    }

    public String getDevrceSN() {
        return SpUtils.getInstance(mContext).getString(DevrceSN);
    }

    public void saveRole(String content) {
        SpUtils.getInstance(mContext).setString(Role, content);
    }

    public String getRole() {
        return SpUtils.getInstance(mContext).getString(Role);
    }

    public void saveType(String content) {
        SpUtils.getInstance(mContext).setString(Type, content);
    }

    public String getType() {
        return SpUtils.getInstance(mContext).getString(Type);
    }

    public void saveStoreName(String content) {
        SpUtils.getInstance(mContext).setString(StoreName, content);
    }

    public String getStoreName() {
        return SpUtils.getInstance(mContext).getString(StoreName);
    }

    public void saveMerchantName(String content) {
        SpUtils.getInstance(mContext).setString(MerchantName, content);
    }
    public String getMerchantName() {
        return SpUtils.getInstance(mContext).getString(MerchantName);
    }


    public void savePhone(String content) {
        SpUtils.getInstance(mContext).setString(Phone, content);
    }

    public String getPhone() {
        return SpUtils.getInstance(mContext).getString(Phone);
    }


    public void saveTrueName(String name) {
        SpUtils.getInstance(mContext).setString(TrueName, name);
    }

    public String getTrueName() {
        return SpUtils.getInstance(mContext).getString(TrueName);
    }

    public void saveContactPhone(String content) {
        SpUtils.getInstance(mContext).setString(ContactPhone, content);
    }

    public String getContactPhone() {
        return SpUtils.getInstance(mContext).getString(ContactPhone);
    }

    public void saveVersion(String content) {
        SpUtils.getInstance(mContext).setString(Version, content);
    }

    public String getVersion() {
        return SpUtils.getInstance(mContext).getString(Version);
    }

    public void saveImageUrl(String image) {
        SpUtils.getInstance(mContext).setString(ImageUrl, image);
    }

    public String getImageUrl() {
        return SpUtils.getInstance(mContext).getString(ImageUrl);
    }

    /**
     * The token goes to the same store as the profile fields, so clear removes it along with them.
     */
    public void saveToken(String token) {
        SpUtils.getInstance(mContext).setString(Token, token);
    }

    public String getToken() {
        return SpUtils.getInstance(mContext).getString(Token);
    }

    /**
     * State, like every other field here except Type and XieYi, is dropped by clear.
     */
    public void saveState(String state) {
        SpUtils.getInstance(mContext).setString(State, state);
    }

    public String getState() {
        return SpUtils.getInstance(mContext).getString(State);
    }

    /**
     * Drops the stored user and session fields. The device Type (LaunchActivity stores it on each
     * start, and the login routes by it) and the accepted consent stay.
     */
    public void clear() {
        // Both values are read before the wipe, since the editor's clear removes every key in that
        // store, these two included.
        String type = getType();
        String xieYi = getXieYi();
        // On commit, the editor applies clear before the puts regardless of chain order, so the
        // two values survive. commit writes synchronously and its boolean result is ignored. If
        // either value read back is null, putString with null removes that key instead of keeping
        // it.
        SpUtils.getInstance(mContext).getSp().edit().clear().putString(Type, type).putString(XieYi, xieYi).commit();
    }


    /**
     * Replaces the shared context on each call, then returns the single instance. Passing an
     * Activity keeps that Activity referenced in the static field until another call replaces it.
     */
    public static User getInstance(Context context) {
        mContext = context;
        return instance;
    }
}
