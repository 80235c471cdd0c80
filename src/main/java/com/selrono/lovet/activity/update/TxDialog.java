/*
 * Dialog whose window takes the width and height last given to it, and wraps its content until
 * setDialogSize is called.
 */
package com.selrono.lovet.activity.update;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog of a fixed size (setDialogSize, in pixels) that shows the view given to
 * setMyContentView.
 */
public class TxDialog extends Dialog {
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;

    public TxDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setDialogSize(int width, int height) {
        this.width = width;
        this.height = height;
        applySize();
    }

    public void setMyContentView(View view) {
        setContentView(view);
        applySize();
    }

    /**
     * Called after both setDialogSize and setMyContentView, so the size holds whichever of them
     * runs first. When there is no window, the size stays in the fields and is applied on the next
     * call.
     */
    private void applySize() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = width;
            lp.height = height;
            window.setAttributes(lp);
        }
    }
}
