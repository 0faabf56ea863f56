/*
 * Static accessors over named key-value stores. Each method picks a fixed key and one of the four
 * store names below, then hands the read or write to StoreShareValue with the caller's Context;
 * reads also pass the default to fall back on. The VERSION store holds the update-check state that
 * the version dialog and checker read, and USER holds the login fields and a stored User object.
 * Some pairs of methods share one key, so they read or write the same stored value.
 */
package cn.norrozo.mircocomment.utils.sharedpreferences;

import android.content.Context;

import cn.norrozo.mircocomment.bean.User;

import java.util.Map;

public class ShareValueUtils {

    /**
     * sp名称
     */
    private static final String OTHER = "other";
    private static final String ACCOUNT = "account";
    private static final String USER = "user";
    private static final String VERSION = "version";

    /**
     * Returns every entry of the account store as a map, including any keys callers have written
     * through putAccountInfo.
     */
    public static Map<String, String> getAccount(Context context) {
        return StoreShareValue.getAll(context, ACCOUNT);
    }

    /**
     * Writes under a key the caller chooses, unlike the fixed-key setters below; writing the same
     * key again replaces the earlier value in the account store.
     */
    public static void putAccountInfo(Context context,String key,
                                      String value) {
        StoreShareValue.putString(key, value, context, ACCOUNT);
    }

    /**
     * Passes an empty string as the default, so callers can compare against "" instead of checking
     * for null.
     */
    public static String getUserName(Context context) {
        return StoreShareValue.getString("username", "", context, USER);
    }


    public static String getPassword(Context context) {
        return StoreShareValue.getString("password", "", context, USER);
    }

    public static void putPassword(Context context, String password) {
        StoreShareValue.putString("password", password, context, USER);
    }

    public static void putUserName(Context context, String username) {
        StoreShareValue.putString("username", username, context, USER);
    }

    public static String getUserHead(Context context){
        return StoreShareValue.getString("user_head", "", context, USER);
    }

    public static void putUserHead(Context context,String userHead){
        StoreShareValue.putString("user_head", userHead, context, USER);
    }

    public static void putVersionName(Context context, String versionName) {
        StoreShareValue.putString("versionName", versionName, context,
                VERSION);
    }

    /**
     * Passes null as the default, unlike the empty-string defaults used for most other strings
     * here, so callers must handle null when no version name is stored.
     */
    public static String getVersionName(Context context) {
        return StoreShareValue.getString("versionName", null, context,
                VERSION);
    }

    public static void putVersionCode(Context context, int versionCode) {
        StoreShareValue.putInt("versionCode", versionCode, context,
                VERSION);
    }

    public static int getVersionCode(Context context) {
        return StoreShareValue.getInt("versionCode", 0, context,
                VERSION);
    }

    public static void putVersionUrl(Context context, String versionUrl) {
        StoreShareValue.putString("versionUrl", versionUrl, context,
                VERSION);
    }

    public static String getVersionUrl(Context context) {
        return StoreShareValue.getString("versionUrl", null, context,
                VERSION);
    }

    /**
     * Shares the "newVersion" key with putNewVersion, so writing through either setter changes
     * what both getIsNewVersion and getNewVersion return; for example, after putNewVersion(ctx,
     * true), getIsNewVersion(ctx) is true.
     */
    public static void putIsNewVersion(Context context, Boolean newVersion) {
        StoreShareValue.putBoolean("newVersion", newVersion, context,
                VERSION);
    }

    public static boolean getIsNewVersion(Context context) {
        return StoreShareValue.getBoolean("newVersion", false, context,
                VERSION);
    }

    public static void putMandatoryUpgrade(Context context,
                                           Boolean mandatoryUpgrade) {
        StoreShareValue.putBoolean("mandatoryUpgrade", mandatoryUpgrade,
                context, VERSION);
    }

    public static boolean getMandatoryUpgrade(Context context) {
        return StoreShareValue.getBoolean("mandatoryUpgrade", false,
                context, VERSION);
    }

    /**
     * Reads the same "update_content" key as getUpdateContent, which is the getter the version
     * dialog uses, so text saved by either setter reaches both getters.
     */
    public static String getVersionUpdateContent(Context context){
        return StoreShareValue.getString("update_content", "", context, VERSION);
    }

    public static void putVersionUpdateContent(Context context,String updateContent){
        StoreShareValue.putString("update_content", updateContent, context, VERSION);
    }

    public static void putAPKPath(Context context,String apk_path){
        StoreShareValue.putString("apk_path", apk_path, context, VERSION);
    }

    public static String getAPKPath(Context context){
        return StoreShareValue.getString("apk_path", "", context, VERSION);
    }

    public static void putNewVersion(Context context,Boolean newVersion){
        StoreShareValue.putBoolean("newVersion",newVersion,context,VERSION);
    }

    public static boolean getNewVersion(Context context){
        return StoreShareValue.getBoolean("newVersion",false,context,VERSION);
    }

    public static String getUpdateContent(Context context){
        return StoreShareValue.getString("update_content", "", context, VERSION);
    }

    public static void putUpdateContent(Context context,String updateContent){
        StoreShareValue.putString("update_content", updateContent, context, VERSION);
    }

    public static void putProductId(Context context,String productId){
        StoreShareValue.putString("product_id", productId, context, VERSION);
    }

    public static String getProductId(Context context){
        return StoreShareValue.getString("product_id", "", context, VERSION);
    }

    /**
     * Casts whatever getObject returns to User; note that getObject takes the store name before
     * the Context, the reverse of the order the other calls use.
     */
    public static User getUser(Context context){
        return (User) StoreShareValue.getObject("user_info", USER, context);
    }

    public static void putUser(Context context,User user){
        StoreShareValue.putObject("user_info", user, context, USER);
    }

    public static void putFirstNoWifi(Context context,Boolean isFirstWifi){
        StoreShareValue.putBoolean("no_wifi", isFirstWifi, context, OTHER);
    }

    /**
     * Defaults to true, the only boolean getter here that does, so it reads true until
     * putFirstNoWifi stores false; it is also the only key kept in the OTHER store.
     */
    public static boolean getFirstNoWifi(Context context){
        return StoreShareValue.getBoolean("no_wifi", true, context, OTHER);
    }

    /**
     * Stored as a long under its own key, separate from the int stored under "versionCode", so
     * writing one never overwrites the other.
     */
    public static void putOldVersionCode(Context context,long oldVersionCode){
        StoreShareValue.putLong("old_version_code", oldVersionCode, context, VERSION);
    }

    public static long getOldVersionCode(Context context){
        return StoreShareValue.getLong("old_version_code", 0L, context, VERSION);
    }
}
