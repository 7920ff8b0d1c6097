package com.dorritor.pharmacy.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The app's own version, as the manifest gives it. It is shown on the about screens, sent as the
 * "version" parameter and compared with the newest version the server offers.
 */
public class AppUtils {

    /** The manifest's versionName, or "" when the package manager has none. */
    public static String getVerName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
