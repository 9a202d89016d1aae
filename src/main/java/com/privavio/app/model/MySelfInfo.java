/*
 * Keeps the signed-in user as one process-wide instance whose fields mirror a private
 * SharedPreferences file. Setters change only memory. writeToCache copies the profile fields to
 * storage. getCache copies every stored key back, overwriting memory. Signing out fully needs both
 * loginOut for memory and clearCache for storage; either one alone leaves the user in the other
 * place.
 */
package com.privavio.app.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 当前登录用户。Kept in memory and in the "kkylive_user_info" preferences under the "user_*"
 * keys, so a restart finds the signed-in user again: getCache reads them back, writeToCache and
 * updateCache* write them. getId is null when nobody is signed in. idStatus (1 host, 0 viewer)
 * only lives in memory.
 */
public class MySelfInfo {

    /**
     * Opened in MODE_PRIVATE, and every user key below lives in this one file.
     */
    private static final String PREFERENCES = "kkylive_user_info";
    private static final String KEY_ID = "user_id";
    private static final String KEY_USER_SIG = "user_sig";
    private static final String KEY_NICK = "user_nick";
    private static final String KEY_AVATAR = "user_avatar";
    private static final String KEY_SIGN = "user_sign";
    private static final String KEY_COS_SIG = "user_cos_sig";
    private static final String KEY_ROOM_NUM = "user_room_num";
    private static final String KEY_MOBILE = "user_mobilenum";
    private static final String KEY_SEX = "user_sex";
    private static final String KEY_ADDRESS = "user_address";
    private static final String KEY_VERIFY_STATE = "user_verify_state";
    private static final String KEY_MONEY = "user_money";
    private static final String KEY_LEVEL = "user_level";
    private static final String KEY_MARRIAGE = "user_marriage";
    private static final String KEY_AGE = "user_age";
    private static final String KEY_LAST_LOCATION = "user_last_location";
    private static final String KEY_LOCATION_TIME = "user_last_location_update_time";
    /**
     * clearCache removes exactly these keys. A new key has to be added here as well, or it
     * survives a clear.
     */
    private static final String[] KEYS = {KEY_ID, KEY_USER_SIG, KEY_NICK, KEY_AVATAR, KEY_SIGN, KEY_COS_SIG,
            KEY_ROOM_NUM, KEY_MOBILE, KEY_SEX, KEY_ADDRESS, KEY_VERIFY_STATE, KEY_MONEY, KEY_LEVEL,
            KEY_MARRIAGE, KEY_AGE, KEY_LAST_LOCATION, KEY_LOCATION_TIME};

    /**
     * Created eagerly, and the private constructor keeps it the only instance, so all screens
     * share the same fields.
     */
    private static MySelfInfo instance = new MySelfInfo();

    private String id;
    private String userSig;
    private String nickName;
    private String avatar;
    private String sign;
    private String cosSig;
    private int myRoomNum;
    private String mobilenum;
    private String sex;
    private String address;
    private String verifyState;
    private long money;
    private int lvl;
    private String merrage;
    private int age;
    private String lastLocation;
    private long locationUpdateTime;
    /**
     * Has no preference key, so getCache leaves it untouched and a new process starts it at 0.
     */
    private int idStatus;

    private MySelfInfo() {
    }

