// Stand-in for the cocos2d-x web view helper: the stand-in engine opens no web views.
package org.cocos2dx.lib;

public class Cocos2dxWebViewHelper {

    public static int getLastTag() {
        return -1;
    }

    public static boolean canGoBackQuick(int tag) {
        return false;
    }

    public static void goBack(int tag) {
    }
}
