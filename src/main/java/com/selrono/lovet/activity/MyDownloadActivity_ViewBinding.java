/*
 * Binds MyDownloadActivity's views by id and attaches click handlers to the back button and the
 * two tab rows, each forwarding to onViewClicked through ButterKnife's debouncing listener. The
 * constructor fills every bound field, throwing if a required view is missing or of the wrong
 * type, and keeps the three clickable views so unbind can clear their listeners. unbind nulls
 * every field and listener and can run only once.
 */
package com.selrono.lovet.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selrono.lovet.R;

public class MyDownloadActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind, so a second unbind finds it null and throws.
   */
  private MyDownloadActivity target;

  /**
   * Held only so unbind can remove the click listener again.
   */
  private View backView;

  private View llDownloadView;

  private View llDownloadingView;

  /**
   * Uses the window's decor view as the root for all lookups, so the activity's content view must
   * already be set.
   */
  @UiThread
  public MyDownloadActivity_ViewBinding(MyDownloadActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyDownloadActivity_ViewBinding(final MyDownloadActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description if the id is absent, and castView then checks
    // the view's type.
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onViewClicked'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", TextView.class);
    backView = view;
    // The debouncing listener drops further clicks posted before the next main-thread loop, so a
    // quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.more = Utils.findRequiredViewAsType(source, R.id.more, "field 'more'", TextView.class);
    target.download = Utils.findRequiredViewAsType(source, R.id.download, "field 'download'", TextView.class);
    // No cast is needed here because these fields are plain View.
    target.downloadBottom = Utils.findRequiredView(source, R.id.downloadBottom, "field 'downloadBottom'");
    target.downloading = Utils.findRequiredViewAsType(source, R.id.downloading, "field 'downloading'", TextView.class);
    target.downloadingBottom = Utils.findRequiredView(source, R.id.downloadingBottom, "field 'downloadingBottom'");
    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.frameLayout, "field 'frameLayout'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.llDownload, "field 'llDownload' and method 'onViewClicked'");
    target.llDownload = Utils.castView(view, R.id.llDownload, "field 'llDownload'", LinearLayout.class);
    llDownloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llDownloading, "field 'llDownloading' and method 'onViewClicked'");
    target.llDownloading = Utils.castView(view, R.id.llDownloading, "field 'llDownloading'", LinearLayout.class);
    llDownloadingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Clears the target first so a repeat call fails fast, then nulls each view field and detaches
   * the three click listeners so the views no longer call into the activity.
   */
  @Override
  @CallSuper
  public void unbind() {
    MyDownloadActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.title = null;
    target.more = null;
    target.download = null;
    target.downloadBottom = null;
    target.downloading = null;
    target.downloadingBottom = null;
    target.frameLayout = null;
    target.llDownload = null;
    target.llDownloading = null;

    backView.setOnClickListener(null);
    backView = null;
    llDownloadView.setOnClickListener(null);
    llDownloadView = null;
    llDownloadingView.setOnClickListener(null);
    llDownloadingView = null;
  }
}
