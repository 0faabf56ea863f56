/*
 * Entry point for the upgrade prompt. The static check shows VersionDialog only when the stored
 * newVersion flag is true and Tools.isSysNetAvailable reports a network; otherwise it does
 * nothing.
 */
package cn.norrozo.mircocomment.utils.version;

import android.content.Context;

import cn.norrozo.mircocomment.utils.Tools;
import cn.norrozo.mircocomment.utils.sharedpreferences.ShareValueUtils;

/**
 * 本地版本对比工具类
 */
public class VersionUtil {

    VersionDialog versionDialogManager;

    /**
     * 版本对比
     */
    public static void versionCompare(Context context, String apkname) {
        // Both conditions must hold. The flag is checked first, so no network check runs when no
        // new version has been recorded.
        if (ShareValueUtils.getNewVersion(context)
                && Tools.isSysNetAvailable(context))
        {
            new VersionUtil(context).versionCompare();
        }
    }

    /**
     * 版本对比
     */
    public static void versionCompare(Context context) {
        versionCompare(context, null);
    }

    public VersionUtil(Context context)
    {
        versionDialogManager = new VersionDialog(context);
    }

    /**
     * 版本对比
     */
    private void versionCompare() {

        versionDialogManager.versionCompare();
    }


}
