/*
 * A progress dialog showing a spinning circular drawable on the dialog_progress layout. The caller
 * picks the theme and whether the back key may dismiss it; touches outside never do. Layout and
 * animation are set up in onCreate, so they exist only once the dialog is first shown.
 */
package com.selrono.base.network;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import com.selrono.base.R;

public class CustomProgressDlg extends Dialog {
    private Context context;
    private boolean cancel;


    public CustomProgressDlg(Context context, int theme,boolean cancel) {
        super(context, theme);
        this.context = context;
        // Held until onCreate, where it is applied through setCancelable.
        this.cancel=cancel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_progress);
        setCanceledOnTouchOutside(false);
        setCancelable(cancel);

        ImageView imagProgress = findViewById(R.id.progress_dialog);
        CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(Color.parseColor("#e58b5a"), 5f);
        imagProgress.setImageDrawable(circularProgressDrawable);
        // The animation starts here and nothing in this class stops it.
        circularProgressDrawable.start();
    }
}
