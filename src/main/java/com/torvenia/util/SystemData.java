/*
 * Crash flag kept across sessions in Lust's user store: handleException writes "true" and flushes,
 * while checkCrashInPreviousSession caches the stored value and resets it to "false".
 * hasCrashInPreviousSession returns false until checkCrashInPreviousSession has run.
 */
package com.torvenia.util;

import com.torvenia.lust.Lust;

public class SystemData {
    private static boolean _hasCrashInPreviousSession;

    public static void handleException(){
        Lust.setOwnUserStringForKey("crash", "true");
        Lust.flushOwnUserDefault();
    }

    public static void checkCrashInPreviousSession(){
        String crashString = Lust.getOwnUserStringForKey("crash", "false");
        // Boolean.valueOf is true only for "true", ignoring case; any other stored text counts as
        // no crash.
        _hasCrashInPreviousSession = Boolean.valueOf(crashString);
        Lust.setOwnUserStringForKey("crash", "false");
        Lust.flushOwnUserDefault();
    }

    public static boolean hasCrashInPreviousSession(){
        return _hasCrashInPreviousSession;
    }
}
