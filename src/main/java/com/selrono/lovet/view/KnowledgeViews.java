/*
 * Knowledge screen as a self-contained view. It shows a paged vertical list of articles from
 * InformationPresenter, with pull-to-refresh and load-more, and opens a web page for a tapped
 * item. Paging state lives in page and size. Refresh resets page to 1, load-more advances it, and
 * the loadType sent with each request decides whether the result replaces or extends the list. The
 * presenter reports back through onBegin, getListSuccess or getListFailed, then onFinish.
 */
package com.selrono.lovet.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;
import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.selrono.base.adapter.decoration.SpacesItemDecoration;
import com.selrono.base.base.BaseActivity;
import com.selrono.base.constant.Constant;
import com.selrono.base.utils.ScreenUtil;
import com.selrono.lovet.R;
import com.selrono.lovet.adapter.knowledge.InformationAdapter;
import com.selrono.lovet.model.vo.InformationVo;
import com.selrono.lovet.mvp.information.InformationPresenter;
import com.selrono.lovet.mvp.information.InformationView;

import java.util.List;

public class KnowledgeViews extends FrameLayout implements BGAOnRVItemClickListener, BGARefreshLayout.BGARefreshLayoutDelegate, InformationView {
	/**
	 * page is 1-based. With size 12, the first load-more after a refresh asks for page 2, that is
	 * items 13 to 24.
	 */
	private int page = 1;
	private int size = 12;
	private InformationAdapter adapter;
	private BaseActivity activity;
	private InformationPresenter presenter;

	@BindView(R.id.recyclerView)
	RecyclerView recyclerView;
	@BindView(R.id.title)
	TextView title;
	@BindView(R.id.bgaRefreshLayout)
	BGARefreshLayout bgaRefreshLayout;

	public KnowledgeViews(@NonNull Context context) {
		super(context);
		activity = (BaseActivity) context;
		// The course layout is reused. Its empty view and refresh text exist in the layout, but
		// this class does not bind them.
		View view = LayoutInflater.from(context).inflate(R.layout.view_course, this);
		ButterKnife.bind(this, view);
		initView();
	}

	private void initView() {
		title.setText("知识");
		bgaRefreshLayout.setDelegate(this);
		BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(activity, true);
		bgaRefreshLayout.setRefreshViewHolder(refreshViewHolder);
		recyclerView.setLayoutManager(new LinearLayoutManager(activity));
		int dip = ScreenUtil.dip2px(activity, 15);
		SpacesItemDecoration spacesItemDecoration = new SpacesItemDecoration(dip,dip);
		recyclerView.addItemDecoration(spacesItemDecoration);
		adapter = new InformationAdapter(recyclerView, activity);
		recyclerView.setAdapter(adapter.getHeaderAndFooterAdapter());
		adapter.setOnRVItemClickListener(this);
		// The presenter is created before the first request. The adapter and list are set up
		// above, so the callbacks have somewhere to write.
		presenter = new InformationPresenter(this);
		startRefresh(Constant.REQUEST_REFRESH);
	}

	@Override
	public void onRVItemClick(ViewGroup parent, View itemView, int position) {
		// position indexes straight into the adapter data, and only the item's id is passed to the
		// web route.
		InformationVo informationVo = adapter.getData().get(position);
		ARouter.getInstance().build("/app/infoWeb")
				.withLong("id", informationVo.getId())
				.navigation();
	}

	// loadType 1: first page, 2: next page
	private void startRefresh(int loadType){
		presenter.getInfoList(page,size,loadType);
	}

	@Override
	public void onBegin() {

	}

	@Override
	public void getListSuccess(List<InformationVo> list, int loadType) {
		// A null list is dropped silently, with no empty state and no message. The existing items
		// stay on screen.
		if(list == null) return;
		switch (loadType){
			case Constant.REQUEST_REFRESH:
				adapter.setData(list);
				break;
			case Constant.REQUEST_MORE:
				adapter.addMoreData(list);
				break;
		}
	}

	@Override
	public void getListFailed(String message) {
		// Only a toast is shown. page keeps whatever value the request used.
		activity.showCustomToast(message);
	}

	@Override
	public void onFinish() {
		// Both are ended, since the same callback closes a refresh or a load-more.
		bgaRefreshLayout.endRefreshing();
		bgaRefreshLayout.endLoadingMore();
	}

	@Override
	public void onMessageShow(String message) {
		activity.showCustomToast(message);
	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		// The reset must happen before the request, so that a refresh after scrolling asks for
		// page 1 again.
		page = 1;
		startRefresh(Constant.REQUEST_REFRESH);
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		// The page is advanced before the request. After three load-mores from a refresh, page is
		// 4.
		page = page +1;
		startRefresh(Constant.REQUEST_MORE);
		return true;
	}
}
