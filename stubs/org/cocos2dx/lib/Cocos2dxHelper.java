// Stand-in for the cocos2d-x engine's helper: there is no GL thread here, so work meant for it
// is queued on the main thread.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;

public class Cocos2dxHelper {

    private static Activity activity;

    static void init(Activity a) {
        activity = a;
    }

    public static void runOnGLThread(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static String getWritablePath() {
        return activity.getFilesDir().getAbsolutePath();
    }

    public static AssetManager getAssetManager() {
        return activity.getAssets();
    }

    public static void vibrate(float duration) {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate((long) (duration * 1000));
    }
}
