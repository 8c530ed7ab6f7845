/*
 * Tests Facebook login and sharing by answering the activities the app starts for a result, with
 * GraphRequest.answerMeRequestsWith supplying the profile the app fetches and AccessToken holding
 * the current session; both are static, so each test clears them afterwards.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class FacebookTest extends AppTestBase {

    /**
     * Compared through JSONObject rather than as raw text, since org.json writes the profile back
     * with each / in the URL escaped as \/.
     */
    private static final String PROFILE = "{\"id\":\"42\",\"name\":\"Ann\",\"picture\":{\"data\":{\"url\":\"https://example.org/a.png\"}}}";

    @After
    public void signOut() {
        AccessToken.setCurrentAccessToken(null);
        GraphRequest.answerMeRequestsWith(null);
    }

    /** Answers the activity that the app started for a result, as Android does. */
    private void answer(int resultCode, Intent data) {
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
    }

    @Test
    public void loginSendsTheTokenAndProfile() throws Exception {
        GraphRequest.answerMeRequestsWith(new JSONObject(PROFILE));
        AppActivity.callLoginFB();
        answer(Activity.RESULT_OK, new Intent().putExtra("access_token", "tok1"));
        String sent = "cc.vv.gameNetMgr.onFBLoginRet(\"tok1\", " + new JSONObject(PROFILE) + ");";
        assertEquals(Collections.singletonList(sent), scripts());

        // With the token from the first login still current, a second login starts no activity and
        // sends the same report again.
        AppActivity.callLoginFB();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(Arrays.asList(sent, sent), scripts());
    }

    @Test
    public void cancelledOrFailedLoginTellsTheScript() throws Exception {
        GraphRequest.answerMeRequestsWith(new JSONObject(PROFILE));
        AppActivity.callLoginFB();
        // A cancel and an OK result without access_token both count as failures.
        answer(Activity.RESULT_CANCELED, null);
        AppActivity.callLoginFB();
        answer(Activity.RESULT_OK, new Intent());
        AppActivity.callLoginFB();
        // A token made current before the cancel arrives turns that cancel into a login with the
        // cached token.
        AccessToken.setCurrentAccessToken(new AccessToken("cached", new Date(System.currentTimeMillis() + 60000)));
        answer(Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("cc.vv.gameNetMgr.onFBLoginFailed();", "cc.vv.gameNetMgr.onFBLoginFailed();",
                "cc.vv.gameNetMgr.onFBLoginRet(\"cached\", " + new JSONObject(PROFILE) + ");"), scripts());
    }

    @Test
    public void shareReportsSuccessCancelAndError() {
        AppActivity.shareStr("https://example.org/x");
        assertEquals(Uri.parse("https://example.org/x"),
                shadowOf(activity).peekNextStartedActivityForResult().intent.getData());
        answer(Activity.RESULT_OK, new Intent().putExtra("post_id", "p9"));
        AppActivity.shareStr("https://example.org/x");
        answer(Activity.RESULT_CANCELED, null);
        AppActivity.shareStr("https://example.org/x");
        // RESULT_FIRST_USER is neither OK nor cancelled, so the share is reported as an error
        // carrying the exception text.
        answer(Activity.RESULT_FIRST_USER, null);
        assertEquals(Arrays.asList("cc.vv.onFacebookShareSuccess('p9')", "cc.vv.onFacebookShareCancel()",
                "cc.onFacebookShareError('com.facebook.FacebookException: request 6402 ended with result 1')"), scripts());
    }
}
