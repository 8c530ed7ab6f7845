// Stand-in for the Facebook SDK (a sign-in service, not rebuilt): see CallbackManager.
// The sign-in is started for a result with the action com.facebook.login; a result answered OK
// carries the token in the extra access_token and, optionally, its end in ms in the extra expires.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public class LoginManager {

    static final int REQUEST_CODE = 6401;

    private static final LoginManager instance = new LoginManager();

    private String authType;

    public static LoginManager getInstance() {
        return instance;
    }

    public LoginManager setAuthType(String authType) {
        this.authType = authType;
        return this;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.register(REQUEST_CODE, callback, data -> {
            String token = data.getStringExtra("access_token");
            if (token == null) {
                return null;
            }
            AccessToken accessToken = new AccessToken(token, new Date(data.getLongExtra("expires", Long.MAX_VALUE)));
            AccessToken.setCurrentAccessToken(accessToken);
            return new LoginResult(accessToken);
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent login = new Intent("com.facebook.login")
                .putExtra("auth_type", authType)
                .putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(login, REQUEST_CODE);
    }
}
