/*
 * Shows a membership purchase panel inside a FrameLayout. It has three plan cards filled from a
 * presenter's plan list, a choice between two payment routes, and a confirm button that starts
 * checkout. Construction inflates the layout into this view, binds the fields and at once asks the
 * presenter for plans; getVipOrder stores the list and fills the cards. Taps set select_n and
 * pay_state, which pay() reads to build the checkout call. The wxPay and aliPay callbacks hand the
 * returned payment data to the matching helper, and Alipay results come back as messages to
 * MyHandler, which reports them through the activity.
 */
package com.selrono.lovet.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selrono.base.base.BaseActivity;
import com.selrono.base.constant.Constant;
import com.selrono.lovet.R;
import com.selrono.lovet.activity.vip.VipActivity;
import com.selrono.lovet.model.AlipayModel;
import com.selrono.lovet.model.UserResponse;
import com.selrono.lovet.model.WXPayModel;
import com.selrono.lovet.model.vo.VipItemVo;
import com.selrono.lovet.mvp.vip.VipPresenter;
import com.selrono.lovet.mvp.vip.VipView;
import com.selrono.lovet.utils.AlipayUtil;
import com.selrono.lovet.utils.PayResult;
import com.selrono.lovet.utils.UserUtil;
import com.selrono.lovet.utils.WXPayUtils;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.List;

public class VipDialog extends FrameLayout implements VipView{
    /**
     * Each of the three plans has a card (meal), a duration label (months), a per-unit price
     * (oneMonth) and a total price (price); the number n in these names matches list index n - 1.
     */
    @BindView(R.id.meal_1)
    TextView meal1;
    @BindView(R.id.months_1)
    TextView months1;
    @BindView(R.id.oneMonth_1)
    TextView oneMonth1;
    @BindView(R.id.price_1)
    TextView price1;
    @BindView(R.id.meal_2)
    TextView meal2;
    @BindView(R.id.months_2)
    TextView months2;
    @BindView(R.id.oneMonth_2)
    TextView oneMonth2;
    @BindView(R.id.price_2)
    TextView price2;
    @BindView(R.id.meal_3)
    TextView meal3;
    @BindView(R.id.months_3)
    TextView months3;
    @BindView(R.id.oneMonth_3)
    TextView oneMonth3;
    @BindView(R.id.price_3)
    TextView price3;
    @BindView(R.id.btnOk)
    TextView btnOk;
    /**
     * dismiss is public and has no click handling in this class, so closing the panel is left to
     * code outside it.
     */
    @BindView(R.id.dismiss)
    public TextView dismiss;
    @BindView(R.id.payment_icon)
    TextView paymentIcon;
    /**
     * Tapping payment reveals aliPayLL; weChatLL and aliPayLL pick the route, and weChatPayChoose
     * and aliPayChoose show which route is picked.
     */
    @BindView(R.id.payment)
    LinearLayout payment;
    @BindView(R.id.weChatPay)
    TextView weChatPay;
    @BindView(R.id.weChatLL)
    LinearLayout weChatLL;
    @BindView(R.id.aliPay)
    TextView aliPay;
    @BindView(R.id.aliPayLL)
    LinearLayout aliPayLL;
    @BindView(R.id.weChatPayChoose)
    TextView weChatPayChoose;
    @BindView(R.id.aliPayChoose)
    TextView aliPayChoose;

    /**
     * The host context, cast at construction; it shows toasts and is the context handed to both
     * payment helpers.
     */
    private BaseActivity activity;
    private VipPresenter vipPresenter;

    /**
     * Starts as ALI_PAY, so confirming without touching either payment row pays through Alipay.
     */
    private int pay_state = VipActivity.ALI_PAY; // 0支付宝支付 1微信支付
    /**
     * This index is 1-based: pay() reads vipItemVos.get(select_n - 1), so the default of 1 buys
     * the first plan.
     */
    private int select_n = 1; //选择了几个月的会员

    /**
     * Set only by getVipOrder, and only after it has seen at least three non-null plans; while it
     * is null, plan taps and confirm do nothing.
     */
    private List<VipItemVo> vipItemVos;



    public VipDialog(@NonNull Context context) {
        super(context);
        // The context must be a BaseActivity, or this cast throws ClassCastException.
        activity = (BaseActivity) context;

        // Inflating with this view as the root attaches the layout as its child and returns this
        // view, so the binding looks up every id inside the panel itself.
        ButterKnife.bind(this, LayoutInflater.from(context).
                inflate(R.layout.dialog_vip, this));

        // Runs after binding because the plan callback writes into the bound TextViews.
        initView();

    }

