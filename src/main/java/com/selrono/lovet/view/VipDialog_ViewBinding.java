/*
 * Connects VipDialog to its inflated layout. The constructor finds each view by id, stores it in
 * the dialog's package-private fields, and attaches click listeners that forward to onViewClicked
 * for the seven views that method switches on. unbind() clears the fields and detaches the
 * listeners, and it may run only once per binding. The layout must already be in place, since a
 * missing id or a view of the wrong type makes the lookup throw.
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

public class VipDialog_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null afterwards marks the binding as spent.
   */
  private VipDialog target;

  /**
   * Kept only so unbind can detach the click listeners from these views.
   */
  private View meal1Clickable;
  private View meal2Clickable;
  private View meal3Clickable;
  private View btnOkClickable;
  private View paymentClickable;
  private View weChatLLClickable;
  private View aliPayLLClickable;

  @UiThread
  public VipDialog_ViewBinding(VipDialog target) {
    // Uses the panel itself as the search root, which works because the layout is inflated into
    // it.
    this(target, target);
  }

  @UiThread
  public VipDialog_ViewBinding(final VipDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException when the id is absent, and castView throws
    // when the view is not a TextView, so a layout mismatch fails here and not as a null field
    // later.
    view = Utils.findRequiredView(source, R.id.meal_1, "field 'meal1' and method 'onViewClicked'");
    target.meal1 = Utils.castView(view, R.id.meal_1, "field 'meal1'", TextView.class);
    meal1Clickable = view;
    // DebouncingOnClickListener drops further clicks until a reset posted to the main thread has
    // run, so a fast double tap on a card reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views that are only filled or restyled get a typed lookup with no listener.
    target.months1 = Utils.findRequiredViewAsType(source, R.id.months_1, "field 'months1'", TextView.class);
    target.oneMonth1 = Utils.findRequiredViewAsType(source, R.id.oneMonth_1, "field 'oneMonth1'", TextView.class);
    target.price1 = Utils.findRequiredViewAsType(source, R.id.price_1, "field 'price1'", TextView.class);
    view = Utils.findRequiredView(source, R.id.meal_2, "field 'meal2' and method 'onViewClicked'");
    target.meal2 = Utils.castView(view, R.id.meal_2, "field 'meal2'", TextView.class);
    meal2Clickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.months2 = Utils.findRequiredViewAsType(source, R.id.months_2, "field 'months2'", TextView.class);
    target.oneMonth2 = Utils.findRequiredViewAsType(source, R.id.oneMonth_2, "field 'oneMonth2'", TextView.class);
    target.price2 = Utils.findRequiredViewAsType(source, R.id.price_2, "field 'price2'", TextView.class);
    view = Utils.findRequiredView(source, R.id.meal_3, "field 'meal3' and method 'onViewClicked'");
    target.meal3 = Utils.castView(view, R.id.meal_3, "field 'meal3'", TextView.class);
    meal3Clickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.months3 = Utils.findRequiredViewAsType(source, R.id.months_3, "field 'months3'", TextView.class);
    target.oneMonth3 = Utils.findRequiredViewAsType(source, R.id.oneMonth_3, "field 'oneMonth3'", TextView.class);
    target.price3 = Utils.findRequiredViewAsType(source, R.id.price_3, "field 'price3'", TextView.class);
    // The same debounce on btnOk keeps a quick double tap from calling pay() twice before the
    // reset has run.
    view = Utils.findRequiredView(source, R.id.btnOk, "field 'btnOk' and method 'onViewClicked'");
    target.btnOk = Utils.castView(view, R.id.btnOk, "field 'btnOk'", TextView.class);
    btnOkClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // dismiss is bound but gets no listener, since onViewClicked does not handle it.
    target.dismiss = Utils.findRequiredViewAsType(source, R.id.dismiss, "field 'dismiss'", TextView.class);
    target.paymentIcon = Utils.findRequiredViewAsType(source, R.id.payment_icon, "field 'paymentIcon'", TextView.class);
    // payment is a LinearLayout, so its cast is checked against LinearLayout, not TextView.
    view = Utils.findRequiredView(source, R.id.payment, "field 'payment' and method 'onViewClicked'");
    target.payment = Utils.castView(view, R.id.payment, "field 'payment'", LinearLayout.class);
    paymentClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.weChatPay = Utils.findRequiredViewAsType(source, R.id.weChatPay, "field 'weChatPay'", TextView.class);
    view = Utils.findRequiredView(source, R.id.weChatLL, "field 'weChatLL' and method 'onViewClicked'");
    target.weChatLL = Utils.castView(view, R.id.weChatLL, "field 'weChatLL'", LinearLayout.class);
    weChatLLClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.aliPay = Utils.findRequiredViewAsType(source, R.id.aliPay, "field 'aliPay'", TextView.class);
    view = Utils.findRequiredView(source, R.id.aliPayLL, "field 'aliPayLL' and method 'onViewClicked'");
    target.aliPayLL = Utils.castView(view, R.id.aliPayLL, "field 'aliPayLL'", LinearLayout.class);
    aliPayLLClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.weChatPayChoose = Utils.findRequiredViewAsType(source, R.id.weChatPayChoose, "field 'weChatPayChoose'", TextView.class);
    target.aliPayChoose = Utils.findRequiredViewAsType(source, R.id.aliPayChoose, "field 'aliPayChoose'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VipDialog target = this.target;
    // A second unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before anything else, so any later call fails the check above even if
    // the rest of this method throws.
    this.target = null;

    // After this the panel no longer holds its views; code that reads these fields afterwards gets
    // null.
    target.meal1 = null;
    target.months1 = null;
    target.oneMonth1 = null;
    target.price1 = null;
    target.meal2 = null;
    target.months2 = null;
    target.oneMonth2 = null;
    target.price2 = null;
    target.meal3 = null;
    target.months3 = null;
    target.oneMonth3 = null;
    target.price3 = null;
    target.btnOk = null;
    target.dismiss = null;
    target.paymentIcon = null;
    target.payment = null;
    target.weChatPay = null;
    target.weChatLL = null;
    target.aliPay = null;
    target.aliPayLL = null;
    target.weChatPayChoose = null;
    target.aliPayChoose = null;

    // Removing each listener breaks the link from the view back to the panel through the anonymous
    // listener.
    meal1Clickable.setOnClickListener(null);
    meal1Clickable = null;
    meal2Clickable.setOnClickListener(null);
    meal2Clickable = null;
    meal3Clickable.setOnClickListener(null);
    meal3Clickable = null;
    btnOkClickable.setOnClickListener(null);
    btnOkClickable = null;
    paymentClickable.setOnClickListener(null);
    paymentClickable = null;
    weChatLLClickable.setOnClickListener(null);
    weChatLLClickable = null;
    aliPayLLClickable.setOnClickListener(null);
    aliPayLLClickable = null;
  }
}
