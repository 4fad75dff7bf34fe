/*
 * Passes every broadcast it receives, unchanged, to a newly created KAnalyticsReceiver, which
 * handles it with the same context.
 */
package com.torvenia.lust;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.kontagent.KAnalyticsReceiver;

public class UpsightMATReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        final KAnalyticsReceiver referralReceiver = new KAnalyticsReceiver();
        
        referralReceiver.onReceive(context, intent);
    }
}
