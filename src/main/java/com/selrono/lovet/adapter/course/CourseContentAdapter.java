/*
 * Lists the albums of a course column and highlights one. setChoosePosition stores the index and
 * makes every visible row rebind, and fillData compares each row's position with it.
 */
package com.selrono.lovet.adapter.course;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.bumptech.glide.Glide;
import com.selrono.base.base.BaseActivity;
import com.selrono.lovet.R;
import com.selrono.lovet.model.vo.ColumnAlbumVo;

/**
 * Binds ColumnAlbumVo items to the item_course_content row: image, title and play count. The row
 * at the chosen position (the album playing) shows the album_choose mark; -1 marks none.
 */
public class CourseContentAdapter extends BGARecyclerViewAdapter<ColumnAlbumVo> {
    private BaseActivity activity;
    /**
     * Starts at -1, which no row index equals.
     */
    private int choosePosition = -1;

    public CourseContentAdapter(RecyclerView recyclerView, BaseActivity activity) {
        super(recyclerView, R.layout.item_course_content);
        this.activity = activity;
    }

    /**
     * Any value is accepted, and one outside the list marks no row. A full refresh both clears the
     * previous mark and draws the new one.
     */
    public void setChoosePosition(int choosePosition) {
        this.choosePosition = choosePosition;
        notifyDataSetChangedWrapper();
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, ColumnAlbumVo model) {
        helper.setText(R.id.album_title, model.getTitle());
        // The count comes before the suffix, e.g. 25 shows "25次播放".
        helper.setText(R.id.album_play_number, model.getPlayNumber() + "次播放");
        // INVISIBLE rather than GONE keeps the mark's space, so rows line up whether or not they
        // are chosen.
        helper.setVisibility(R.id.album_choose, position == choosePosition ? View.VISIBLE : View.INVISIBLE);
        Glide.with(activity).load(model.getImageUrl()).into(helper.getImageView(R.id.album_image));
    }
}
