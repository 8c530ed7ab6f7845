// Stand-in for the Facebook SDK (a sign-in service, not rebuilt): see CallbackManager.
// There is no Graph server here: a me-request answers, on the main thread, the profile that a
// test's own call to answerMeRequestsWith gave, else null.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private static JSONObject profile;

    private final GraphJSONObjectCallback callback;

    private GraphRequest(GraphJSONObjectCallback callback) {
        this.callback = callback;
    }

    public static void answerMeRequestsWith(JSONObject meProfile) {
        profile = meProfile;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        // The token is ignored here; the Graph API needs a valid one.
        return new GraphRequest(callback);
    }

    /** The fields asked for are not read: the answer is the whole profile given. */
    public void setParameters(Bundle parameters) {
    }

    public void executeAsync() {
        JSONObject answer = profile;
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(answer, new GraphResponse()));
    }
}
