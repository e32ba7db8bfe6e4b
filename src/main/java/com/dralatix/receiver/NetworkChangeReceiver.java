/*
 * Relays each broadcast it receives, whatever its action, as a new CONNECTIVITY_CHANGED broadcast
 * with no extras or data.
 */
package com.dralatix.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetworkChangeReceiver extends BroadcastReceiver {

    public static final String CONNECTIVITY_CHANGED = "com.dralatix.receiver.networkChangeReceiver.connectivityChanged";

    @Override
    public void onReceive(Context context, Intent intent) {
        context.sendBroadcast(new Intent(CONNECTIVITY_CHANGED));
    }
}
