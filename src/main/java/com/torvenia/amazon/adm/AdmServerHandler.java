package com.torvenia.amazon.adm;

import android.content.Context;
import android.util.Log;

import com.torvenia.ServerPushHelper;

    /**
     * Holds no state, so a new instance per call behaves the same.
     */
    public class AdmServerHandler {

        private static final String TAG = "AdmServerHandler";

        /**
         * Takes the app instance's ADM Registration ID and registers it with the server.
         * @param context the context to register.
         * @param registrationId the ADM Registration Id for the app instance.
         */
        public void registerAppInstance(Context context, String registrationId) {
            // The context argument is not used. The registration id is logged and passed unchanged
            // to ServerPushHelper.
            Log.d(TAG, "registerAppInstance with id:" + registrationId);
            ServerPushHelper.sendServerPushRegistrationId(registrationId, 1);
        }

        /**
         * Does nothing; the app instance is not unregistered with the server.
         * @param context The context to unregister.
         * @param registrationId The ADM Registration Id for the app instance.
         */
        public void unregisterAppInstance(Context context, String registrationId) {
            
        }
    }
