/*
 * Finds SplashActivity's banner image under the given root, stores it in the activity, and
 * forwards taps on it to onViewClicked; unbind reverses this. The one-argument constructor takes
 * the window's decor view as the root, so it has to run after setContentView. viewBanner is kept
 * only so the listener can be detached later, and a second unbind throws because target is already
 * null.
 */
package com.selrono.lovet.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selrono.lovet.R;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  private View viewBanner;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SplashActivity_ViewBinding(final SplashActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.banner, "field 'banner' and method 'onViewClicked'");
    target.banner = Utils.castView(view, R.id.banner, "field 'banner'", ImageView.class);
    viewBanner = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // SplashActivity's onViewClicked takes no view, so the tapped view passed to doClick is
        // not used.
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.banner = null;

    viewBanner.setOnClickListener(null);
    viewBanner = null;
  }
}
