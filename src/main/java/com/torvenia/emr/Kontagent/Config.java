/*
 * Holds the fixed limits, timeouts and server paths used by the message-queue daemon, plus two
 * helpers that derive names from the API key.
 */
package com.torvenia.emr.Kontagent;

import java.util.ArrayList;
import java.util.Arrays;

public class Config {
    public static final String BASE_HTTP = "http://";
    public static final int MAX_MESSAGE_QUEUE_SIZE = 1000;
    public static final int MAX_MESSAGE_DELTA_TIMESTAMP = 60 * 60 * 24; // 86400 sec (one day)
    private static final String SAVE_FILE = "kontagent.sav";
    /**
     * Given in seconds; the daemon multiplies it by 1000 to get its millisecond back-off after a
     * lost connection.
     */
    public static final int WAIT_CONNECTION_TIME = 5; //sec
    public static final int PAGE_REQUEST_TIMEOUT = 1000 * 30;  // 30 sec
    public static final int SEND_COMMAND_TIMEOUT = 1000 * 20;  // 20 sec
    public static final int DEAMON_TIME_UPDATE = 1000;  // 1 sec
    public static final int MAX_COUNT_REPLAY_MSG = 2;
    public static final ArrayList<String> API_URLS = new ArrayList<String>(Arrays.asList("proxy.example/api/v1/"));
    public static final ArrayList<String> TEST_URLS = new ArrayList<String>(Arrays.asList("test-server.kontagent.com/api/v1/"));
    private static final String SENDED_APA_KEY = "kontagent_apa_sended";

    
    public static String GetSaveFilePath(String apiKey) {
        // Hashes the file name joined with the API key and keeps the text after the first ten
        // characters, so the saved file's name depends on the key.
        return UIDUtil.GetMD5(SAVE_FILE + apiKey).substring(10);
    }

    public static String GetApaSendedKey(String apiKey) {
        return UIDUtil.GetMD5(SENDED_APA_KEY + apiKey).substring(15);
    }

} // class Config
