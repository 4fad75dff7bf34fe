/*
 * Debug-only logging under one tag: the level methods prefix the message with a level label and
 * route it through traceMessage, which writes at debug priority only when AppUtil.isDebugMode() is
 * true. logException writes at error priority under the same check.
 */
package com.torvenia.util;

import android.util.Log;

public class Trace {
    public static final String TAG = "Lust";

    public static void info(String message) {
        traceMessage(message, LogLevel.INFO);
    }

    public static void debug(String message) {
        traceMessage(message, LogLevel.DEBUG);
    }

    public static void log(String message) {
        traceMessage(message, LogLevel.TRACE);
    }

    public static void warning(String message) {
        traceMessage(message, LogLevel.WARNING);
    }

    public static void error(String message) {
        traceMessage(message, LogLevel.ERROR);
    }

    public static void logException(Throwable throwable) {
        if (AppUtil.isDebugMode()){
            // Falls back to fixed text when the throwable has no message, so Log.e never receives
            // null; the stack trace is not logged.
            Log.e(TAG, throwable.getMessage() != null ? throwable.getMessage() : "Exeption");
        }
    }

    public static void traceMessage(String message) {
        if (AppUtil.isDebugMode()){
            Log.d(TAG, message);
        }
    }

    /**
     * Every level ends up at Log.d, so the level survives only as text in the prefix.
     */
    private static void traceMessage(String message, LogLevel logLevel) {
        traceMessage(getLogLevelString(logLevel) + " " + message );
    }

    /**
     * Each label is padded to nine characters, e.g. "   INFO |" and "WARNING |", so messages line
     * up in the log.
     */
    private static String getLogLevelString(LogLevel logLevel){
        switch (logLevel) {
            case INFO:
                return "   INFO |";
            case DEBUG:
                return "  DEBUG |";
            case TRACE:
                return "  TRACE |";
            case WARNING:
                return "WARNING |";
            case ERROR:
                return "  ERROR |";
            default:
                return "";
        }
    }

    enum LogLevel {
        INFO, DEBUG, TRACE, WARNING, ERROR
    }
}
