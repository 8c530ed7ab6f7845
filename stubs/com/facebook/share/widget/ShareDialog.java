// Stand-in for the Facebook SDK (a sign-in service, not rebuilt): see CallbackManager.
// The share is started for a result with the action com.facebook.share and the link as data; a
// result answered OK may carry the post's id in the extra post_id.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {

    static final int REQUEST_CODE = 6402;

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow(Class<?> contentType) {
        // Only link content counts here; the SDK also takes photo and video.
        return contentType == ShareLinkContent.class;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        callbackManager.register(REQUEST_CODE, callback, data -> new Sharer.Result(data.getStringExtra("post_id")));
    }

    public void show(ShareLinkContent content) {
        activity.startActivityForResult(new Intent("com.facebook.share", content.getContentUrl()), REQUEST_CODE);
    }
}
