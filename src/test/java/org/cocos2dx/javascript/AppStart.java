package org.cocos2dx.javascript;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts AppActivity as the launcher does, with Robolectric as its host, then calls the bridge
 * methods listed in -Dcalls the way the game's scripts do: "name|arg|arg;name|arg". It prints each
 * returned value and each activity the app started, and runs the main looper so that the script
 * calls are logged. Surefire's default patterns leave it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // An unset or blank property runs no calls, and empty segments between ";" are skipped.
        for (String call : System.getProperty("calls", "").split(";")) {
            if (call.trim().isEmpty()) {
                continue;
            }
            // The -1 limit keeps trailing empty arguments, so "name|" calls a one-argument method
            // with "".
            String[] parts = call.split("\\|", -1);
            Method method = bridgeMethod(parts[0].trim(), parts.length - 1);
            Object[] args = new Object[parts.length - 1];
            for (int i = 0; i < args.length; i++) {
                args[i] = argument(parts[i + 1], method.getParameterTypes()[i]);
            }
            // null target because only static methods are picked.
            Object ret = method.invoke(null, args);
            System.out.println(parts[0].trim() + " returned " + (method.getReturnType() == void.class ? "nothing" : ret));
            // One second of looper time lets delayed posts run before output is read.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Drains every activity started by this call, so the next call starts with an empty
            // queue.
            for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
                System.out.println("started activity: " + started + " " + started.getExtras());
            }
        }
    }

    /**
     * Takes the first public static match by name and count. With overloads of equal count, the
     * pick follows getMethods order, which is unspecified.
     */
    private static Method bridgeMethod(String name, int argumentCount) {
        for (Method method : AppActivity.class.getMethods()) {
            if (method.getName().equals(name) && Modifier.isStatic(method.getModifiers())
                    && method.getParameterCount() == argumentCount) {
                return method;
            }
        }
        throw new IllegalArgumentException("no bridge method " + name + " with " + argumentCount + " arguments");
    }

    /**
     * int and boolean are parsed from trimmed text, and anything but "true" reads as false.
     * Strings pass through untrimmed.
     */
    private static Object argument(String text, Class<?> type) {
        if (type == int.class) {
            return Integer.parseInt(text.trim());
        } else if (type == boolean.class) {
            return Boolean.parseBoolean(text.trim());
        }
        return text;
    }
}
