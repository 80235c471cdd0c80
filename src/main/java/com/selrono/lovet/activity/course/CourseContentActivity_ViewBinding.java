/*
 * Binds CourseContentActivity's views to its fields and wires the back button, then undoes both on
 * unbind. Each view is looked up by id in the given root, and a missing or wrongly typed view
 * makes the constructor throw instead of leaving a null field. unbind clears the fields and the
 * back listener and may run only once; a second call throws.
 */
package com.selrono.lovet.activity.course;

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

public class CourseContentActivity_ViewBinding implements Unbinder {
  private CourseContentActivity target;

  /**
   * Keeps the back view so unbind can remove its click listener.
   */
  private View view2131296296;

  @UiThread
  public CourseContentActivity_ViewBinding(CourseContentActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CourseContentActivity_ViewBinding(final CourseContentActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onViewClicked'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", TextView.class);
    view2131296296 = view;
    // The debouncing listener drops rapid repeat taps before onViewClicked is reached.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.bgaRefreshLayout = Utils.findRequiredViewAsType(source, R.id.bgaRefreshLayout, "field 'bgaRefreshLayout'", BGARefreshLayout.class);
    target.rlParent = Utils.findRequiredViewAsType(source, R.id.rl_parent, "field 'rlParent'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseContentActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind reach the exception above.
    this.target = null;

    target.back = null;
    target.title = null;
    target.recyclerView = null;
    target.bgaRefreshLayout = null;
    target.rlParent = null;

    view2131296296.setOnClickListener(null);
    view2131296296 = null;
  }
}
