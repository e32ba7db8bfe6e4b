/*
 * Small screen helpers: a localized no-connection toast, a debug message that is both logged and
 * toasted under the caller's class name, and a dip-to-pixel conversion.
 */
package com.dralatix.utility;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.widget.Toast;

import com.dralatix.nwmmeetings15.R;
import com.dralatix.quickstart.localization.L;

public class ActivityUtility {

    public static void showMissingInternetToast(Context context) {
        // The ALERT_WIFI literal wins; the string resource is shown only when that literal is
        // missing or empty.
        Toast.makeText(context, L.getString(context, L.ALERT_WIFI, R.string.ALERT_NO_CONNECTION_MESSAGE), Toast.LENGTH_LONG).show();
    }

    /** A message for the developers: logged, and shown as a toast. */
    public static void showDebugMessage(Context context, String message) {
        Log.d(getObjectTag(context), message);
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static String getObjectTag(Object object) {
        return object.getClass().getSimpleName();
    }

    public static float convertDipToPx(Context context, int dip) {
        // Uses the display density, so 10 dip at density 2.0 gives 20.0 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }
}
