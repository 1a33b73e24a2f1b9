package com.tortavex.interfaces;

/**
 * 界面的统一初始化操作
 */
public interface BaseViewInterface {
    /**
     * 初始化控制
     */
    public void initView();

    /**
     * 初始化数据
     */
    public void initData();
}
