/*
 * Game activity that first sets up AndroidUtils with itself and then starts the splash ad activity
 * on top of the game. Every lifecycle callback and every activity result is forwarded to
 * AndroidUtils, each only after the engine's superclass has handled it.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;

import com.helper.utils.AndroidUtils;
import com.helper.utils.SplashAdShowActivity;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: sets up AndroidUtils and the ads, opens the splash ad over the game and
 * hands its lifecycle on to AndroidUtils.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the splash starts and before the lifecycle hooks below forward to
        // AndroidUtils.
        AndroidUtils.init(this);
        // SplashAdShowActivity finishes back to this activity once its ad is over.
        startActivity(new Intent(this, SplashAdShowActivity.class));
    }

    @Override
    protected void onStart() {
        super.onStart();
        AndroidUtils.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        AndroidUtils.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AndroidUtils.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AndroidUtils.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AndroidUtils.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AndroidUtils.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AndroidUtils.onActivityResult(requestCode, resultCode, data);
    }
}
