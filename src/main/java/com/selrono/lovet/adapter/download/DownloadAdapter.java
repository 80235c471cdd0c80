/*
 * Lists finished downloads with a plain RecyclerView.Adapter. Click handlers are attached once per
 * holder in onCreateViewHolder and look up the row's current adapter position when tapped, so they
 * stay correct after rows are removed. Deleting is left to the OnDeleteClickListener, and a row
 * tap navigates through ARouter. onBindViewHolder only fills the views and resets the row's
 * scroll.
 */
package com.selrono.lovet.adapter.download;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.selrono.lovet.R;
import com.selrono.lovet.model.vo.ColumnAlbumVo;
import com.selrono.lovet.utils.downloadUtils.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Finished downloads, one item_download row each: image and title, with a delete control to the
 * right that SlideRecyclerView reveals by sliding the row. Tapping a row opens its album, with the
 * album itself, which the video screen plays from the downloaded file when offline. setData keeps
 * the caller's list; the caller refreshes the view with notifyDataSetChanged.
 */
public class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.ViewHolder> {
    /**
     * Starts empty so counts work before setData. setData may also store null here, which
     * getItemCount treats as empty.
     */
    private List<DownloadInfo> data = new ArrayList<>();
    private OnDeleteClickListener onDeleteClickListener;

    /**
     * Receives the delete tap and the row's adapter position. Removing the item and refreshing the
     * list are up to the implementer.
     */
    public interface OnDeleteClickListener {
        void OnDeleteClick(View view, int position);
    }

    public void setData(List<DownloadInfo> data) {
        this.data = data;
    }

    /**
     * Only one listener is held. A later call replaces it, and null turns delete taps off.
     */
    public void setOnClickListener(OnDeleteClickListener onDeleteClickListener) {
        this.onDeleteClickListener = onDeleteClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_download, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NO_POSITION means the row is being removed or the data changed before the next
                // layout, so the tap is dropped.
                int position = holder.getAdapterPosition();
                if (onDeleteClickListener != null && position != RecyclerView.NO_POSITION) {
                    onDeleteClickListener.OnDeleteClick(v, position);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    // The album is read at tap time from the current list, not captured when the
                    // row was bound.
                    ColumnAlbumVo columnAlbumVo = data.get(position).getColumnAlbumVo();
                    ARouter.getInstance().build("/app/VideoContent").withLong("id", columnAlbumVo.getId())
                            .withSerializable("columnAlbumVo", columnAlbumVo).navigation();
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DownloadInfo info = data.get(position);
        // A recycled row may still be slid open.
        holder.itemView.scrollTo(0, 0);
        holder.title.setText(info.getColumnAlbumVo().getTitle());
        Glide.with(holder.itemView.getContext()).load(info.getColumnAlbumVo().getImageUrl()).into(holder.image);
    }

    @Override
    public int getItemCount() {
        // Null data yields zero rows instead of throwing.
        return data == null ? 0 : data.size();
    }

    /**
     * Caches the row's child views once per inflated layout, so binding does not look them up
     * again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;
        TextView delete;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.download_image);
            title = itemView.findViewById(R.id.download_title);
            delete = itemView.findViewById(R.id.item_delete);
        }
    }
}
