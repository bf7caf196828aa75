/*
 * Base adapter that owns one observable and forwards its notify calls to every registered view
 * observer. The default onBindViewHolder binds nothing.
 */
package com.ai.engine.base.widget;

import com.ai.engine.base.primitives.UIView;

/**
 * @ClassName: UIBaseAdapter
 * @Description: 数据适配器基类，负责注册观察者并通知数据变化
 */
public abstract class UIBaseAdapter implements UIAdapter {
    private final UIAdapterView.AdapterDataObservable mDataSetObservable = new UIAdapterView.AdapterDataObservable();


    public UIBaseAdapter(){

    }

    /**
     * No-op by default, so a subclass that fills views in getView need not override it.
     */
    @Override
    public void onBindViewHolder(int position,UIView convertView){

    }

    public void notifyDataSetChanged() {
        mDataSetObservable.notifyChanged();
    }
    public void notifyDataSetInvalidated() {
        mDataSetObservable.notifyInvalidate();
    }

    /**
     * The observable adds a null payload, so observers receive the two-argument
     * onItemRangeChanged.
     */
    public void notifyItemRangeChanged(int positionStart, int itemCount) {
        mDataSetObservable.notifyItemRangeChanged(positionStart, itemCount);
    }

    @Override
    public void registerDataSetObserver(UIAdapterView.AdapterDataObserver observer) {
        mDataSetObservable.registerObserver(observer);
    }
    @Override
    public void unregisterDataSetObserver(UIAdapterView.AdapterDataObserver observer) {
        mDataSetObservable.unregisterObserver(observer);
    }

}
