/*
 * Wraps View.postOnAnimation, an API 16 method, so a Runnable can run on the next animation frame.
 */
package com.sj33333.views.photoview;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

/**
 * Version specific calls for SDK version 16
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {
    public static void postOnAnimation(View view, Runnable r) {
        view.postOnAnimation(r);
    }
}
