/*
 * Wraps View.postOnAnimation, an API 16 method, so callers should only reach it on API 16 or
 * later.
 */
package com.pelvomex.xiaoniuandroid.widgets.photoview;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {
    public static void postOnAnimation(View view, Runnable r) {
        view.postOnAnimation(r);
    }
}
