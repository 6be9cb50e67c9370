/*
 * Single-callback observer; implementers refresh the data they show when updateData is called.
 */
package com.syvovio.aircontrol.operation;

public interface AcDataObersver {

    /**
     * 更新Panel的数据
     * */
    void updateData();
}
