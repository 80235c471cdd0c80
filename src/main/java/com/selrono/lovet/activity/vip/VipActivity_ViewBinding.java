/*
 * Wires VipActivity's screen. It stores headImg, the text views around it, the three meal entries
 * with their months, oneMonth and price texts, the weChatPay and aliPay rows with their choose
 * marks, and the title bar into the activity's fields. Taps on btnOpen, the three meals, the two
 * payment rows and back all go to one onViewClicked, which tells them apart by the view passed in.
 * Each clickable view also sits in a private field here so that unbind can remove its listener.
 * unbind clears the activity's twenty-nine fields and the seven listeners, and throws on a second
 * call.
 */
package com.selrono.lovet.activity.vip;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selrono.base.views.CircleImageView;
import com.selrono.lovet.R;

public class VipActivity_ViewBinding implements Unbinder {
  private VipActivity target;

  private View btnOpenView;

  private View meal1View;

  private View meal2View;

  private View meal3View;

  private View weChatPayView;

  private View aliPayView;

  private View backView;

  /**
   * Takes the window's decor view as the root, so it may only run once VipActivity has set its
   * content view.
   */
  @UiThread
  public VipActivity_ViewBinding(VipActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VipActivity_ViewBinding(final VipActivity target, View source) {
    this.target = target;

    // The view variable is reused for every clickable lookup; each value is copied into its own
    // field before the next lookup overwrites it.
    View view;
    // The layout must have a CircleImageView under this id; otherwise the lookup fails here and
    // names the field.
    target.headImg = Utils.findRequiredViewAsType(source, R.id.headImg, "field 'headImg'", CircleImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.vip = Utils.findRequiredViewAsType(source, R.id.vip, "field 'vip'", TextView.class);
    target.state = Utils.findRequiredViewAsType(source, R.id.state, "field 'state'", TextView.class);
    target.periodOfValidity = Utils.findRequiredViewAsType(source, R.id.periodOfValidity, "field 'periodOfValidity'", TextView.class);
    // The description names both the field and the method, so the error for a missing btnOpen says
    // that both need it.
    view = Utils.findRequiredView(source, R.id.btnOpen, "field 'btnOpen' and method 'onViewClicked'");
    target.btnOpen = Utils.castView(view, R.id.btnOpen, "field 'btnOpen'", TextView.class);
    btnOpenView = view;
    // Every listener here is a DebouncingOnClickListener, so a tap that comes right after another
    // one is ignored, even when it lands on a different bound view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // cardView is only stored; it gets no listener.
    target.cardView = Utils.findRequiredViewAsType(source, R.id.cardView, "field 'cardView'", CardView.class);
    // The layout ids are meal_1 to meal_3, while the fields are meal1 to meal3. The binding links
    // them by id, so renaming a field here also means renaming it in VipActivity.
    view = Utils.findRequiredView(source, R.id.meal_1, "field 'meal1' and method 'onViewClicked'");
    target.meal1 = Utils.castView(view, R.id.meal_1, "field 'meal1'", TextView.class);
    meal1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.meal_2, "field 'meal2' and method 'onViewClicked'");
    target.meal2 = Utils.castView(view, R.id.meal_2, "field 'meal2'", TextView.class);
    meal2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.meal_3, "field 'meal3' and method 'onViewClicked'");
    target.meal3 = Utils.castView(view, R.id.meal_3, "field 'meal3'", TextView.class);
    meal3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The months, oneMonth and price texts of all three meals are plain fields; taps are handled
    // only on meal1 to meal3.
    target.months1 = Utils.findRequiredViewAsType(source, R.id.months_1, "field 'months1'", TextView.class);
    target.oneMonth1 = Utils.findRequiredViewAsType(source, R.id.oneMonth_1, "field 'oneMonth1'", TextView.class);
    target.price1 = Utils.findRequiredViewAsType(source, R.id.price_1, "field 'price1'", TextView.class);
    target.months2 = Utils.findRequiredViewAsType(source, R.id.months_2, "field 'months2'", TextView.class);
    target.oneMonth2 = Utils.findRequiredViewAsType(source, R.id.oneMonth_2, "field 'oneMonth2'", TextView.class);
    target.price2 = Utils.findRequiredViewAsType(source, R.id.price_2, "field 'price2'", TextView.class);
    target.months3 = Utils.findRequiredViewAsType(source, R.id.months_3, "field 'months3'", TextView.class);
    target.oneMonth3 = Utils.findRequiredViewAsType(source, R.id.oneMonth_3, "field 'oneMonth3'", TextView.class);
    target.price3 = Utils.findRequiredViewAsType(source, R.id.price_3, "field 'price3'", TextView.class);
    target.secondTitle = Utils.findRequiredViewAsType(source, R.id.secondTitle, "field 'secondTitle'", TextView.class);
    target.more = Utils.findRequiredViewAsType(source, R.id.more, "field 'more'", TextView.class);
    // weChatPay and aliPay are LinearLayouts, so the whole row takes the tap. chooseWeChat and
    // chooseALi are bound as text views without listeners.
    view = Utils.findRequiredView(source, R.id.weChatPay, "field 'weChatPay' and method 'onViewClicked'");
    target.weChatPay = Utils.castView(view, R.id.weChatPay, "field 'weChatPay'", LinearLayout.class);
    weChatPayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.chooseWeChat = Utils.findRequiredViewAsType(source, R.id.chooseWeChat, "field 'chooseWeChat'", TextView.class);
    view = Utils.findRequiredView(source, R.id.aliPay, "field 'aliPay' and method 'onViewClicked'");
    target.aliPay = Utils.castView(view, R.id.aliPay, "field 'aliPay'", LinearLayout.class);
    aliPayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.chooseALi = Utils.findRequiredViewAsType(source, R.id.chooseALi, "field 'chooseALi'", TextView.class);
    // explain and payment are LinearLayouts held only as fields, with no listener.
    target.explain = Utils.findRequiredViewAsType(source, R.id.explain, "field 'explain'", LinearLayout.class);
    target.payment = Utils.findRequiredViewAsType(source, R.id.payment, "field 'payment'", LinearLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // back is bound last, but its tap goes to the same onViewClicked, which tells it apart by its
    // id like the others.
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onViewClicked'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", TextView.class);
    backView = view;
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
    // target is read and cleared first, so a second unbind throws IllegalStateException before
    // touching any field.
    VipActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on the activity's view fields are null, so any VipActivity code that reads them
    // after unbind would throw NullPointerException.
    target.headImg = null;
    target.name = null;
    target.vip = null;
    target.state = null;
    target.periodOfValidity = null;
    target.btnOpen = null;
    target.cardView = null;
    target.meal1 = null;
    target.meal2 = null;
    target.meal3 = null;
    target.months1 = null;
    target.oneMonth1 = null;
    target.price1 = null;
    target.months2 = null;
    target.oneMonth2 = null;
    target.price2 = null;
    target.months3 = null;
    target.oneMonth3 = null;
    target.price3 = null;
    target.secondTitle = null;
    target.more = null;
    target.weChatPay = null;
    target.chooseWeChat = null;
    target.aliPay = null;
    target.chooseALi = null;
    target.explain = null;
    target.payment = null;
    target.title = null;
    target.back = null;

    // The anonymous listeners capture target, so removing them from the held views drops the
    // views' hold on the activity; each held field is then nulled.
    btnOpenView.setOnClickListener(null);
    btnOpenView = null;
    meal1View.setOnClickListener(null);
    meal1View = null;
    meal2View.setOnClickListener(null);
    meal2View = null;
    meal3View.setOnClickListener(null);
    meal3View = null;
    weChatPayView.setOnClickListener(null);
    weChatPayView = null;
    aliPayView.setOnClickListener(null);
    aliPayView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
