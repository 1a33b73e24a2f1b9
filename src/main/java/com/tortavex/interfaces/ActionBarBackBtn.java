/*
 * Declares one callback, updateState, which hands implementers a single int state code.
 */
package com.tortavex.interfaces;

public interface ActionBarBackBtn {

    /**
     * 更新界面状态
     * 
     * @param state
     */
    public void updateState(int state);
}
