/*
 * Full-screen update prompt. jump packs the title, description, APK url, text colour and
 * background image url into an intent, and onCreate reads them back to fill the layout. When both
 * the colour and the image url are given, they restyle the texts and the background; otherwise a
 * built-in animated GIF is shown. Tapping the update control shows a non-cancelable progress
 * dialog and hands the APK url to UpdateManager. Back presses are ignored, and PermissionManager
 * is asked to check permissions with code 11222 on every resume.
 */
package com.selrono.lovet.activity.update;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selrono.base.application.BaseApplication;
import com.selrono.lovet.R;

public class UpdateActivity extends AppCompatActivity {

    public static void jump(Context context,String title,String description,String url,String color,String imgBgUrl){
        Intent intent =new Intent(context,UpdateActivity.class);
        intent.putExtra("title",title);
        intent.putExtra("description",description);
        intent.putExtra("urlApk",url);
        intent.putExtra("color",color);
        intent.putExtra("img_bg_url",imgBgUrl);
        // FLAG_ACTIVITY_NEW_TASK lets jump be called with a non-Activity context, such as the
        // application, which Android otherwise rejects.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Running on every resume means the check repeats after the user returns from a permission
        // prompt or the settings screen.
        PermissionManager.getInstance().checkPermission(this,11222);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_activity);
        String title =getIntent().getStringExtra("title");
        String description =getIntent().getStringExtra("description");
        final String urlApk =getIntent().getStringExtra("urlApk");
        final String   color=getIntent().getStringExtra("color");
        final String   img_bg_url=getIntent().getStringExtra("img_bg_url");
        TextView tv_title = findViewById(R.id.title);
        TextView tv_description = findViewById(R.id.description);
        TextView tv_do = findViewById(R.id.btn);

        tv_title.setText(title);
        tv_description.setText(description);
        ImageView iv = findViewById(R.id.bg);
        // Colour and image are applied only together. Color.parseColor expects a form like
        // "#FF0000" or a colour name, and throws IllegalArgumentException on anything else.
        if(color!=null&&img_bg_url!=null){
            tv_title.setTextColor(Color.parseColor(color));
            tv_do.setTextColor(Color.parseColor(color));
            tv_description.setTextColor(Color.parseColor(color));
            // Matches "gif" anywhere in the url, not just at the end, so ".../bg.gif?v=2" also
            // loads as an animated GIF.
            if (img_bg_url.contains("gif")) {
                Glide.with(this).load(Uri.parse(img_bg_url)).asGif().into(iv);
            } else {
                Glide.with(this).load(Uri.parse(img_bg_url)).into(iv);
            }
        }else{
                Glide.with(this).load("http://cdn.example/pack/upload/100-21/15641303911511877.gif").asGif().into(iv);
            }

        findViewById(R.id.click_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A Handler made without arguments binds to this (main) thread's looper, so the
                // dialog is built on a later pass of the main message loop.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        ProgressDialog progressDialog = new ProgressDialog(UpdateActivity.this);
                        progressDialog.setTitle("更新");
                        progressDialog.setMessage("更新中。。。");
                        progressDialog.setIndeterminate(true);
                        // Not cancelable, so back or an outside tap cannot close the dialog.
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                        // The application object, not this activity, is passed as the download's
                        // context.
                        UpdateManager updateManager = new UpdateManager(BaseApplication.getInstance());
                        updateManager.startDownload(urlApk);
                    }
                });
            }
        });

    }
    @Override
    public void onBackPressed() {
       // Empty override: the back key never finishes this screen.
       return;
    }
}
