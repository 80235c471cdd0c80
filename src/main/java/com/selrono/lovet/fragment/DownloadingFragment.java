/*
 * Shows downloads that DownloadLimitManager is running or has queued, rebuilding its list from the
 * manager each time setData runs. Running downloads come first, followed by waiting ones marked
 * "wait". Progress updates are passed to the adapter. A delete asks the manager to cancel the
 * chosen entry.
 */
package com.selrono.lovet.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.selrono.base.adapter.decoration.SpacesItemDecoration;
import com.selrono.base.base.BaseActivity;
import com.selrono.base.base.BaseFragment;
import com.selrono.base.utils.ScreenUtil;
import com.selrono.lovet.R;
import com.selrono.lovet.adapter.download.DownloadingAdapter;
import com.selrono.lovet.model.vo.ColumnAlbumVo;
import com.selrono.lovet.utils.downloadUtils.DownloadInfo;
import com.selrono.lovet.utils.downloadUtils.DownloadLimitManager;
import com.selrono.lovet.view.SlideRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class DownloadingFragment extends BaseFragment implements DownloadingAdapter.OnDeleteClickListener {
    @BindView(R.id.recyclerView)
    SlideRecyclerView recyclerView;
    @BindView(R.id.none)
    TextView none;
    private DownloadingAdapter adapter;
    /**
     * Cleared and refilled in place by setData, so the same list object is handed to the adapter
     * on every refresh.
     */
    private List<DownloadInfo> downloadingData = new ArrayList<>();
    private BaseActivity activity;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_download;
    }

    /**
     * Dropped until initView has created the adapter.
     */
    public void updateProgress(DownloadInfo downLoadEntry) {
        if (adapter != null)
            adapter.updateProgress(downLoadEntry);
    }

    public void setData() {
        if (adapter != null) {
            downloadingData.clear();
            // Entries from downCalls are added before those from downWait, so positions list
            // running downloads first and then waiting ones.
            for (ColumnAlbumVo albumVo : DownloadLimitManager.getInstance().downCalls.keySet()) {
                downloadingData.add(new DownloadInfo(albumVo));
            }
            for (ColumnAlbumVo albumVo : DownloadLimitManager.getInstance().downWait) {
                downloadingData.add(new DownloadInfo(albumVo, "wait"));
            }
            none.setVisibility(downloadingData.size() <= 0 ? View.VISIBLE : View.GONE);
            adapter.setData(downloadingData);
            adapter.notifyDataSetChanged();
            recyclerView.closeMenu();
        }
    }

    @Override
    public void initView() {
        activity = (BaseActivity) getActivity();
        adapter = new DownloadingAdapter(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        int dip = ScreenUtil.dip2px(activity, 15);
        recyclerView.addItemDecoration(new SpacesItemDecoration(dip, dip));
        recyclerView.setAdapter(adapter);
        // This must follow the adapter assignment above, because setData returns without loading
        // while adapter is null.
        setData();
        adapter.setOnDeleteClickListener(this);
    }

    @Override
    public void onDeleteClick(View v, final int position) {
        DownloadLimitManager.getInstance().cancelDownload(downloadingData.get(position));
        // The list is rebuilt here only when the last entry is cancelled, so the none view
        // appears. With more entries this method leaves the list as it is.
        if (downloadingData.size() == 1) {
            setData();
        }
    }
}
