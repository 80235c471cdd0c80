/*
 * Binds PersonalViews to its inflated layout: each field is looked up by id in the source view and
 * cast to its declared type. The six clickable views also get a debouncing listener that forwards
 * to onViewClicked. Those click views are kept so unbind can remove their listeners, and unbind
 * clears every field and may run only once.
 */
package com.selrono.lovet.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selrono.base.views.CircleImageView;
import com.selrono.lovet.R;

public class PersonalViews_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null and relies on that to reject a second call.
   */
  private PersonalViews target;

  /**
   * Kept only so unbind can detach the listener that was set on each clickable view.
   */
  private View settingClickView;
  private View helpFeedbackClickView;
  private View shareAppClickView;
  private View btnLoginClickView;
  private View vipCenterClickView;
  private View myDownloadClickView;

  /**
   * Uses the target itself as the source view, which works because PersonalViews inflates its
   * layout into itself.
   */
  @UiThread
  public PersonalViews_ViewBinding(PersonalViews target) {
    this(target, target);
  }

  @UiThread
  public PersonalViews_ViewBinding(final PersonalViews target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and the description string names the field and
    // the method for that error message.
    view = Utils.findRequiredView(source, R.id.setting, "field 'setting' and method 'onViewClicked'");
    target.setting = Utils.castView(view, R.id.setting, "field 'setting'", TextView.class);
    settingClickView = view;
    // DebouncingOnClickListener ignores clicks that arrive before the previous one has been
    // handled, so a quick double tap yields a single onViewClicked call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without a click handler are found and cast in one call.
    target.headImgBg = Utils.findRequiredViewAsType(source, R.id.headImgBg, "field 'headImgBg'", CircleImageView.class);
    target.headImg = Utils.findRequiredViewAsType(source, R.id.headImg, "field 'headImg'", CircleImageView.class);
    target.nick = Utils.findRequiredViewAsType(source, R.id.nick, "field 'nick'", TextView.class);
    view = Utils.findRequiredView(source, R.id.helpFeedback, "field 'helpFeedback' and method 'onViewClicked'");
    target.helpFeedback = Utils.castView(view, R.id.helpFeedback, "field 'helpFeedback'", RelativeLayout.class);
    helpFeedbackClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.shareApp, "field 'shareApp' and method 'onViewClicked'");
    target.shareApp = Utils.castView(view, R.id.shareApp, "field 'shareApp'", RelativeLayout.class);
    shareAppClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'onViewClicked'");
    target.btnLogin = Utils.castView(view, R.id.btn_login, "field 'btnLogin'", TextView.class);
    btnLoginClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.noLogin = Utils.findRequiredViewAsType(source, R.id.noLogin, "field 'noLogin'", RelativeLayout.class);
    target.isLogin = Utils.findRequiredViewAsType(source, R.id.isLogin, "field 'isLogin'", LinearLayout.class);
    target.vipDeadline = Utils.findRequiredViewAsType(source, R.id.vipDeadline, "field 'vipDeadline'", TextView.class);
    view = Utils.findRequiredView(source, R.id.vipCenter, "field 'vipCenter' and method 'onViewClicked'");
    target.vipCenter = Utils.castView(view, R.id.vipCenter, "field 'vipCenter'", LinearLayout.class);
    vipCenterClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.redPoint = Utils.findRequiredViewAsType(source, R.id.red_point, "field 'redPoint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.myDownload, "field 'myDownload' and method 'onViewClicked'");
    target.myDownload = Utils.castView(view, R.id.myDownload, "field 'myDownload'", RelativeLayout.class);
    myDownloadClickView = view;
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
    PersonalViews target = this.target;
    // Because the target reference is cleared right after this check, a second unbind throws
    // instead of nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.setting = null;
    target.headImgBg = null;
    target.headImg = null;
    target.nick = null;
    target.helpFeedback = null;
    target.shareApp = null;
    target.btnLogin = null;
    target.noLogin = null;
    target.isLogin = null;
    target.vipDeadline = null;
    target.vipCenter = null;
    target.redPoint = null;
    target.myDownload = null;

    // The anonymous listeners capture the target, so removing them keeps the view tree from
    // holding PersonalViews after unbinding.
    settingClickView.setOnClickListener(null);
    settingClickView = null;
    helpFeedbackClickView.setOnClickListener(null);
    helpFeedbackClickView = null;
    shareAppClickView.setOnClickListener(null);
    shareAppClickView = null;
    btnLoginClickView.setOnClickListener(null);
    btnLoginClickView = null;
    vipCenterClickView.setOnClickListener(null);
    vipCenterClickView = null;
    myDownloadClickView.setOnClickListener(null);
    myDownloadClickView = null;
  }
}
