/*
 * Supplies a title string for the item at a given position.
 */
package com.syvovio.aircontrol.widges;

public interface TitleProvider {

    // 指定位置条目对应的标题
    public String getTitle(int position);
}
