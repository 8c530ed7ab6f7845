/*
 * Exercises AppActivity's static bridge methods against the activity that AppTestBase starts
 * before each test, checking their effects through Robolectric shadows: started intents, window
 * flags, files under the writable and web resource directories, and the script calls read back
 * with scripts(). Several tests build on earlier steps within the same method, because shadow
 * queues such as started activities and the script log are consumed or accumulated in order.
 */
package org.cocos2dx.javascript;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class AppActivityTest extends AppTestBase {

    /**
     * A version string whose first 32 characters are hex, used where the web copy and unzip should
     * record a version that checkWebVersion then reports as current, returning 1.
     */
    private static final String VERSION = "0123456789abcdef0123456789abcdef-build7";

    @Test
    public void startShowsTheGlViewOnTheTaskRoot() {
        assertSame(activity, AppActivity.app);
        assertTrue(ShadowLog.getLogsForTag("FlurryAgent").get(0).msg.startsWith("initJs "));
        Cocos2dxGLSurfaceView view = Cocos2dxGLSurfaceView.getInstance();
        assertSame(view, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        assertArrayEquals(new int[]{5, 6, 5, 0, 16, 8}, view.eglConfig);
        int hidden = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        assertEquals(hidden, activity.getWindow().getDecorView().getSystemUiVisibility() & hidden);
    }

    @Test
    public void appNameAndSettingsComeFromTheManifest() {
        assertEquals(activity.getPackageManager().getApplicationLabel(activity.getApplicationInfo()),
                AppActivity.getNativeAppName());
        assertEquals("org.cocos2dx.javascript", AppActivity.getGamePackageName());
        assertEquals("1.0.0", AppActivity.getBaseVersion());
        assertEquals(32, AppActivity.getBaseWebVersion().length());
        assertEquals("default", AppActivity.getChannelName());
        assertNull(AppActivity.geMetaValue("com.tpg.absent"));
    }

    @Test
    public void deviceIdIsStableAndCreatedIdsDiffer() {
        String id = AppActivity.getUUID();
        // The device id is 40 uppercase hex characters and repeats across calls, while createUUID
        // gives a new value each time.
        assertTrue(id, id.matches("[0-9A-F]{40}"));
        assertEquals(id, AppActivity.getUUID());
        assertNotEquals(AppActivity.createUUID(), AppActivity.createUUID());
    }

    @Test
    public void screenFlagsOrientationAndVibration() {
        AppActivity.setScreenOn(true);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        AppActivity.setScreenOn(false);
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        AppActivity.changeOrientationH(true);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, AppActivity._getRequestedOrientation());
        AppActivity.changeOrientationH(false);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        AppActivity._setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, AppActivity._getRequestedOrientation());
        AppActivity.vibrate(500);
        assertEquals(500, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void backKeyGoesToTheGlViewWithoutWebViews() {
        // A one-element array lets the anonymous view write the received key code, since a
        // captured local must be effectively final.
        int[] received = {0};
        // No reference is kept: the test expects the activity to pass the key to this newest view
        // instead of the one made at startup.
        new Cocos2dxGLSurfaceView(activity) {
            @Override
            public boolean onKeyUp(int keyCode, KeyEvent event) {
                received[0] = keyCode;
                return true;
            }
        };
        // Key code 4 is KEYCODE_BACK; with no web views open the activity hands it on and reports
        // it as handled.
        assertTrue(activity.onKeyUp(4, new KeyEvent(KeyEvent.ACTION_UP, 4)));
        assertEquals(4, received[0]);
    }

    /**
     * Pops the next started activity, so each share call must be followed by exactly one call
     * here; the share is expected to be a chooser wrapping an ACTION_SEND with the given subject
     * and text.
     */
    private Intent sharedIntent() {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("subject", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("text", send.getStringExtra(Intent.EXTRA_TEXT));
        return send;
    }

    @Test
    public void systemShareSendsTextAndPictures() throws IOException {
        AppActivity.ShareAppJS("subject", "text");
        assertEquals("text/plain", sharedIntent().getType());
        AppActivity.ShareAppJSWithPic("subject", "text", "http://example.org/p.png");
        assertEquals(Uri.parse("http://example.org/p.png"), sharedIntent().getParcelableExtra(Intent.EXTRA_STREAM));
        // Once p.png exists in the web resource directory, the same call shares it through a
        // content URI from the file provider, under its web root, with an image type.
        new File(AppActivity.getTargetCopyWebRes()).mkdirs();
        new File(AppActivity.getTargetCopyWebRes(), "p.png").createNewFile();
        AppActivity.ShareAppJSWithPic("subject", "text", "p.png");
        Intent withFile = sharedIntent();
        assertEquals("image/*", withFile.getType());
        assertEquals("content://org.cocos2dx.javascript.permission.fileprovider/web/p.png",
                withFile.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        // A relative name with no file behind it falls back to a text-only share with no stream
        // extra.
        AppActivity.ShareAppJSWithPic("subject", "text", "missing.png");
        Intent textOnly = sharedIntent();
        assertEquals("text/plain", textOnly.getType());
        assertFalse(textOnly.hasExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void webResourcesAreCopiedOncePerVersion() {
        File copied = new File(AppActivity.getTargetCopyWebRes(), "index.html");
        // The first copy of a version writes index.html and records the version; deleting the copy
        // and copying again shows that a recorded version is not copied twice.
        AppActivity.copyWebRes(VERSION);
        assertTrue(copied.exists());
        assertEquals(1, AppActivity.checkWebVersion(VERSION));
        copied.delete();
        AppActivity.copyWebRes(VERSION);
        assertFalse(copied.exists());
        // A version recorded as "short" is still not reported as current, so checkWebVersion
        // returns 0 for it.
        AppActivity.writeWebVersion("short");
        assertEquals(0, AppActivity.checkWebVersion("short"));
    }

    /**
     * Rewrites the same web.zip in the cache directory on each call; every entry holds its own
     * name as bytes, and a name ending in / makes a directory entry.
     */
    private File zip(String... entries) throws IOException {
        File zip = new File(activity.getCacheDir(), "web.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String entry : entries) {
                out.putNextEntry(new ZipEntry(entry));
                out.write(entry.getBytes());
            }
        }
        return zip;
    }

    @Test
    public void webZipIsUnpackedOncePerVersionAndKeptInside() throws IOException {
        File writable = activity.getFilesDir();
        AppActivity.unZipWebFiles(zip("a.txt", "d/", "d/b.txt").getPath(), VERSION);
        assertTrue(new File(writable, "a.txt").isFile());
        assertTrue(new File(writable, "d/b.txt").isFile());
        assertEquals(1, AppActivity.checkWebVersion(VERSION));

        String other = "fedcba9876543210fedcba9876543210";
        // The ../ entry would resolve to the files directory's parent; the test expects it not to
        // be written there and the version not to be recorded, so checkWebVersion answers 0.
        AppActivity.unZipWebFiles(zip("../outside.txt").getPath(), other);
        assertFalse(new File(writable.getParentFile(), "outside.txt").exists());
        assertEquals(0, AppActivity.checkWebVersion(other));
    }

    @Test
    public void deletingTakesOnlyTheRightKindOfPath() throws IOException {
        File tree = new File(activity.getFilesDir(), "tree/sub");
        tree.mkdirs();
        File file = new File(tree, "f.txt");
        file.createNewFile();
        // Each delete refuses the other kind of path: doDeleteFile on a directory and
        // doDeleteDirectory on a file both leave f.txt in place.
        AppActivity.doDeleteFile(tree.getPath());
        AppActivity.doDeleteDirectory(file.getPath());
        assertTrue(file.exists());
        AppActivity.doDeleteFile(file.getPath());
        assertFalse(file.exists());
        AppActivity.doDeleteDirectory(tree.getParent());
        assertFalse(tree.getParentFile().exists());
        File writable = activity.getFilesDir();
        new File(writable, "kept.txt").createNewFile();
        AppActivity.doDeleteWritableDirectory();
        assertFalse(writable.exists());
    }

    @Test
    public void settingsScreenOpensInANewTask() {
        AppActivity.openRequestLocationDialog();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:org.cocos2dx.javascript"), settings.getData());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, settings.getFlags());
    }

    @Test
    public void messengersOpenOrTellTheScript() {
        AppActivity.callTelegram("someone");
        // With activity checks off, the Telegram link is started even though nothing is installed
        // to handle it.
        assertEquals(Uri.parse("http://telegram.me/someone"), shadowOf(activity).getNextStartedActivity().getData());
        AppActivity.callWhatsappPhone("123");
        // Without the WhatsApp package installed, the script is told instead.
        assertEquals(Collections.singletonList("cc.vv.gameNetMgr.onNoWhatsApp();"), scripts());

        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(activity.getPackageManager()).installPackage(whatsapp);
        AppActivity.callWhatsappPhone("123");
        assertEquals(Uri.parse("https://api.whatsapp.com/send?phone=123"),
                shadowOf(activity).getNextStartedActivity().getData());

        // With activity checks on, starting an intent that no installed activity resolves throws,
        // and the app answers by sending onNoTelegram.
        shadowOf(activity.getApplication()).checkActivities(true);
        AppActivity.callTelegram("someone");
        shadowOf(getMainLooper()).idle();
        // Index 1 because the script log keeps the onNoWhatsApp call from earlier in this test.
        assertEquals("cc.vv.gameNetMgr.onNoTelegram();", scripts().get(1));
    }
}
