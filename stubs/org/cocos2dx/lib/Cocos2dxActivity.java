// Stand-in for the Cocos2d-x engine's activity, which is not part of this project: the engine
// queues runOnGLThread's Runnable for its GL thread; here it runs at once.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {

    public void runOnGLThread(Runnable runnable) {
        runnable.run();
    }
}
