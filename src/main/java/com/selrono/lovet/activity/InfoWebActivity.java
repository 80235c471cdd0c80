/*
 * Detail screen for one knowledge item: the HTML body goes into a WebView and recommended items
 * into a list below. ARouter injects the item id from the route, the presenter loads the detail
 * for that id, and the InfoDetailView callbacks fill the page or show errors. Tapping a
 * recommended item opens this same route again with that item's id, stacking a new screen.
 */
package com.selrono.lovet.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.selrono.base.adapter.decoration.SpacesItemDecoration;
import com.selrono.base.base.BaseActivity;
import com.selrono.base.utils.ScreenUtil;
import com.selrono.lovet.R;
import com.selrono.lovet.adapter.knowledge.InformationAdapter;
import com.selrono.lovet.model.InformationDetailResponse;
import com.selrono.lovet.model.vo.InformationVo;
import com.selrono.lovet.mvp.information.InfoDetailPresenter;
import com.selrono.lovet.mvp.information.InfoDetailView;

/**
 * 知识详情：正文（HTML）和推荐阅读
 */
@Route(path = "/app/infoWeb")
public class InfoWebActivity extends BaseActivity implements InfoDetailView, BGAOnRVItemClickListener {

    @BindView(R.id.back)
    TextView back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Public because InfoWebActivity$$ARouter$$Autowired assigns it directly; it stays 0 if the
     * route supplies no id.
     */
    @Autowired(name = "id")
    public long id;

    private InformationAdapter adapter;
    private InfoDetailPresenter infoDetailPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before getData(id), or the request goes out with id 0.
        ARouter.getInstance().inject(this);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) actionBar.hide();
        setContentView(R.layout.activity_info_web);
        ButterKnife.bind(this);

        // Views and the adapter are set up before the presenter starts, so they exist when its
        // callbacks arrive.
        initView();
        infoDetailPresenter = new InfoDetailPresenter(this);
        infoDetailPresenter.getData(id);
    }

    private void initView() {
        title.setText("知识详情");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setNestedScrollingEnabled(false);
        // One 15 dp spacing, converted to pixels, is passed for both decoration arguments.
        int dip = ScreenUtil.dip2px(this, 15);
        recyclerView.addItemDecoration(new SpacesItemDecoration(dip, dip));
        adapter = new InformationAdapter(recyclerView, this);
        // The list gets the header/footer wrapper rather than the bare adapter.
        recyclerView.setAdapter(adapter.getHeaderAndFooterAdapter());
        adapter.setOnRVItemClickListener(this);
    }

    @OnClick({R.id.back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
        // The click position indexes the adapter's data list to find the chosen item.
        InformationVo informationVo = adapter.getData().get(position);
        ARouter.getInstance().build("/app/infoWeb")
                .withLong("id", informationVo.getId())
                .navigation();
    }

    @Override
    public void getDataSuccess(InformationDetailResponse response) {
        // A null response leaves the page unchanged and shows no message.
        if (response == null) return;
        // With no base URL, the HTML is loaded as given and declared as UTF-8 text/html.
        webView.loadDataWithBaseURL(null, response.getContent(), "text/html", "utf-8", null);
        adapter.setData(response.getCommendData());
    }

    @Override
    public void getDataFailed(String errMsg) {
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
