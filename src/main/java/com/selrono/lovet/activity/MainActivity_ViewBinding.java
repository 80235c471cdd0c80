/*
 * Looks up MainActivity's bottom navigation view and view pager under a root view and stores them
 * in the activity's fields; unbind clears them. With one argument the root is the window's decor
 * view, so the content view must already be set. No click listeners are attached, so unbind only
 * nulls the fields and throws if it is called twice.
 */
package com.selrono.lovet.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selrono.lovet.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Each lookup fails at once, naming the field, when the layout has no view with that id or the
    // view there is of another type.
    target.bottomNavigationView = Utils.findRequiredViewAsType(source, R.id.BottomNavigationView, "field 'bottomNavigationView'", BottomNavigationView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.ViewPager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bottomNavigationView = null;
    target.viewPager = null;
  }
}
