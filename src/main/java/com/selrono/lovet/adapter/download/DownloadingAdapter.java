/*
 * Lists running and queued downloads and lets callers push progress into them without rebuilding
 * the list. updateProgress finds the row whose album id matches and copies progress and status
 * into the held DownloadInfo. It then redraws through showProgress, the same routine
 * onBindViewHolder uses, so a fresh bind and a live update render the same way. The RecyclerView
 * passed to the constructor is needed to find the on-screen holder.
 */
package com.selrono.lovet.adapter.download;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selrono.lovet.R;
import com.selrono.lovet.utils.downloadUtils.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Running and waiting downloads, one item_downloading row each: image, title, progress and a
 * delete control. setData keeps the caller's list; the caller refreshes the view with
 * notifyDataSetChanged.
 */
public class DownloadingAdapter extends RecyclerView.Adapter<DownloadingAdapter.ViewHolder> {
    /**
     * Used only to look up the holder that currently shows a position.
     */
    private RecyclerView recyclerView;
    private List<DownloadInfo> data = new ArrayList<>();
    private OnDeleteClickListener onDeleteClickListener;

    public interface OnDeleteClickListener {
        void onDeleteClick(View v, int position);
    }

    public DownloadingAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setData(List<DownloadInfo> data) {
        this.data = data;
    }

    public void setOnDeleteClickListener(OnDeleteClickListener onDeleteClickListener) {
        this.onDeleteClickListener = onDeleteClickListener;
    }

    /**
     * Copies the progress and status of an update to the row of the same album. A row on screen
     * is redrawn in place.
     */
    public void updateProgress(DownloadInfo update) {
        // A null id matches no row, so such an update is ignored.
        Long id = update.getColumnAlbumVo().getId();
        for (int i = 0; i < data.size(); i++) {
            DownloadInfo info = data.get(i);
            // Only the first row with this id is changed, because the loop returns right after it.
            if (id != null && id.equals(info.getColumnAlbumVo().getId())) {
                info.setProgress(update.getProgress());
                info.setDownloadStatus(update.getDownloadStatus());
                // A holder comes back only for a row that is laid out now. Redrawing it directly
                // avoids a full rebind, which would also reload the image.
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
                if (holder instanceof ViewHolder) {
                    showProgress((ViewHolder) holder, info);
                } else {
                    // The row is off screen or not yet laid out, so it is marked changed and its
                    // next bind shows the new values.
                    notifyItemChanged(i);
                }
                return;
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_downloading, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time; NO_POSITION during a pending removal drops the
                // tap.
                int position = holder.getAdapterPosition();
                if (onDeleteClickListener != null && position != RecyclerView.NO_POSITION) {
                    onDeleteClickListener.onDeleteClick(v, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DownloadInfo info = data.get(position);
        holder.title.setText(info.getColumnAlbumVo().getTitle());
        Glide.with(holder.itemView.getContext()).load(info.getColumnAlbumVo().getImageUrl()).into(holder.image);
        showProgress(holder, info);
    }

    private void showProgress(ViewHolder holder, DownloadInfo info) {
        // Clamped as a long before the int cast, so any value fits: 42 gives 42, 150 gives 100, -5
        // gives 0.
        int percent = (int) Math.max(0, Math.min(100, info.getProgress()));
        // Setting the max here keeps the bar in percent whatever the layout declares.
        holder.progress.setMax(100);
        holder.progress.setProgress(percent);
        // A waiting download shows the waiting text instead of a number. Any other status,
        // including null, shows the percent.
        holder.percent.setText("wait".equals(info.getDownloadStatus()) ? "等待下载" : percent + "%");
    }

    @Override
    public int getItemCount() {
        // Null data yields zero rows.
        return data == null ? 0 : data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;
        ProgressBar progress;
        TextView percent;
        TextView delete;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.downloading_image);
            title = itemView.findViewById(R.id.downloading_title);
            progress = itemView.findViewById(R.id.downloading_progress);
            percent = itemView.findViewById(R.id.downloading_percent);
            delete = itemView.findViewById(R.id.downloading_delete);
        }
    }
}