    private void initView() {
        vipPresenter = new VipPresenter(this);

        // Requests the plan list right away; the cards stay unfilled and taps stay inert until
        // getVipOrder receives at least three plans.
        vipPresenter.getVipOrder();
    }

    @OnClick({R.id.meal_1, R.id.meal_2, R.id.meal_3, R.id.btnOk, R.id.payment, R.id.weChatLL, R.id.aliPayLL})
    public void onViewClicked(View view) {
        // Plan cards change the selection, btnOk starts checkout, payment reveals the Alipay row,
        // and the two route rows switch pay_state.
        switch (view.getId()) {
            case R.id.meal_1:
                selectChoose(1);
                break;
            case R.id.meal_2:
                selectChoose(2);
                break;
            case R.id.meal_3:
                selectChoose(3);
                break;
            case R.id.btnOk:
                pay();
                break;
            case R.id.payment:
                // Nothing in this class hides the Alipay row again once it is shown.
                aliPayLL.setVisibility(VISIBLE);
                paymentIcon.setVisibility(GONE);
                break;
            case R.id.weChatLL:
                // The route switches even while the Alipay row is hidden, but the highlight is
                // repainted only when that row is on screen.
                pay_state = VipActivity.WECHAT_PAY;
                if (aliPayLL.getVisibility() == VISIBLE){
                    weChatPay.setTextColor(getResources().getColor(R.color.download));
                    aliPay.setTextColor(getResources().getColor(R.color.undownload));
                    weChatPayChoose.setBackgroundResource(R.drawable.choose_p);
                    aliPayChoose.setBackgroundResource(R.drawable.choose_n);
                }
                break;
            case R.id.aliPayLL:
                pay_state = VipActivity.ALI_PAY;
                weChatPay.setTextColor(getResources().getColor(R.color.undownload));
                aliPay.setTextColor(getResources().getColor(R.color.download));
                weChatPayChoose.setBackgroundResource(R.drawable.choose_n);
                aliPayChoose.setBackgroundResource(R.drawable.choose_p);
                break;
        }
    }

