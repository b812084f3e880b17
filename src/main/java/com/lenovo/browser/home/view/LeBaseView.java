/*
 * Wraps a content view and the parent it is meant to go into, without being a View itself. The
 * content view is inflated from a layout id or supplied directly. An attach-state listener on it
 * turns window attach into initView and detach into onRemove, which subclasses override.
 * addToParent and remove move the content view in and out of parentView, and hasParent and
 * isRemove report its state.
 */
package com.lenovo.browser.home.view;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

public class LeBaseView implements LifecycleOwner {


    public Context mContext;

    public View contentView;

    public ViewGroup parentView;

    /**
     * Every content view this object sets gets this same listener, so initView runs again on each
     * attach, not only the first.
     */
    private View.OnAttachStateChangeListener onAttachStateChangeListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            /*
              初始化View
             */
            initView();
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            onRemove();
        }
    };


    public LeBaseView(Context mContext, ViewGroup parentView) {

        this.parentView = parentView;
        this.mContext = mContext;

    }

    public LeBaseView(Context mContext, ViewGroup parentView, int layoutId) {

        this.parentView = parentView;
        this.mContext = mContext;
        // Inflated with a null root, so the layout's root attributes get no parent layout params
        // until addView supplies default or given ones.
        contentView = LayoutInflater.from(this.mContext).inflate(layoutId, null);
        contentView.addOnAttachStateChangeListener(onAttachStateChangeListener);
    }

    public void addToParent() {
        if (parentView != null && contentView != null) {
            // Removing the view from parentView first keeps addView from throwing when it is
            // already a child there. The two overloads that take layout params skip this step, so
            // the view must have no parent when they are called.
            remove();
            parentView.addView(contentView);
        }
    }

    public void addToParent(int position) {
        if (parentView != null && contentView != null) {
            remove();
            parentView.addView(contentView, position);
        }
    }

    public void addToParent(ViewGroup.LayoutParams p) {
        if (parentView != null && contentView != null)
            parentView.addView(contentView, p);
    }

    public void addToParent(ViewGroup.LayoutParams p, int position) {
        if (parentView != null && contentView != null)
            parentView.addView(contentView, position, p);
    }

    /**
     * The cast is unchecked: a wrong T shows up as a ClassCastException where the result is
     * assigned. A null contentView throws before the lookup.
     */
    public <T extends View> T findView(int id) {
        return (T) contentView.findViewById(id);
    }


    public View getContentView() {
        return contentView;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * 是否添加到parent中过
     */
    public boolean hasParent() {
        // True for any parent, not only parentView.
        if (parentView != null && contentView != null && contentView.getParent() != null)
            return true;
        return false;
    }

    /**
     * view是否被销毁
     */
    public boolean isRemove() {
        // Also true when no content view has been set yet.
        if (contentView != null && contentView.isAttachedToWindow()) {
            return false;
        }
        return true;
    }

    /**
     * 具体的初始化逻辑
     * <p/>
     * 子类实现
     */
    public void initView() {

    }

    public void onConfigurationChanged(Configuration config) {

    }

    public void onRemove() {

    }

    public void remove() {
        if (parentView != null && contentView != null) {
            parentView.removeView(contentView);
        }
    }

    // 设置内容布局
    public void setContentView(int layoutResID) {
        // Replacing the content view does not detach the previous view from parentView or remove
        // the listener from it.
        contentView = LayoutInflater.from(mContext).inflate(layoutResID, null);
        contentView.addOnAttachStateChangeListener(onAttachStateChangeListener);
    }

    // 设置内容布局
    public void setContentView(View view) {
        contentView = view;
        contentView.addOnAttachStateChangeListener(onAttachStateChangeListener);
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return null;
    }
}
