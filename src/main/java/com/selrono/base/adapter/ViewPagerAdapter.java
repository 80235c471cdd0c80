/*
 * Shows a fixed list of ready-made Views as ViewPager pages, with optional titles by position. The
 * pager calls instantiateItem to attach a page and destroyItem to detach it. Because the View
 * itself is returned as the page key, isViewFromObject is a plain identity check.
 */
package com.selrono.base.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
    private List<View> views;
    private List<String> titles;

    public ViewPagerAdapter(List<View> views, List<String> titles) {
        this.views = views;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return views == null ? 0 : views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // A View can have only one parent, so a page still held by an earlier container is
        // detached first; otherwise addView would throw.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (titles == null || position < 0 || position >= titles.size()) {
            return null;
        }
        return titles.get(position);
    }
}
