package com.ai.engine.base.widget;

import com.ai.engine.base.primitives.UIView;
import com.ai.engine.base.primitives.UIViewContainer;

/**
 * @ClassName: UIAdapter
 * @Description: 数据适配器接口
 */
public interface UIAdapter {


    /**
     * Item count. Zero makes UIAdapterView show nothing and reset its first position to 0.
     */
    int getCount();
    /**
     * 获取在指定位置的控件
     *
     * @param position 位置index
     * @param convertView 复用的控件
     * @param parent 父容器
     */
    UIView getView(int position, UIView convertView, UIViewContainer parent);

    /**
     * 绑定控件数据
     * @param convertView 复用的控件
     * @param position 位置index
     */
    void onBindViewHolder(int position,UIView convertView);

    /**
     * UIAdapterView keeps one observer per adapter and unregisters it before switching to another
     * adapter.
     */
    void registerDataSetObserver(UIAdapterView.AdapterDataObserver observer);
    void unregisterDataSetObserver(UIAdapterView.AdapterDataObserver observer);

}
