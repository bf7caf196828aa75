/*
 * Placeholder view that only stores a LayoutInflater passed to setLayoutInflater; it inflates
 * nothing itself.
 */
package com.ai.engine.base.primitives;

import ui.engine.core.BaseEngine;

/**
 * view 占位组件，持有用于加载布局的 LayoutInflater
 *
 */
public class UIViewStub extends UIView {

    private LayoutInflater mInflater;

    public UIViewStub(BaseEngine engine){
        super(engine);
    }

    public void setLayoutInflater(LayoutInflater inflater){
        mInflater = inflater;
    }
}
