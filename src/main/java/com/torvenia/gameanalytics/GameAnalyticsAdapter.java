/*
 * Static wrapper around the GameAnalytics SDK. initGameAnalytics sets the user id and the build,
 * then initializes with a debug or release key pair chosen by AppUtil.isDebugMode. The tracking
 * methods pass design events, with or without an integer value, and error events straight to the
 * SDK.
 */
package com.torvenia.gameanalytics;

import android.app.Activity;

import com.gameanalytics.sdk.GameAnalytics;
import com.torvenia.lust.Lust;
import com.torvenia.util.AppUtil;

public class GameAnalyticsAdapter {

    public static void initGameAnalytics(Activity activity, String hashedUserId) {
        GameAnalytics.configureUserId(hashedUserId);
        GameAnalytics.configureBuild(Lust.getBuild());
        String gameKey;
        String secretKey;
        // Both keys switch together, so debug builds always use the debug pair and release builds
        // the release pair.
        if(AppUtil.isDebugMode()){
            gameKey = "YOUR_DEBUG_GAME_KEY";
            secretKey="YOUR_DEBUG_SECRET_KEY";
        } else {
            gameKey = "YOUR_RELEASE_GAME_KEY";
            secretKey = "YOUR_RELEASE_SECRET_KEY";
        }

        GameAnalytics.initializeWithGameKey(activity, gameKey, secretKey);
    }

    public static void trackEvent(String eventId) {
        GameAnalytics.addDesignEventWithEventId(eventId);
    }

    public static void trackEventWithValue(String eventId, int value) {
        GameAnalytics.addDesignEventWithEventId(eventId, value);
    }

    public static void trackError(int severity, String errorId) {
        GameAnalytics.addErrorEventWithSeverity(severity, errorId);
    }
}
