/*
 * Binding helper for CourseViews. It fills the view fields from the inflated layout and wires the
 * refresh text's click to onViewClicked. unbind reverses all of this.
 */
package com.selrono.lovet.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.selrono.lovet.R;

public class CourseViews_ViewBinding implements Unbinder {
  private CourseViews target;

  private View view2131296498;

  @UiThread
  public CourseViews_ViewBinding(CourseViews target) {
    // The target itself is used as the view tree to search.
    this(target, target);
  }

  @UiThread
  public CourseViews_ViewBinding(final CourseViews target, View source) {
    this.target = target;

    View view;
    // Each findRequired call throws if the id is missing from source or the view has a different
    // type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.bgaRefreshLayout = Utils.findRequiredViewAsType(source, R.id.bgaRefreshLayout, "field 'bgaRefreshLayout'", BGARefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.refresh, "field 'refresh' and method 'onViewClicked'");
    target.refresh = Utils.castView(view, R.id.refresh, "field 'refresh'", TextView.class);
    // The refresh view is kept so that unbind can detach its click listener later.
    view2131296498 = view;
    // DebouncingOnClickListener drops rapid repeated clicks, so a double tap starts one retry, not
    // two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.none = Utils.findRequiredViewAsType(source, R.id.none, "field 'none'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseViews target = this.target;
    // unbind works only once, and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.title = null;
    target.bgaRefreshLayout = null;
    target.refresh = null;
    target.none = null;

    view2131296498.setOnClickListener(null);
    view2131296498 = null;
  }
}
