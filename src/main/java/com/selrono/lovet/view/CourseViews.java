/*
 * Tutorial screen as a self-contained view. It shows a two-column grid of columns that a presenter
 * loads, with pull-to-refresh, an empty state and tap-to-open. The constructor inflates and binds
 * the layout, then sets up the list, then asks the presenter for data. The presenter answers
 * through the CourseView callbacks: onBegin, then getListSuccess or getListFailed, then onFinish,
 * which stops both refresh indicators.
 */
package com.selrono.lovet.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;
import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.selrono.base.adapter.decoration.SpacesItemDecoration;
import com.selrono.base.base.BaseActivity;
import com.selrono.base.constant.Constant;
import com.selrono.base.utils.Logutil;
import com.selrono.base.utils.ScreenUtil;
import com.selrono.lovet.R;
import com.selrono.lovet.adapter.course.CourseAdapter;
import com.selrono.lovet.model.vo.ColumnVo;
import com.selrono.lovet.mvp.course.CoursePresenter;
import com.selrono.lovet.mvp.course.CourseView;

import java.util.List;

public class CourseViews extends FrameLayout implements BGAOnRVItemClickListener,
		BGARefreshLayout.BGARefreshLayoutDelegate,
		CourseView {
	private BaseActivity activity;

	@BindView(R.id.recyclerView)
	RecyclerView recyclerView;
	@BindView(R.id.title)
	TextView title;
	@BindView(R.id.bgaRefreshLayout)
	BGARefreshLayout bgaRefreshLayout;
	@BindView(R.id.refresh)
	TextView refresh;
	@BindView(R.id.none)
	RelativeLayout none;
	private CoursePresenter coursePresenter;
	private CourseAdapter courseAdapter;

	public CourseViews(@NonNull Context context) {
		super(context);
		// The cast throws ClassCastException unless the view is created with a BaseActivity as its
		// context. The activity is used for toasts and as the adapter's context.
		activity = (BaseActivity) context;
		View view = LayoutInflater.from(context).inflate(R.layout.view_course, this);
		ButterKnife.bind(this, view);
		// initView must run before initData, because presenter callbacks write into courseAdapter
		// and the empty view.
		initView();
		initData();
	}

	private void initView() {
		title.setText("教程");
		none.setVisibility(View.GONE);
		bgaRefreshLayout.setDelegate(this);
		BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(activity, true);
		bgaRefreshLayout.setRefreshViewHolder(refreshViewHolder);

		courseAdapter = new CourseAdapter(recyclerView, activity);
		// 15 dp is converted to pixels and used as both spacings of the decoration, between the
		// two grid columns set next.
		int dip = ScreenUtil.dip2px(activity, 15);
		SpacesItemDecoration spacesItemDecoration = new SpacesItemDecoration(dip, dip);
		recyclerView.addItemDecoration(spacesItemDecoration);
		recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));

		// The RecyclerView gets the adapter's header/footer wrapper rather than the adapter
		// itself.
		recyclerView.setAdapter(courseAdapter.getHeaderAndFooterAdapter());
		courseAdapter.setOnRVItemClickListener(this);
	}

	private void initData() {
		coursePresenter = new CoursePresenter(this);
		startRefresh();
	}

	private void startRefresh() {
		coursePresenter.getDataList(Constant.REQUEST_REFRESH);
	}

	@Override
	public void onBegin() {

	}

	@Override
	public void getListSuccess(List<ColumnVo> list, int loadType) {
		// A null list shows the empty state and leaves the current grid unchanged. An empty
		// non-null list hides the empty view and is passed on like any other.
		if (list == null) {
			none.setVisibility(View.VISIBLE);
			return;
		}
		none.setVisibility(View.GONE);
		// 1: replace the list, 2: append to it
		switch (loadType) {
			// A loadType other than these two values is ignored.
			case Constant.REQUEST_REFRESH:
				courseAdapter.setData(list);
				break;
			case Constant.REQUEST_MORE:
				courseAdapter.addMoreData(list);
				break;
		}
	}

	@Override
	public void getListFailed(String message) {
		// A failure shows the empty view over the grid as well as a toast. The data already loaded
		// is kept.
		none.setVisibility(View.VISIBLE);
		activity.showCustomToast(message);
		Logutil.printE("message:" + message);
	}

	@Override
	public void onFinish() {
		bgaRefreshLayout.endRefreshing();
		bgaRefreshLayout.endLoadingMore();
	}

	@Override
	public void onMessageShow(String message) {
		activity.showCustomToast(message);
	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		startRefresh();
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		// This issues a REQUEST_REFRESH request, so its result goes through setData. Returning
		// true keeps the loading-more indicator up until onFinish calls endLoadingMore.
		startRefresh();
		return true;
	}

	@Override
	public void onRVItemClick(ViewGroup parent, View itemView, int position) {
		// position indexes straight into the adapter's data list, and its columnId and name are
		// passed to the route.
		ColumnVo vo = courseAdapter.getData().get(position);
		ARouter.getInstance().build("/app/CourseContent")
				.withLong("columnId", vo.getColumnId())
				.withString("name", vo.getName())
				.navigation();
	}

	@OnClick(R.id.refresh)
	public void onViewClicked() {
		// The retry text on the empty view triggers a fresh first load.
		startRefresh();
	}
}
