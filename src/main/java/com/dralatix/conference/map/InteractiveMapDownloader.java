/*
 * A caller checks shouldDownloadMap, then calls downloadInteractiveMap, and its handler learns the
 * outcome as a message whose what is DOWNLOAD_SUCCEEDED or DOWNLOAD_FAILED. The bytes go to a
 * .part file first, and that file is renamed to the final name only at the end, so the existence
 * test in shouldDownloadMap sees a whole map or none.
 */
package com.dralatix.conference.map;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.Map;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads the event's interactive map into the app's files, once.
 */
public class InteractiveMapDownloader {

    private static final String TAG = InteractiveMapDownloader.class.getSimpleName();
    public static final int DOWNLOAD_SUCCEEDED = 1;
    public static final int DOWNLOAD_FAILED = 0;

    private final Context context;
    private final Handler handler;

    public InteractiveMapDownloader(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    private static File getMapFile(Context context) {
        return new File(context.getFilesDir(), "interactive_map");
    }

    /** True when online and the map is not stored yet. */
    public boolean shouldDownloadMap() {
        return Globals.isOnline(context) && !getMapFile(context).exists();
    }

    /**
     * Fetches the map's url on a worker thread; the handler gets DOWNLOAD_SUCCEEDED or
     * DOWNLOAD_FAILED.
     */
    public void downloadInteractiveMap(final Map map) {
        final String url = map.getString("url");
        new Thread(new Runnable() {
            public void run() {
                // Writing under a separate name keeps a half-written file from counting as the
                // stored map.
                File part = new File(context.getFilesDir(), "interactive_map.part");
                try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    for (int read; (read = in.read(buffer)) > 0;) {
                        out.write(buffer, 0, read);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "map download failed: " + e.getMessage());
                    // Deleting the partial file makes the rename below fail, so a failed copy is
                    // reported as DOWNLOAD_FAILED.
                    part.delete();
                }
                // This runs on the worker thread; sendEmptyMessage hands the result to the
                // handler's own thread. A false renameTo also reports failure, even after a
                // complete copy.
                handler.sendEmptyMessage(part.renameTo(getMapFile(context)) ? DOWNLOAD_SUCCEEDED : DOWNLOAD_FAILED);
            }
        }, TAG).start();
    }
}
