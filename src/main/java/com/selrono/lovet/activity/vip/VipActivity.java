/*
 * Runs the VIP membership screen. It shows the user's avatar, name and VIP state, loads three
 * plans through VipPresenter, and pays for the chosen plan by WeChat or Alipay. One button serves
 * two panels: ok_state and onExplainPage decide whether a tap reveals the plan panel or places the
 * order, and the back button and the back key both undo that step. Checkout answers arrive in
 * wxPay or aliPay. An Alipay success is rebroadcast as RECHARGE_SUCCESS, whose receiver refetches
 * the user so that userInfo can store the new end time and redraw through initUser.
 */
package com.selrono.lovet.activity.vip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.CardView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.selrono.base.base.BaseActivity;
import com.selrono.base.constant.Constant;
import com.selrono.base.views.CircleImageView;
import com.selrono.lovet.R;
import com.selrono.lovet.model.AlipayModel;
import com.selrono.lovet.model.UserResponse;
import com.selrono.lovet.model.WXPayModel;
import com.selrono.lovet.model.vo.VipItemVo;
import com.selrono.lovet.mvp.vip.VipPresenter;
import com.selrono.lovet.mvp.vip.VipView;
import com.selrono.lovet.utils.AlipayUtil;
import com.selrono.lovet.utils.DateUtils;
import com.selrono.lovet.utils.PayResult;
import com.selrono.lovet.utils.UserUtil;
import com.selrono.lovet.utils.WXPayUtils;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.List;

/**
 * 会员中心
 */

@Route(path = "/app/vip")
public class VipActivity extends BaseActivity implements VipView {


