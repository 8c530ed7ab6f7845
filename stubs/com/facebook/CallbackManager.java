// Stand-in for the Facebook SDK (a sign-in service, not rebuilt). It signs nobody in on its own:
// login and share start an activity for a result, and the activity hands each result back
// through onActivityResult to the callback registered for that request code. Answered OK with
// data: success; cancelled: cancel; anything else: error.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

public class CallbackManager {

    private final Map<Integer, BiConsumer<Integer, Intent>> outcomes = new HashMap<>();

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /** success turns an OK result's data into the callback's value, or null when it holds none. */
    public <T> void register(int requestCode, FacebookCallback<T> callback, Function<Intent, T> success) {
        outcomes.put(requestCode, (resultCode, data) -> {
            T value = resultCode == Activity.RESULT_OK && data != null ? success.apply(data) : null;
            if (value != null) {
                callback.onSuccess(value);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else {
                callback.onError(new FacebookException("request " + requestCode + " ended with result " + resultCode));
            }
        });
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        BiConsumer<Integer, Intent> outcome = outcomes.get(requestCode);
        if (outcome == null) {
            return false;
        }
        outcome.accept(resultCode, data);
        return true;
    }
}
