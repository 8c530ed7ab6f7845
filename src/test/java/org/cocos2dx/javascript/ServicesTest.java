/*
 * Checks the push-token script, analytics logging and the invite sign read from the installed
 * package file.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.firebase.messaging.FirebaseMessaging;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class ServicesTest extends AppTestBase {

    @Test
    public void pushTokenIsSentToTheScript() {
        AppActivity.getFirebaseMessageToken();
        // The token is read from the same messaging instance, so the script must carry that value.
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        assertEquals(Collections.singletonList("cc.vv.gameNetMgr.onGetFirebaseMessageToken('" + token + "');"), scripts());
    }

    @Test
    public void analyticsEventsCarryTheirParamsAsStrings() {
        // Startup has already logged under FlurryAgent, so the log is cleared to count only the
        // events below.
        ShadowLog.reset();
        AppActivity.flurryEvent("{\"evtName\":\"win\",\"params\":{\"coins\":100,\"table\":\"gold\"}}");
        AppActivity.flurryEvent("not json");
        // Text that is not JSON logs no event.
        assertEquals(1, ShadowLog.getLogsForTag("FlurryAgent").size());
        assertEquals("win {coins=100, table=gold}", ShadowLog.getLogsForTag("FlurryAgent").get(0).msg);
    }

    /**
     * Writes an archive whose only entry is AndroidManifest.xml and whose zip comment is the given
     * text, then points sourceDir at it so the app reads its sign from there.
     */
    private void installApk(String comment) throws IOException {
        File apk = new File(activity.getCacheDir(), "installed.apk");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
            out.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            out.setComment(comment);
        }
        activity.getApplicationInfo().sourceDir = apk.getPath();
    }

    @Test
    public void inviteSignIsTheChannelWrittenIntoTheApk() throws IOException {
        installApk("agent42");
        assertEquals("agent42", AppActivity.getInviteSign());
        installApk("");
        // An empty comment gives null.
        assertNull(AppActivity.getInviteSign());
    }
}