    public static MySelfInfo getInstance() {
        return instance;
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * 从缓存读取用户信息
     */
    public void getCache(Context context) {
        SharedPreferences sp = preferences(context);
        // A missing key gives null for text and 0 for numbers. After clearCache, therefore, getId
        // returns null.
        id = sp.getString(KEY_ID, null);
        userSig = sp.getString(KEY_USER_SIG, null);
        nickName = sp.getString(KEY_NICK, null);
        avatar = sp.getString(KEY_AVATAR, null);
        sign = sp.getString(KEY_SIGN, null);
        cosSig = sp.getString(KEY_COS_SIG, null);
        // Keys read with getInt or getLong must have been stored with the same type, or
        // SharedPreferences throws ClassCastException. Use updateCacheInt or updateCacheLong for
        // these keys.
        myRoomNum = sp.getInt(KEY_ROOM_NUM, 0);
        mobilenum = sp.getString(KEY_MOBILE, null);
        sex = sp.getString(KEY_SEX, null);
        address = sp.getString(KEY_ADDRESS, null);
        verifyState = sp.getString(KEY_VERIFY_STATE, null);
        money = sp.getLong(KEY_MONEY, 0);
        lvl = sp.getInt(KEY_LEVEL, 0);
        merrage = sp.getString(KEY_MARRIAGE, null);
        age = sp.getInt(KEY_AGE, 0);
        // writeToCache does not store these two fields, so they change in storage only through
        // updateCacheString and updateCacheLong.
        lastLocation = sp.getString(KEY_LAST_LOCATION, null);
        locationUpdateTime = sp.getLong(KEY_LOCATION_TIME, 0);
    }

    /**
     * 保存用户信息到缓存
     */
    public void writeToCache(Context context) {
        // commit writes at once and its boolean result is ignored. With Android's editor, a
        // putString with a null value removes that key.
        preferences(context).edit()
                .putString(KEY_ID, id)
                .putString(KEY_USER_SIG, userSig)
                .putString(KEY_NICK, nickName)
                .putString(KEY_AVATAR, avatar)
                .putString(KEY_SIGN, sign)
                .putString(KEY_COS_SIG, cosSig)
                .putInt(KEY_ROOM_NUM, myRoomNum)
                .putString(KEY_MOBILE, mobilenum)
                .putString(KEY_SEX, sex)
                .putString(KEY_ADDRESS, address)
                .putString(KEY_VERIFY_STATE, verifyState)
                .putLong(KEY_MONEY, money)
                .putInt(KEY_LEVEL, lvl)
                .putString(KEY_MARRIAGE, merrage)
                .putInt(KEY_AGE, age)
                .commit();
    }

    /**
     * 清除缓存的用户信息; the other settings in the same preferences stay.
     */
    public void clearCache(Context context) {
        SharedPreferences.Editor editor = preferences(context).edit();
        // Only the user keys are removed; any other value in the same file is kept.
        for (String key : KEYS) {
            editor.remove(key);
        }
        // The fields in memory keep their values, so pair this with loginOut.
        editor.commit();
    }

    /**
     * 退出登录: forgets the user held in memory.
     */
    public void loginOut() {
        // Storage is left untouched. A later getCache would bring this user back unless clearCache
        // has run.
        id = null;
        userSig = null;
        nickName = null;
        avatar = null;
        sign = null;
        cosSig = null;
        myRoomNum = 0;
        mobilenum = null;
        sex = null;
        address = null;
        verifyState = null;
        money = 0;
        lvl = 0;
        merrage = null;
        age = 0;
        lastLocation = null;
        locationUpdateTime = 0;
        idStatus = 0;
    }

    /**
     * The updateCache* methods store one "user_*" value and read the cache back, so the getters
     * show it at once.
     */
    public void updateCacheString(Context context, String key, String value) {
        // The key is not checked against KEYS. A key outside that list is stored, but clearCache
        // will not remove it.
        preferences(context).edit().putString(key, value).commit();
        // Reloading re-reads every key. This overwrites any field changed by a setter but not yet
        // saved with writeToCache.
        getCache(context);
    }

    public void updateCacheInt(Context context, String key, int value) {
        preferences(context).edit().putInt(key, value).commit();
        getCache(context);
    }

    public void updateCacheLong(Context context, String key, long value) {
        preferences(context).edit().putLong(key, value).commit();
        getCache(context);
    }

    /**
     * Adds (add true) or takes (add false) amount to the diamond balance and caches it.
     * @return 新的余额
     */
    public long updateMoney(Context context, boolean add, long amount) {
        // Example: with money 100 and amount 30, add true stores 130 and add false stores 70. With
        // money 20 and amount 30, add false stores -10.
        updateCacheLong(context, KEY_MONEY, add ? money + amount : money - amount);
        // updateCacheLong has already reloaded the cache, so this returns the value now in
        // storage.
        return money;
    }

    public String getId() {
        return id;
    }

    /**
     * Like every setter here, this changes memory only; writeToCache must follow for the value to
     * survive a restart.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getUserSig() {
        return userSig;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getCosSig() {
        return cosSig;
    }

    public void setCosSig(String cosSig) {
        this.cosSig = cosSig;
    }

    public int getMyRoomNum() {
        return myRoomNum;
    }

    public void setMyRoomNum(int myRoomNum) {
        this.myRoomNum = myRoomNum;
    }

    public void setMobilenum(String mobilenum) {
        this.mobilenum = mobilenum;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getVerifyState() {
        return verifyState;
    }

    public void setVerifyState(String verifyState) {
        this.verifyState = verifyState;
    }

    public long getMoney() {
        return money;
    }

    public void setMoney(long money) {
        this.money = money;
    }

    public int getLvl() {
        return lvl;
    }

    public void setLvl(int lvl) {
        this.lvl = lvl;
    }

    public void setMerrage(String merrage) {
        this.merrage = merrage;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getLastLocation() {
        return lastLocation;
    }

    public long getLocationUpdateTime() {
        return locationUpdateTime;
    }

    public int getIdStatus() {
        return idStatus;
    }

    /**
     * Held in memory only; loginOut resets it to 0.
     */
    public void setIdStatus(int idStatus) {
        this.idStatus = idStatus;
    }
}
