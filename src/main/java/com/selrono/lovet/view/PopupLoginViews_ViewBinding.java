/*
 * Wires the login popup's views and click handling. The two button layouts and the agreement text
 * are looked up by id and cast into the popup's fields, and both buttons are routed to
 * onViewClicked, where the view id picks WeChat or QQ. unbind reverses all of this and may run
 * only once.
 */
package com.selrono.lovet.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selrono.lovet.R;

public class PopupLoginViews_ViewBinding implements Unbinder {
    private PopupLoginViews target;

    private View wechatView;
    private View qqView;

    @UiThread
    public PopupLoginViews_ViewBinding(PopupLoginViews target) {
        // The popup inflated its layout into itself, so it serves as both target and view source.
        this(target, target);
    }

    @UiThread
    public PopupLoginViews_ViewBinding(final PopupLoginViews target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.wechat, "field 'wechat' and method 'onViewClicked'");
        target.wechat = Utils.castView(view, R.id.wechat, "field 'wechat'", LinearLayout.class);
        wechatView = view;
        // The debouncing listener drops a tap that follows another too quickly, so a fast double
        // tap starts one login request, not two.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.qq, "field 'qq' and method 'onViewClicked'");
        target.qq = Utils.castView(view, R.id.qq, "field 'qq'", LinearLayout.class);
        qqView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.agreement = Utils.findRequiredViewAsType(source, R.id.agreement, "field 'agreement'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PopupLoginViews target = this.target;
        // Clearing target first makes a second unbind detectable, and that second call throws
        // instead of nulling fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.wechat = null;
        target.qq = null;
        target.agreement = null;

        wechatView.setOnClickListener(null);
        wechatView = null;
        qqView.setOnClickListener(null);
        qqView = null;
    }
}
