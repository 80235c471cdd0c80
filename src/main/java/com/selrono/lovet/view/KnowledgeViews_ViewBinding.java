/*
 * Binding helper for KnowledgeViews. It assigns the list, title and refresh layout fields from the
 * inflated layout, and unbind clears them. No click handlers are bound.
 */
package com.selrono.lovet.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.selrono.lovet.R;

public class KnowledgeViews_ViewBinding implements Unbinder {
  private KnowledgeViews target;

  @UiThread
  public KnowledgeViews_ViewBinding(KnowledgeViews target) {
    // The target view itself serves as the tree searched for the ids.
    this(target, target);
  }

  @UiThread
  public KnowledgeViews_ViewBinding(KnowledgeViews target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or the view is not of the expected class.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.bgaRefreshLayout = Utils.findRequiredViewAsType(source, R.id.bgaRefreshLayout, "field 'bgaRefreshLayout'", BGARefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    KnowledgeViews target = this.target;
    // A second unbind throws, because the target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.title = null;
    target.bgaRefreshLayout = null;
  }
}
