/*
 * In-app browser that ARouter opens at /app/web. It loads url into the WebView and shows webTitle
 * in its own title bar. onCreate injects the extras before anything reads them, then hides the
 * action bar, binds the views and starts the load. A plain WebViewClient is set so that links
 * tapped in the page open inside this WebView instead of going to another app.
 */
package com.selrono.lovet.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.selrono.base.base.BaseActivity;
import com.selrono.lovet.R;

/**
 * 内部网页：标题栏显示 title，页面加载 url，页内链接仍在本页打开
 */
@Route(path = "/app/web")
public class WebActivity extends BaseActivity {

    @BindView(R.id.back)
    TextView back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.webView)
    WebView webView;

    @Autowired(name = "url")
    public String url;

    @Autowired(name = "title")
    public String webTitle;

    /**
     * 打开来源（SBTUtil.appSkip 传入）
     */
    @Autowired(name = "from")
    public String from;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before title and url are used below; without it both fields stay null.
        ARouter.getInstance().inject(this);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) actionBar.hide();
        setContentView(R.layout.activity_web);
        ButterKnife.bind(this);

        title.setText(webTitle);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }

    @OnClick({R.id.back})
    public void onViewClicked(View view) {
        // Only the back view is bound to this handler. It closes the page outright instead of
        // stepping back through the WebView's history.
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
