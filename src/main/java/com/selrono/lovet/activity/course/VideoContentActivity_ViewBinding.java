/*
 * Connects VideoContentActivity's views. The constructor looks up each view id under the given
 * root and stores the view in the matching activity field, and the download view also gets a click
 * listener that forwards to onViewClicked. unbind reverses all of this and may run only once.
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

import com.selrono.jiaozivideoplayer.view.MJiaoZi;
import com.selrono.lovet.R;

public class VideoContentActivity_ViewBinding implements Unbinder {
  private VideoContentActivity target;

  /**
   * Keeps the download view so that unbind can remove its click listener.
   */
  private View view2131296362;

  @UiThread
  public VideoContentActivity_ViewBinding(VideoContentActivity target) {
    // Uses the window's decor view as the root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoContentActivity_ViewBinding(final VideoContentActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another type, and the message names
    // the field.
    target.masking = Utils.findRequiredViewAsType(source, R.id.masking, "field 'masking'", TextView.class);
    target.rlParent = Utils.findRequiredViewAsType(source, R.id.rl_parent, "field 'rlParent'", RelativeLayout.class);
    target.mJiaoZi = Utils.findRequiredViewAsType(source, R.id.mJiaoZi, "field 'mJiaoZi'", MJiaoZi.class);
    target.videoTitle = Utils.findRequiredViewAsType(source, R.id.videoTitle, "field 'videoTitle'", TextView.class);
    target.timesToPlay = Utils.findRequiredViewAsType(source, R.id.timesToPlay, "field 'timesToPlay'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.bgaRefreshLayout = Utils.findRequiredViewAsType(source, R.id.bgaRefreshLayout, "field 'bgaRefreshLayout'", BGARefreshLayout.class);
    target.downloadIcon = Utils.findRequiredViewAsType(source, R.id.downloadIcon, "field 'downloadIcon'", TextView.class);
    target.progressTv = Utils.findRequiredViewAsType(source, R.id.progressTv, "field 'progressTv'", TextView.class);
    // Looked up as a plain view first so that one reference serves both the cast field and the
    // listener.
    view = Utils.findRequiredView(source, R.id.download, "field 'download' and method 'onViewClicked'");
    target.download = Utils.castView(view, R.id.download, "field 'download'", RelativeLayout.class);
    view2131296362 = view;
    // DebouncingOnClickListener drops clicks that arrive too close to the previous one, so
    // onViewClicked runs once per tap.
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
    VideoContentActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.masking = null;
    target.rlParent = null;
    target.mJiaoZi = null;
    target.videoTitle = null;
    target.timesToPlay = null;
    target.recyclerView = null;
    target.bgaRefreshLayout = null;
    target.downloadIcon = null;
    target.progressTv = null;
    target.download = null;

    // Clears the listener so that the view no longer holds a reference back to the activity.
    view2131296362.setOnClickListener(null);
    view2131296362 = null;
  }
}