    /**
     * ButterKnife.bind in onCreate fills every bound view, so none of them may be touched before
     * setContentView and bind have run.
     */
    @BindView(R.id.headImg)
    CircleImageView headImg;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.vip)
    TextView vip;
    @BindView(R.id.state)
    TextView state;
    @BindView(R.id.periodOfValidity)
    TextView periodOfValidity;
    @BindView(R.id.btnOpen)
    TextView btnOpen;
    @BindView(R.id.cardView)
    CardView cardView;
    /**
     * The three plan cards. For the same n, the views meal_n, months_n, oneMonth_n and price_n all
     * show entry n-1 of vipItemVos.
     */
    @BindView(R.id.meal_1)
    TextView meal1;
    @BindView(R.id.meal_2)
    TextView meal2;
    @BindView(R.id.meal_3)
    TextView meal3;
    @BindView(R.id.months_1)
    TextView months1;
    @BindView(R.id.oneMonth_1)
    TextView oneMonth1;
    @BindView(R.id.price_1)
    TextView price1;
    @BindView(R.id.months_2)
    TextView months2;
    @BindView(R.id.oneMonth_2)
    TextView oneMonth2;
    @BindView(R.id.price_2)
    TextView price2;
    @BindView(R.id.months_3)
    TextView months3;
    @BindView(R.id.oneMonth_3)
    TextView oneMonth3;
    @BindView(R.id.price_3)
    TextView price3;
    @BindView(R.id.secondTitle)
    TextView secondTitle;
    @BindView(R.id.more)
    TextView more;
    /**
     * Tapping a channel row sets pay_state. The choose views only show which channel is marked.
     */
    @BindView(R.id.weChatPay)
    LinearLayout weChatPay;
    @BindView(R.id.chooseWeChat)
    TextView chooseWeChat;
    @BindView(R.id.aliPay)
    LinearLayout aliPay;
    @BindView(R.id.chooseALi)
    TextView chooseALi;
    /**
     * The two panels swapped by btnOpen and by back. initUser, the JUMP_PAY step and back each
     * show one panel and hide the other.
     */
    @BindView(R.id.explain)
    LinearLayout explain;
    @BindView(R.id.payment)
    LinearLayout payment;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.back)
    TextView back;

    /**
     * Created in initView. It answers through the VipView methods of this activity.
     */
    private VipPresenter vipPresenter;

    /**
     * Channel codes held in pay_state and passed to checkout as its second argument.
     */
    public static final int ALI_PAY = 0;
    public static final int WECHAT_PAY = 1;

    /**
     * Values of ok_state, which is the step the main button performs next. They are only compared
     * with each other.
     */
    private final int JUMP_PAY = 3;
    private final int PAY = 2;
    private int ok_state = JUMP_PAY; //jump_pay 提示跳转到付款页面，pay:提示立即支付
    /**
     * Alipay stays the channel until the user taps the WeChat row.
     */
    private int pay_state = ALI_PAY;
    /**
     * One-based index of the chosen plan. pay reads vipItemVos at select_n - 1, so the default of
     * 1 orders the first plan.
     */
    private int select_n = 1;
    /**
     * True while the explain panel shows. The back button and the back key finish the activity
     * only in that state; otherwise they return to the explain panel.
     */
    private boolean onExplainPage = true;

    /**
     * Set only by getVipOrder, and only once at least three non-null plans have arrived. It is
     * null until then, and pay and selectChoose both check for that.
     */
    private List<VipItemVo> vipItemVos;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen draws its own title and back views, so the action bar is hidden when there is
        // one.
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.hide();
        }
        // The content view must be set and bound before initView and initUser write to the bound
        // views.
        setContentView(R.layout.avtivity_vip);
        ButterKnife.bind(this);
        // initView starts the network requests. initUser then fills the header at once from the
        // stored user, and userInfo runs it again when new data arrives.
        initView();
        initUser();
    }



    /**
     * Draws the header from UserUtil's stored user and resets the screen to the explain step.
     * Because userInfo calls it after every refetch, a completed payment also takes the user back
     * to the explain panel.
     */
    private void initUser() {
        Glide.with(this).load(UserUtil.user().getFace()).into(headImg);
        name.setText(UserUtil.user().getUserName());

        if (UserUtil.isVip()) {
            // DateUtils.times turns the end time into text, which is cut to its first 11
            // characters, so that text must be at least 11 characters long.
            periodOfValidity.setText("有效期至" +
                    DateUtils.times(UserUtil.user().getVipEndTime() + "").substring(0, 11));
            btnOpen.setText("续费VIP会员");
            state.setText("");
            vip.setVisibility(View.VISIBLE);
        } else {
            state.setText("开通会员 礼享超值优惠");
            periodOfValidity.setText("您当前未开通会员");
            btnOpen.setText("开通VIP会员");
            vip.setVisibility(View.GONE);
        }

        explain.setVisibility(View.VISIBLE);
        payment.setVisibility(View.GONE);

        // Resetting both flags keeps the button's next action and the back handling in step with
        // the panel just shown.
        ok_state = JUMP_PAY;
        onExplainPage = true;
        secondTitle.setText("— 充值VIP享受三大特权 —");
    }

    @Override
    public void onBegin() {

    }

    /**
     * initView registers this receiver for RECHARGE_SUCCESS, restricted to senders holding
     * Constant.BROADCAST_PERMISSION. MyHandler sends that action after an Alipay success. The
     * receiver refetches the user instead of editing the header, so the new end time comes in
     * through userInfo.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Constant.RECHARGE_SUCCESS)) {
                Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
                vipPresenter.userGet(UserUtil.user().getUserId());
            }
        }
    };


    /**
     * Registers the receiver, which onDestroy unregisters, and starts both presenter requests.
     * Their answers come back in getVipOrder and userInfo.
     */
    private void initView() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constant.RECHARGE_SUCCESS);
        registerReceiver(broadcastReceiver, intentFilter, Constant.BROADCAST_PERMISSION, null);
        title.setText("会员中心");
        vipPresenter = new VipPresenter(this);
        vipPresenter.getVipOrder();
        vipPresenter.userGet(UserUtil.user().getUserId());
    }



    /**
     * Accepts the list only if it has at least three entries and the first three are non-null.
     * Otherwise it returns early, vipItemVos keeps its earlier value and the cards keep their
     * layout text. Only the first three entries are drawn.
     */
    @Override
    public void getVipOrder(List<VipItemVo> vip) {
        if(vip == null||vip.size() ==0||vip.size()<3){
            return;
        }
        for(int i = 0;i<3;i++){
            if(vip.get(i) == null){
                return;
            }
        }
        vipItemVos = vip;
        // Spans are set by character index, so the first plan's time text needs at least four
        // characters and the others at least three, or setSpan throws. For a four-character first
        // text, characters 2 and 3 are drawn at half size and all four get the highlight colour.
        SpannableString vipItemOne = new SpannableString(vip.get(0).getTime());
        SpannableString vipItemTwo = new SpannableString(vip.get(1).getTime());
        SpannableString vipItemthree = new SpannableString(vip.get(2).getTime());

        // Half-size ranges are characters 2–3 for the first entry and 1–2 for the others.
        // selectChoose repeats the same ranges.
        vipItemOne.setSpan(new RelativeSizeSpan(0.5f), 2, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        vipItemTwo.setSpan(new RelativeSizeSpan(0.5f), 1, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        vipItemthree.setSpan(new RelativeSizeSpan(0.5f), 1, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The first plan starts in the highlight colour over characters 0–3, matching the default
        // select_n of 1. The other two get their second tone on characters 1–2 only.
        vipItemOne.setSpan(new ForegroundColorSpan(Color.parseColor("#FC147C")), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        vipItemTwo.setSpan(new ForegroundColorSpan(Color.parseColor("#656565")), 1, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        vipItemthree.setSpan(new ForegroundColorSpan(Color.parseColor("#656565")), 1, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        months1.setText(vipItemOne);
        months2.setText(vipItemTwo);
        months3.setText(vipItemthree);

        // Unit prices are cut to whole units with ROUND_DOWN before printing. A unit price of
        // 19.90 becomes 19 and shows as ￥19 followed by / and getDateUnit.
        oneMonth1.setText("￥"+vip.get(0).getUnitRmb().setScale(0, BigDecimal.ROUND_DOWN) .longValue()  + "/" + vip.get(0).getDateUnit());
        oneMonth2.setText("￥"+vip.get(1).getUnitRmb().setScale(0, BigDecimal.ROUND_DOWN).longValue()  + "/" + vip.get(1).getDateUnit());
        oneMonth3.setText("￥"+vip.get(2).getUnitRmb().setScale(0, BigDecimal.ROUND_DOWN).longValue()  + "/" + vip.get(2).getDateUnit());

        // Total prices are truncated the same way, so 198.99 shows as ￥198.
        price1.setText("￥"+vip.get(0).getRmb().setScale(0, BigDecimal.ROUND_DOWN).longValue() );
        price2.setText("￥"+vip.get(1).getRmb().setScale(0, BigDecimal.ROUND_DOWN).longValue() );
        price3.setText("￥"+vip.get(2).getRmb().setScale(0, BigDecimal.ROUND_DOWN).longValue() );
    }

    @Override
    public void getOrderFailed(String message) {
        dissmissProgressDlg();
        showCustomToast(message);
    }

    @Override
    public void wxPay(WXPayModel result) {
        if(result == null){
            return;
        }
        WXPayUtils wxPayUtils = new WXPayUtils(this, result.getPayReq());
        wxPayUtils.execute();
    }

    @Override
    public void aliPay(AlipayModel output) {
        if (output != null) {
            AlipayUtil alipayUtil = new AlipayUtil(this, new MyHandler(this));
            alipayUtil.start(output.getRequestUrl());
        }
    }

    /**
     * Static and holding the activity only weakly, so the handler keeps no activity reachable. It
     * receives the Alipay result posted by AlipayUtil; a result for a collected activity is dropped.
     */
    static class MyHandler extends Handler {

        MyHandler(BaseActivity activity) {
            mActivityWeakReference = new WeakReference<BaseActivity>(activity);
        }

        WeakReference<BaseActivity> mActivityWeakReference;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BaseActivity activity = mActivityWeakReference.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                // 支付宝支付结果
                case AlipayUtil.SDK_PAY_FLAG:
                    // msg.obj must be the result String that AlipayUtil posts under SDK_PAY_FLAG.
                    // PayResult reads the status from it.
                    PayResult payResult = new PayResult((String) msg.obj);
                    activity.dissmissProgressDlg();
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // Status 9000 is treated as paid and rebroadcast as RECHARGE_SUCCESS for the
                    // activity's receiver. Status 8000 only reports that the result is being
                    // confirmed. Any other status, including null, counts as failure, since
                    // TextUtils.equals accepts null.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        activity.sendBroadcast(new Intent(Constant.RECHARGE_SUCCESS));
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * response and its user object must be non-null. The method stores the new VIP end time in
     * UserUtil.vipEndTime and through UserUtil's save methods, then calls initUser to redraw the
     * header and return to the explain step.
     */
    @Override
    public void userInfo(UserResponse response) {
        UserUtil.vipEndTime = response.getUserVo().getVipEndTime();
        UserUtil.saveUserVipState();
        UserUtil.saveVipEndTime(response.getUserVo().getVipEndTime());
        initUser();
    }


    @Override
    public void onFinish() {

        btnOpen.setEnabled(true);
    }

    @Override
    public void onMessageShow(String message) {
        showCustomToast(message);
    }


    /**
     * One handler for every clickable view. The plan cards, channel rows and back button change
     * only local state, while btnOpen advances a two-step flow.
     */
    @OnClick({R.id.meal_1, R.id.meal_2, R.id.meal_3, R.id.btnOpen,R.id.weChatPay,R.id.aliPay,R.id.back})
    public void onViewClicked(View view) {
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
            // The first tap (JUMP_PAY) swaps to the plan panel and relabels the button. The second
            // tap (PAY) opens the progress dialog, disables the button so that further taps do
            // nothing until onFinish, and calls pay.
            case R.id.btnOpen:
                switch (ok_state) {
                    case JUMP_PAY:
                        explain.setVisibility(View.GONE);
                        payment.setVisibility(View.VISIBLE);
                        btnOpen.setText("确定支付");
                        secondTitle.setText("— 会员套餐 —");
                        ok_state = PAY;
                        onExplainPage = false;
                        break;
                    case PAY:
                        showProgressDlg();
                        btnOpen.setEnabled(false);
                        // Both channels go through pay. The channel reaches checkout only through
                        // pay_state.
                        if (pay_state == WECHAT_PAY) {

                            pay();
                        } else if (pay_state == ALI_PAY) {
                            pay();
                        }
                        break;
                }
                break;
            // Marks WeChat as the channel and swaps the choose backgrounds. Only pay_state affects
            // the order.
            case R.id.weChatPay:
                pay_state = WECHAT_PAY;
                chooseALi.setBackgroundResource(R.drawable.choose_n);
                chooseWeChat.setBackgroundResource(R.drawable.choose_p);
                break;
            case R.id.aliPay:
                pay_state = ALI_PAY;

                chooseWeChat.setBackgroundResource(R.drawable.choose_n);
                chooseALi.setBackgroundResource(R.drawable.choose_p);
                break;
            // Same steps as onKeyDown: it leaves when on the explain panel, and otherwise returns
            // to it with the label chosen by isVip. select_n and pay_state are kept, so reopening
            // the plans keeps the earlier choice.
            case R.id.back:
                if (onExplainPage) {
                    finish();
                } else {
                    explain.setVisibility(View.VISIBLE);
                    payment.setVisibility(View.GONE);
                    btnOpen.setText(UserUtil.isVip() ? "续费VIP会员" : "开通VIP会员");
                    secondTitle.setText("— 充值VIP享受三大特权 —");
                    ok_state = JUMP_PAY;
                    onExplainPage = true;
                }
                break;
        }
    }

    /**
     * Orders the plan at select_n - 1 with the chosen channel. With select_n at 2 and pay_state at
     * WECHAT_PAY, checkout gets the user id, 1, the second plan's item id, then 1 and 2.
     */
    private void pay() {
        if(vipItemVos == null){
            // No plans (not come yet, or fewer than three): nothing is ordered, so the PAY step's
            // progress dialog and disabled button are released here.
            dissmissProgressDlg();
            onFinish();
            return;
        }
        if(vipItemVos.get(select_n-1) == null){
            return;
        }
        vipPresenter.checkout(UserUtil.user().getUserId(),pay_state, vipItemVos.get(select_n - 1).getItemId(),1,2);
    }

    /**
     * Stores pos in select_n and restyles all three cards so that only the chosen one has the
     * selected background, the highlighted time text and the selected price colours.
     */
    private void selectChoose(int pos) {
        // A plan tapped before the list arrives changes nothing, so the plan paid for is the one
        // shown as chosen.
        if(vipItemVos==null){
            return;
        }
        select_n = pos;
        if (pos == 1) {
            meal1.setBackgroundResource(R.drawable.meal_bg_p);
            meal2.setBackgroundResource(R.drawable.meal_bg_n);
            meal3.setBackgroundResource(R.drawable.meal_bg_n);

            // Each call builds new SpannableStrings from getTime, so no colour from an earlier
            // choice stays on the text.
            SpannableString vipItemOne = new SpannableString(vipItemVos.get(0).getTime());
            SpannableString vipItemTwo = new SpannableString(vipItemVos.get(1).getTime());
            SpannableString vipItemthree = new SpannableString(vipItemVos.get(2).getTime());

            vipItemOne.setSpan(new RelativeSizeSpan(0.5f), 2, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            vipItemTwo.setSpan(new RelativeSizeSpan(0.5f), 1, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            vipItemthree.setSpan(new RelativeSizeSpan(0.5f), 1, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The chosen first card is coloured over characters 0–3. Each unchosen card gets one
            // tone on characters 1–2 and another on character 0.
            vipItemOne.setSpan(new ForegroundColorSpan(Color.parseColor("#FC147C")), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            vipItemTwo.setSpan(new ForegroundColorSpan(Color.parseColor("#656565")), 1, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            vipItemTwo.setSpan(new ForegroundColorSpan(Color.parseColor("#353535")), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            vipItemthree.setSpan(new ForegroundColorSpan(Color.parseColor("#656565")), 1, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            vipItemthree.setSpan(new ForegroundColorSpan(Color.parseColor("#353535")), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            months1.setText(vipItemOne);
            months2.setText(vipItemTwo);
            months3.setText(vipItemthree);

            // Unit prices switch between the selected and unselected colour resources. Unchosen
            // total prices use c2 instead.
            oneMonth1.setTextColor(getResources().getColor(R.color.colorFontSelect));
            oneMonth2.setTextColor(getResources().getColor(R.color.colorFontUnSelect));
            oneMonth3.setTextColor(getResources().getColor(R.color.colorFontUnSelect));

            price1.setTextColor(getResources().getColor(R.color.colorFontSelect));
            price2.setTextColor(getResources().getColor(R.color.c2));
            price3.setTextColor(getResources().getColor(R.color.c2));
        } else if (pos == 2) {
            meal2.setBackgroundResource(R.drawable.meal_bg_p);
            meal1.setBackgroundResource(R.drawable.meal_bg_n);
            meal3.setBackgroundResource(R.drawable.meal_bg_n);

            SpannableString vipItemOne = new SpannableString(vipItemVos.get(0).getTime());
            SpannableString vipItemTwo = new SpannableString(vipItemVos.get(1).getTime());
            SpannableString vipItemthree = new SpannableString(vipItemVos.get(2).getTime());

            vipItemOne.setSpan(new RelativeSizeSpan(0.5f), 2, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            vipItemTwo.setSpan(new RelativeSizeSpan(0.5f), 1, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            vipItemthree.setSpan(new RelativeSizeSpan(0.5f), 1, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The second card's highlight covers characters 0–2. The unchosen first card takes its
            // two tones on 2–3 and 0–1, matching its wider half-size range.
            vipItemTwo.setSpan(new ForegroundColorSpan(Color.parseColor("#FC147C")), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            vipItemOne.setSpan(new ForegroundColorSpan(Color.parseColor("#656565")), 2, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            vipItemOne.setSpan(new ForegroundColorSpan(Color.parseColor("#353535")), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            vipItemthree.setSpan(new ForegroundColorSpan(Color.parseColor("#656565")), 1, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            vipItemthree.setSpan(new ForegroundColorSpan(Color.parseColor("#353535")), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            months1.setText(vipItemOne);
            months2.setText(vipItemTwo);
            months3.setText(vipItemthree);

            oneMonth2.setTextColor(getResources().getColor(R.color.colorFontSelect));
            oneMonth1.setTextColor(getResources().getColor(R.color.colorFontUnSelect));
            oneMonth3.setTextColor(getResources().getColor(R.color.colorFontUnSelect));

            price2.setTextColor(getResources().getColor(R.color.colorFontSelect));
            price1.setTextColor(getResources().getColor(R.color.c2));
            price3.setTextColor(getResources().getColor(R.color.c2));
        } else if (pos == 3) {
            meal3.setBackgroundResource(R.drawable.meal_bg_p);
            meal2.setBackgroundResource(R.drawable.meal_bg_n);
            meal1.setBackgroundResource(R.drawable.meal_bg_n);

            SpannableString vipItemOne = new SpannableString(vipItemVos.get(0).getTime());
            SpannableString vipItemTwo = new SpannableString(vipItemVos.get(1).getTime());
            SpannableString vipItemthree = new SpannableString(vipItemVos.get(2).getTime());

            vipItemOne.setSpan(new RelativeSizeSpan(0.5f), 2, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            vipItemTwo.setSpan(new RelativeSizeSpan(0.5f), 1, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            vipItemthree.setSpan(new RelativeSizeSpan(0.5f), 1, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The third card is highlighted over characters 0–2. The other two use the same
            // unchosen ranges as in the branches above.
            vipItemthree.setSpan(new ForegroundColorSpan(Color.parseColor("#FC147C")), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            vipItemTwo.setSpan(new ForegroundColorSpan(Color.parseColor("#656565")), 1, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            vipItemTwo.setSpan(new ForegroundColorSpan(Color.parseColor("#353535")), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            vipItemOne.setSpan(new ForegroundColorSpan(Color.parseColor("#656565")), 2, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            vipItemOne.setSpan(new ForegroundColorSpan(Color.parseColor("#353535")), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            months1.setText(vipItemOne);
            months2.setText(vipItemTwo);
            months3.setText(vipItemthree);

            oneMonth3.setTextColor(getResources().getColor(R.color.colorFontSelect));
            oneMonth2.setTextColor(getResources().getColor(R.color.colorFontUnSelect));
            oneMonth1.setTextColor(getResources().getColor(R.color.colorFontUnSelect));

            price3.setTextColor(getResources().getColor(R.color.colorFontSelect));
            price2.setTextColor(getResources().getColor(R.color.c2));
            price1.setTextColor(getResources().getColor(R.color.c2));
        }
    }


    /**
     * Consumes the back key in both cases by returning true. It finishes on the explain panel, and
     * otherwise restores that panel as the back button does. Other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (onExplainPage) {
                finish();
            } else {
                explain.setVisibility(View.VISIBLE);
                payment.setVisibility(View.GONE);
                btnOpen.setText(UserUtil.isVip() ? "续费VIP会员" : "开通VIP会员");
                secondTitle.setText("— 充值VIP享受三大特权 —");
                ok_state = JUMP_PAY;
                onExplainPage = true;
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
    }
}
