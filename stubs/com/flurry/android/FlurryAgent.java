// Stand-in for Flurry analytics (an ad-network analytics service that needs an account key and
// its servers, not rebuilt): each event is logged under the tag FlurryAgent instead of sent.
package com.flurry.android;

import android.util.Log;

import java.util.Map;

public class FlurryAgent {

    public static void logEvent(String eventId, Map<String, String> parameters) {
        Log.i("FlurryAgent", eventId + " " + parameters);
    }
}
