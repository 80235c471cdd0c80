package com.selrono.base.base;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;

import me.yokeyword.fragmentation.SupportFragment;

import unnamed.pk;

/**
 * Fragment基类
 */

public abstract class BaseFragment extends SupportFragment {
    /**
     * 所有子类TAG唯一
     */
    protected final String TAG = getClass().getSimpleName();

    /**
     * This stays false until the view is built, so setUserVisibleHint calls made before
     * onCreateView load nothing.
     */
    private boolean mIsInitLazy = false;//是否需要懒加载


    /**
     * The mView.
     */
    protected View mView;

    /**
     * 已创建过View时直接返回原有的mView, 避免重复初始化
     *
     * @param inflater           the inflater
     * @param container          the container
     * @param savedInstanceState the saved instance state
     *
     * @return the view
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A fragment whose view already exists returns it unchanged, skipping inflation, binding
        // and listener setup.
        if (isCreated()){
            return mView;
        }
        mView = inflater.inflate(getLayoutId(), container,false);
        // This runs before findView, so bound views are not yet available inside restoreState.
        restoreState(savedInstanceState);
        findView();
        initView();
        initListener();
        // This is set just before initLazy so that an already visible fragment loads at once.
        // Otherwise loading waits for setUserVisibleHint(true).
        mIsInitLazy = true; // mIsInitLazy为true时, 可见时执行initData方法
        initLazy();
        pk.a().a(this);
        return mView;
    }

    /**
     * 恢复保存的状态
     *
     * @param savedInstanceState
     */
    protected void restoreState(Bundle savedInstanceState) {
    }

    /**
     * To obtain the layout id, such as {@code return R.layout.fragment_splash;}
     *
     * @return the layout id
     */
    @LayoutRes
    protected abstract int getLayoutId();

    /**
     * Find view.
     */
    @CallSuper
    protected void findView() {
        ButterKnife.bind(this, mView);
    }

    /**
     * Use finded view.
     */
    protected abstract void initView();

    /**
     * Initialize listeners.
     */
    protected void initListener() {
    }

    /**
     * The page data is loaded lazily
     */
    protected void initData() {
    }

    /**
     * 显示简短的消息
     * @param message
     */
    public void showMessage(String message) {
        // A null or empty message, or a fragment with no context, shows nothing.
        if (TextUtils.isEmpty(message) || getContext() == null){
            return;
        }
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }


    /**
     * 是否初始化过View
     * @return
     */
    public boolean isCreated() {
        return mView != null;
    }


    /**
     * Is visible hint boolean.
     *
     * @return the boolean
     */
    public boolean isVisibleHint() {//用来process子Fragment懒加载, 当自身和父类Fragment都可见时，才加载数据
        // This walks up through BaseFragment parents only. The first parent of another type ends
        // the chain.
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof BaseFragment) {
            return getUserVisibleHint() && !isHidden() && ((BaseFragment) parentFragment)
                    .isVisibleHint();
        }

        return getUserVisibleHint() && !isHidden();
    }

    @CallSuper
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        initLazy();
    }

    private void initLazy() {
        // This checks only this fragment's own hint, not isVisibleHint, and runs initData at most
        // once per created view.
        if (mIsInitLazy && getUserVisibleHint()) {
            initData();
            mIsInitLazy = false; // 保证只执行一次懒加载方法
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        pk.a().b(this);
    }
}
