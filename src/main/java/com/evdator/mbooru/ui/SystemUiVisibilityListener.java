package com.evdator.mbooru.ui;

import android.os.Build;
import android.view.View;

/**
 * Shows the post activity's bar again when the system UI leaves fullscreen, that is when the
 * fullscreen flag is clear, on KitKat and later only.
 */
public class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {

    final PostViewActivity activity;

    public SystemUiVisibilityListener(PostViewActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                activity.showBar();
            }
        }
    }
}
