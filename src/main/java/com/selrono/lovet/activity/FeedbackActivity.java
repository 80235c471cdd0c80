/*
 * Screen where the user writes feedback and a contact and submits them. Views are bound with
 * ButterKnife after the layout is set. Submit hands both trimmed texts to FeedbackPresenter, which
 * answers through the FeedbackView callbacks: onBegin and onFinish show and hide the progress
 * dialog, postFeedback thanks the user and closes, and postFailed shows the message and stays
 * open.
 */
package com.selrono.lovet.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.selrono.base.base.BaseActivity;
import com.selrono.lovet.R;
import com.selrono.lovet.mvp.feedback.FeedbackPresenter;
import com.selrono.lovet.mvp.feedback.FeedbackView;

/**
 * 意见反馈：填写反馈内容和联系方式后提交
 */
@Route(path = "/app/Feedback")
public class FeedbackActivity extends BaseActivity implements FeedbackView {

    @BindView(R.id.back)
    TextView back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.content)
    EditText content;
    @BindView(R.id.contact)
    EditText contact;

    private FeedbackPresenter feedbackPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) actionBar.hide();
        // The layout must be set before ButterKnife.bind, which looks up the bound views by id and
        // fails if they are absent.
        setContentView(R.layout.activity_feedback);
        ButterKnife.bind(this);

        title.setText("意见反馈");
        // The presenter receives this activity as its view for the result callbacks.
        feedbackPresenter = new FeedbackPresenter(this);
    }

    @OnClick({R.id.back, R.id.submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.submit:
                // Both fields are trimmed, so text made only of spaces arrives as an empty string.
                feedbackPresenter.postFeedback(content.getText().toString().trim(), contact.getText().toString().trim());
                break;
        }
    }

    @Override
    public void postFeedback() {
        showCustomToast("感谢您的反馈");
        finish();
    }

    @Override
    public void postFailed(String errMsg) {
        // The screen stays open with the typed text, so the user can submit again.
        showCustomToast(errMsg);
    }

    @Override
    public void onBegin() {
        showProgressDlg();
    }

    @Override
    public void onFinish() {
        dissmissProgressDlg();
    }

    @Override
    public void onMessageShow(String message) {
        showCustomToast(message);
    }
}
