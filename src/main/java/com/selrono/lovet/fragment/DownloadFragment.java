/*
 * Lists the finished downloads that UserUtil stores and shows the none view when that list is
 * empty. initView creates the adapter and loads the list once, and setData reloads it later. A
 * swipe-menu delete removes the local video file, drops the entry and writes the shorter list back
 * through UserUtil before refreshing the rows.
 */
package com.selrono.lovet.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.selrono.base.adapter.decoration.SpacesItemDecoration;
import com.selrono.base.base.BaseActivity;
import com.selrono.base.base.BaseFragment;
import com.selrono.base.constant.Constant;
import com.selrono.base.utils.ScreenUtil;
import com.selrono.lovet.R;
import com.selrono.lovet.adapter.download.DownloadAdapter;
import com.selrono.lovet.model.vo.ColumnAlbumVo;
import com.selrono.lovet.utils.UserUtil;
import com.selrono.lovet.utils.downloadUtils.DownloadInfo;
import com.selrono.lovet.view.SlideRecyclerView;

import java.io.File;
import java.util.List;

public class DownloadFragment extends BaseFragment implements DownloadAdapter.OnDeleteClickListener {
    @BindView(R.id.recyclerView)
    SlideRecyclerView recyclerView;
    @BindView(R.id.none)
    TextView none;
    private DownloadAdapter adapter;
    /**
     * Replaced on each load and used to map a clicked position back to its DownloadInfo.
     */
    private List<DownloadInfo> downloadData;
    private BaseActivity activity;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_download;
    }

    @Override
    public void initView() {
        activity = (BaseActivity) getActivity();
        int dip = ScreenUtil.dip2px(activity, 15);
        recyclerView.addItemDecoration(new SpacesItemDecoration(dip, dip));
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new DownloadAdapter();
        recyclerView.setAdapter(adapter);
        downloadData = UserUtil.getDownloadData();
        adapter.setData(downloadData);
        none.setVisibility(downloadData.size() <= 0 ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
        adapter.setOnClickListener(this);
    }

    /**
     * Does nothing before initView has created the adapter, because none and the list are not set
     * up until then.
     */
    public void setData() {
        if (adapter != null) {
            downloadData = UserUtil.getDownloadData();
            adapter.setData(downloadData);
            none.setVisibility(downloadData.size() <= 0 ? View.VISIBLE : View.GONE);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void OnDeleteClick(View view, int position) {
        // The file is deleted before the entry is removed, because its path is derived from that
        // entry's album.
        deleteFile(downloadData.get(position).getColumnAlbumVo());
        downloadData.remove(position);
        // Saving here keeps the stored list in step, so a later setData does not bring back the
        // deleted entry.
        UserUtil.saveDownloadData(downloadData);
        none.setVisibility(downloadData.size() <= 0 ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
        recyclerView.closeMenu();
    }

    /**
     * Takes the last segment of the HD URL, including its leading slash, and resolves it under
     * FILE_PATH plus the user id. It then replaces every "hd" in the whole absolute path with
     * "hd_v". For example, a URL ending "/hd12.mp4" leads to a file ending "hd_v12.mp4". If no
     * file exists at that path, nothing happens.
     */
    private void deleteFile(ColumnAlbumVo columnAlbumVo) {
        String url = columnAlbumVo.getHdUrl();
        String end = url.substring(url.lastIndexOf("/"));
        String fileDir = Constant.FILE_PATH + UserUtil.user().getUserId() + File.separator;
        String downloadFilePath = new File(fileDir, end).getAbsolutePath().replace("hd", "hd_v");
        File file = new File(downloadFilePath);
        if (file.exists()) {
            file.delete();
        }
    }
}
