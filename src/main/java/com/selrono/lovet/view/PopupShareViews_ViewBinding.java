/*
 * Wires the share popup's four button layouts. Each one is looked up by id, cast into the matching
 * field and given a debouncing listener that forwards the tap to onViewClicked, where the view id
 * picks the destination. unbind clears the four fields and their listeners, and it throws if
 * called a second time.
 */
package com.selrono.lovet.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selrono.lovet.R;

public class PopupShareViews_ViewBinding implements Unbinder {
    private PopupShareViews target;

    private View weChatMomentView;
    private View weChatGroupView;
    private View qZoneView;
    private View qqGroupView;

    @UiThread
    public PopupShareViews_ViewBinding(PopupShareViews target) {
        // The popup is both target and source because it inflated its layout into itself.
        this(target, target);
    }

    @UiThread
    public PopupShareViews_ViewBinding(final PopupShareViews target, View source) {
        this.target = target;

        View view;
        // If the id is absent from the layout, findRequiredView fails with this description in its
        // message, so a renamed id shows up at bind time rather than on tap.
        view = Utils.findRequiredView(source, R.id.weChatMoment, "field 'weChatMoment' and method 'onViewClicked'");
        target.weChatMoment = Utils.castView(view, R.id.weChatMoment, "field 'weChatMoment'", LinearLayout.class);
        weChatMomentView = view;
        // Debouncing drops a tap that comes too soon after another, so a fast double tap does not
        // start two download threads.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.weChatGroup, "field 'weChatGroup' and method 'onViewClicked'");
        target.weChatGroup = Utils.castView(view, R.id.weChatGroup, "field 'weChatGroup'", LinearLayout.class);
        weChatGroupView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.qZone, "field 'qZone' and method 'onViewClicked'");
        target.qZone = Utils.castView(view, R.id.qZone, "field 'qZone'", LinearLayout.class);
        qZoneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.qqGroup, "field 'qqGroup' and method 'onViewClicked'");
        target.qqGroup = Utils.castView(view, R.id.qqGroup, "field 'qqGroup'", LinearLayout.class);
        qqGroupView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PopupShareViews target = this.target;
        // Clearing target before the fields makes a repeated unbind detectable; the second call
        // throws instead of dereferencing view references that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.weChatMoment = null;
        target.weChatGroup = null;
        target.qZone = null;
        target.qqGroup = null;

        // Removing the listeners drops their references to the popup, so the button views no
        // longer keep it reachable.
        weChatMomentView.setOnClickListener(null);
        weChatMomentView = null;
        weChatGroupView.setOnClickListener(null);
        weChatGroupView = null;
        qZoneView.setOnClickListener(null);
        qZoneView = null;
        qqGroupView.setOnClickListener(null);
        qqGroupView = null;
    }
}
