package com.torvenia.util;

import android.content.pm.ApplicationInfo;

import com.torvenia.lust.Lust;

import java.io.File;

public class AppUtil {
    private static final String CA_CERT_FILE = "cacert.pem";

    private static Lust _activity;

    public static void init(Lust activity) {
        _activity = activity;
    }

    /**
     * True for a debuggable build. False before init, since Trace can be reached first.
     */
    public static boolean isDebugMode() {
        return _activity != null && (_activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Copies the CA certificate asset to the writable path once; a copy already there is kept.
     */
    public static void copyCaCertIfNeeded() {
        File caCert = new File(Lust.getWritablePath() + CA_CERT_FILE);
        if (!caCert.exists()) {
            FileManager.moveFileFromAppBundleToDrive(_activity.getAssets(), CA_CERT_FILE, caCert.getAbsolutePath());
        }
    }
}
