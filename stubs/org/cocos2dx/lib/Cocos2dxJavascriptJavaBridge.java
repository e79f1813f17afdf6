// Stand-in for the Cocos2d-x engine's bridge into its JavaScript VM: the script text that the
// engine would run is written to the log instead.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    private static final String TAG = "Cocos2dxJavascript";

    public static void evalString(String value) {
        Log.d(TAG, value);
    }
}
