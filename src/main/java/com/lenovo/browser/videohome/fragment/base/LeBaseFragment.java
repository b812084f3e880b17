package com.lenovo.browser.videohome.fragment.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.io.Serializable;

/**
 * Base of the browser's page fragments: a fragment that inflates the layout given with setLayout,
 * is added to a container of its activity by setup and removed by detach, and calls the init
 * hooks once its view exists.
 */
public class LeBaseFragment extends Fragment {
    protected View rootView;
    private int layoutId;
    private String fragmentTag;
    private boolean firstVisibleDone;

    public LeBaseFragment setLayout(int layoutId, String tag) {
        this.layoutId = layoutId;
        this.fragmentTag = tag;
        return this;
    }

    public LeBaseFragment putArgument(String key, String value) {
        ensureArguments().putString(key, value);
        return this;
    }

    public LeBaseFragment putArgument(String key, Serializable value) {
        ensureArguments().putSerializable(key, value);
        return this;
    }

    private Bundle ensureArguments() {
        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
            setArguments(args);
        }
        return args;
    }

    /**
     * Adds this fragment to the container of the given activity (a FragmentActivity) under the tag
     * given with setLayout. The transaction runs on a later main-loop turn, so what the caller sets
     * right after setup (the game fragments' setGameAction) is there when the view is built.
     */
    public void setup(Context context, int containerId) {
        FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
        fm.beginTransaction().add(containerId, this, fragmentTag).commitAllowingStateLoss();
    }

    public void detach(Context context) {
        onLeave();
        FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
        fm.beginTransaction().remove(this).commitAllowingStateLoss();
    }

    public View findView(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(layoutId, container, false);
        return rootView;
    }

    /** The init hooks run once the view exists, also when a subclass inflates its own (the hot-search pages). */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        initView();
        initData();
        initListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!firstVisibleDone && getUserVisibleHint()) {
            firstVisibleDone = true;
            onFirstVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !firstVisibleDone && isResumed()) {
            firstVisibleDone = true;
            onFirstVisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onFragmentHide();
        } else {
            onFragmentShow();
        }
    }

    public void initView() {
    }

    public void initData() {
    }

    public void initListener() {
    }

    public void refreshTheme() {
    }

    public void onFirstVisible() {
    }

    public void onFragmentShow() {
    }

    public void onFragmentHide() {
    }

    /** Called when the page is detached, before it is removed. */
    public void onLeave() {
    }

    // ---- Members the video home's fragments call (feeds part) ----

    public LeBaseFragment putArgument(String key, int value) {
        ensureArguments().putInt(key, value);
        return this;
    }

    /** Gives the fragment its arguments bundle before a pager adapter adds it. */
    public void prepare() {
        ensureArguments();
    }
}
