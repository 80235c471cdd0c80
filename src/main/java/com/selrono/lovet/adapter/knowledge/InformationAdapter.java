/*
 * Binds each InformationVo to an item_information row in a RecyclerView. Each row shows the title,
 * a read-count label and an image that Glide loads from the model's URL.
 */
package com.selrono.lovet.adapter.knowledge;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.bumptech.glide.Glide;
import com.selrono.base.base.BaseActivity;
import com.selrono.lovet.R;
import com.selrono.lovet.model.vo.InformationVo;

public class InformationAdapter extends BGARecyclerViewAdapter<InformationVo> {
    /**
     * Passed to Glide so that image loads follow this activity's lifecycle.
     */
    private BaseActivity activity;

    public InformationAdapter(RecyclerView recyclerView, BaseActivity activity) {
        super(recyclerView, R.layout.item_information);
        this.activity = activity;
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, InformationVo model) {
        helper.setText(R.id.title, model.getTitle());
        // The fixed label is followed directly by the number, so a read count of 120 appears as
        // the label then "120" with no space.
        helper.setText(R.id.readNum, "阅读量" + model.getReadNumber());
        ImageView image = helper.getImageView(R.id.image);
        Glide.with(activity).load(model.getImageUrl()).into(image);
    }
}
