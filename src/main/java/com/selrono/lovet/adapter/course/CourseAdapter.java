/*
 * Shows a grid of course columns: the base adapter inflates item_course for each ColumnVo and
 * calls fillData for each visible cell, which sets the name text and starts an image load bound to
 * the given activity.
 */
package com.selrono.lovet.adapter.course;

import android.support.v7.widget.RecyclerView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.bumptech.glide.Glide;
import com.selrono.base.base.BaseActivity;
import com.selrono.lovet.R;
import com.selrono.lovet.model.vo.ColumnVo;

/**
 * Binds ColumnVo items to the item_course grid cell: the column's image and name.
 */
public class CourseAdapter extends BGARecyclerViewAdapter<ColumnVo> {
    /**
     * Glide ties each image request to this activity's lifecycle, so loads stop when the activity
     * is destroyed.
     */
    private BaseActivity activity;

    public CourseAdapter(RecyclerView recyclerView, BaseActivity activity) {
        super(recyclerView, R.layout.item_course);
        this.activity = activity;
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, ColumnVo model) {
        helper.setText(R.id.course_name, model.getName());
        Glide.with(activity).load(model.getImageUrl()).into(helper.getImageView(R.id.course_image));
    }
}