    @Override
    public void getVipOrder(List<VipItemVo> vipItemVos) {
        // The list needs at least three plans with none of the first three null; otherwise it is
        // not kept and the cards stay as they were. Plans after the third are kept but never shown
        // or chosen.
        if (vipItemVos == null || vipItemVos.size() == 0 || vipItemVos.size() < 3) return;
        for (int i = 0; i< 3; i++){
            if (vipItemVos.get(i) == null) return;
        }
        this.vipItemVos = vipItemVos;

        // The first plan's time text must have at least four characters and the others at least
        // three, or setSpan throws IndexOutOfBoundsException.
        SpannableString stringSpan = new SpannableString(vipItemVos.get(0).getTime());
        SpannableString stringSpan2 = new SpannableString(vipItemVos.get(1).getTime());
        SpannableString stringSpan3 = new SpannableString(vipItemVos.get(2).getTime());
        // Characters 2–3 of the first label and 1–2 of the other two labels are drawn at half
        // size.
        stringSpan.setSpan(new RelativeSizeSpan(0.5f), 2, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringSpan2.setSpan(new RelativeSizeSpan(0.5f), 1, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringSpan3.setSpan(new RelativeSizeSpan(0.5f), 1, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        stringSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FF9E4B")), 2, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringSpan2.setSpan(new ForegroundColorSpan(Color.parseColor("#656565")), 1, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringSpan3.setSpan(new ForegroundColorSpan(Color.parseColor("#656565")), 1, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        months1.setText(stringSpan);
        months2.setText(stringSpan2);
        months3.setText(stringSpan3);

        // setScale(0, ROUND_DOWN) cuts the fraction toward zero, so a unit price of 9.99 shows as
        // "￥9/" followed by the date unit.
        oneMonth1.setText("￥" + vipItemVos.get(0).getUnitRmb().setScale(0, BigDecimal.ROUND_DOWN).longValue() + "/" + vipItemVos.get(0).getDateUnit());
        oneMonth2.setText("￥" + vipItemVos.get(1).getUnitRmb().setScale(0, BigDecimal.ROUND_DOWN).longValue()+ "/" + vipItemVos.get(1).getDateUnit());
        oneMonth3.setText("￥" + vipItemVos.get(2).getUnitRmb().setScale(0, BigDecimal.ROUND_DOWN).longValue() + "/" + vipItemVos.get(2).getDateUnit());

        // Totals are cut the same way: 29.90 shows as ￥29.
        price1.setText("￥" + vipItemVos.get(0).getRmb().setScale(0, BigDecimal.ROUND_DOWN).longValue());
        price2.setText("￥" + vipItemVos.get(1).getRmb().setScale(0, BigDecimal.ROUND_DOWN).longValue());
        price3.setText("￥" + vipItemVos.get(2).getRmb().setScale(0, BigDecimal.ROUND_DOWN).longValue());

    }


    @Override
    public void getOrderFailed(String message) {
        // Only reports the message; the cards and the selection stay as they were.
        activity.showCustomToast(message);
    }

    @Override
    public void wxPay(WXPayModel wxPayModel) {
        // A null model is ignored, so no payment screen opens and no message is shown.
        if (wxPayModel == null) return;
        new WXPayUtils(activity, wxPayModel.getPayReq()).execute();
    }

    @Override
    public void aliPay(AlipayModel alipayModel) {
        if (alipayModel != null) {
            // A new handler is made for each request, bound to the Looper of the calling thread,
            // which must have one.
            new AlipayUtil(activity, new MyHandler(activity)).start(alipayModel.getRequestUrl());
        }
    }

    @Override
    public void userInfo(UserResponse userResponse) {

    }

    private void pay() {
        // Without plans there is nothing to buy, so confirm does nothing.
        if (vipItemVos == null || vipItemVos.get(select_n - 1) == null){
            return;
        }
        // With no signed-in user the tap is ignored without a message; otherwise checkout gets the
        // user id, the chosen route and the chosen plan's item id.
        if (UserUtil.isUserNotNull()){
            vipPresenter.checkout(UserUtil.user().getUserId(), pay_state, vipItemVos.get(select_n - 1).getItemId(), 1, 2);
        }
    }
    @Override
    public void onMessageShow(String message) {
        activity.showCustomToast(message);
    }

    @Override
    public void onBegin() {

    }

    @Override
    public void onFinish() {

    }

    /**
     * Shows a toast for an intent whose action is RECHARGE_SUCCESS, the action MyHandler
     * broadcasts on status 9000.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Constant.RECHARGE_SUCCESS)) {
                Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
            }
        }
    };



//    选择会员支付模式
    private void selectChoose(int n){
        // A tap made before the plans arrive changes nothing, so pay uses the plan that is shown
        // as chosen.
        if (vipItemVos == null) return;
        // Only onViewClicked calls this, with 1, 2 or 3. Each branch repaints all three cards,
        // which clears the earlier choice without having to track it.
        select_n = n;
        if (n == 1){
            meal1.setBackgroundResource(R.drawable.meal_bg_p);
            meal2.setBackgroundResource(R.drawable.meal_bg_n);
            meal3.setBackgroundResource(R.drawable.meal_bg_n);

            // Fresh SpannableStrings are built from the plan text on every tap, so colour spans
            // from an earlier selection never pile up on the shown text.
            SpannableString stringSpan = new SpannableString(vipItemVos.get(0).getTime());
            SpannableString stringSpan2 = new SpannableString(vipItemVos.get(1).getTime());
            SpannableString stringSpan3 = new SpannableString(vipItemVos.get(2).getTime());
            stringSpan.setSpan(new RelativeSizeSpan(0.5f), 2, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringSpan2.setSpan(new RelativeSizeSpan(0.5f), 1, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringSpan3.setSpan(new RelativeSizeSpan(0.5f), 1, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // For n = 1, characters 0–3 of the first label get the highlight colour; labels two
            // and three keep grey characters 1–2 and get a dark character 0.
            stringSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FC147C")), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringSpan2.setSpan(new ForegroundColorSpan(Color.parseColor("#656565")), 1, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringSpan3.setSpan(new ForegroundColorSpan(Color.parseColor("#656565")), 1, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            stringSpan2.setSpan(new ForegroundColorSpan(Color.parseColor("#353535")), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringSpan3.setSpan(new ForegroundColorSpan(Color.parseColor("#353535")), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            months1.setText(stringSpan);
            months2.setText(stringSpan2);
            months3.setText(stringSpan3);

            // The chosen plan's prices use colorFontSelect; the other unit prices use
            // colorFontUnSelect and the other totals use c2.
            oneMonth1.setTextColor(getResources().getColor(R.color.colorFontSelect));
            oneMonth2.setTextColor(getResources().getColor(R.color.colorFontUnSelect));
            oneMonth3.setTextColor(getResources().getColor(R.color.colorFontUnSelect));

            price1.setTextColor(getResources().getColor(R.color.colorFontSelect));
            price2.setTextColor(getResources().getColor(R.color.c2));
            price3.setTextColor(getResources().getColor(R.color.c2));
        }else if (n == 2){
            // The second plan takes the highlight on characters 0–2 of its label, while the first
            // label gets a dark lead on characters 0–1 and grey on characters 2–3.
            meal2.setBackgroundResource(R.drawable.meal_bg_p);
            meal1.setBackgroundResource(R.drawable.meal_bg_n);
            meal3.setBackgroundResource(R.drawable.meal_bg_n);

            SpannableString stringSpan = new SpannableString(vipItemVos.get(0).getTime());
            SpannableString stringSpan2 = new SpannableString(vipItemVos.get(1).getTime());
            SpannableString stringSpan3 = new SpannableString(vipItemVos.get(2).getTime());
            stringSpan.setSpan(new RelativeSizeSpan(0.5f), 2, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringSpan2.setSpan(new RelativeSizeSpan(0.5f), 1, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringSpan3.setSpan(new RelativeSizeSpan(0.5f), 1, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            stringSpan2.setSpan(new ForegroundColorSpan(Color.parseColor("#FC147C")), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#656565")), 2, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringSpan3.setSpan(new ForegroundColorSpan(Color.parseColor("#656565")), 1, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


            stringSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#353535")), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringSpan3.setSpan(new ForegroundColorSpan(Color.parseColor("#353535")), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            months1.setText(stringSpan);
            months2.setText(stringSpan2);
            months3.setText(stringSpan3);

            oneMonth2.setTextColor(getResources().getColor(R.color.colorFontSelect));
            oneMonth1.setTextColor(getResources().getColor(R.color.colorFontUnSelect));
            oneMonth3.setTextColor(getResources().getColor(R.color.colorFontUnSelect));

            price2.setTextColor(getResources().getColor(R.color.colorFontSelect));
            price1.setTextColor(getResources().getColor(R.color.c2));
            price3.setTextColor(getResources().getColor(R.color.c2));
        } else if (n == 3){
            // The third plan mirrors the second, with the highlight on characters 0–2 of the third
            // label.
            meal3.setBackgroundResource(R.drawable.meal_bg_p);
            meal2.setBackgroundResource(R.drawable.meal_bg_n);
            meal1.setBackgroundResource(R.drawable.meal_bg_n);

            SpannableString stringSpan = new SpannableString(vipItemVos.get(0).getTime());
            SpannableString stringSpan2 = new SpannableString(vipItemVos.get(1).getTime());
            SpannableString stringSpan3 = new SpannableString(vipItemVos.get(2).getTime());
            stringSpan.setSpan(new RelativeSizeSpan(0.5f), 2, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringSpan2.setSpan(new RelativeSizeSpan(0.5f), 1, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringSpan3.setSpan(new RelativeSizeSpan(0.5f), 1, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            stringSpan3.setSpan(new ForegroundColorSpan(Color.parseColor("#FC147C")), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringSpan2.setSpan(new ForegroundColorSpan(Color.parseColor("#656565")), 1, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#656565")), 2, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            stringSpan2.setSpan(new ForegroundColorSpan(Color.parseColor("#353535")), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#353535")), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            months1.setText(stringSpan);
            months2.setText(stringSpan2);
            months3.setText(stringSpan3);

            oneMonth3.setTextColor(getResources().getColor(R.color.colorFontSelect));
            oneMonth2.setTextColor(getResources().getColor(R.color.colorFontUnSelect));
            oneMonth1.setTextColor(getResources().getColor(R.color.colorFontUnSelect));

            price3.setTextColor(getResources().getColor(R.color.colorFontSelect));
            price2.setTextColor(getResources().getColor(R.color.c2));
            price1.setTextColor(getResources().getColor(R.color.c2));
        }
    }

    /**
     * Turns Alipay result messages into UI feedback. It holds the activity only weakly, so a
     * result that comes after the activity is gone is dropped.
     */
    static class MyHandler extends Handler {
        /**
         * Weak, so a pending Alipay result does not keep a finished activity from being collected.
         */
        WeakReference<BaseActivity> mActivityWeakReference;

        MyHandler(BaseActivity activity) {
            super();
            this.mActivityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BaseActivity activity = mActivityWeakReference.get();
            // Only SDK_PAY_FLAG is handled; other messages are ignored.
            if (msg.what == AlipayUtil.SDK_PAY_FLAG && activity != null) {
                // msg.obj must be the raw result String, or this cast throws ClassCastException.
                PayResult payResult = new PayResult((String) msg.obj);
                // The progress dialog is closed before the status is read, whatever the outcome.
                activity.dissmissProgressDlg();
                payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                // Status 9000 broadcasts RECHARGE_SUCCESS and shows no toast here; 8000 shows a
                // toast that the result is being confirmed, and any other status shows a failure
                // toast.
                if (TextUtils.equals(resultStatus, "9000")) {
                    activity.sendBroadcast(new Intent(Constant.RECHARGE_SUCCESS));
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
