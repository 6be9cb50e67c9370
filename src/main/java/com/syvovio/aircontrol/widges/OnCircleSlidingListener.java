package com.syvovio.aircontrol.widges;

/**
 * 圆盘拖动监听
 */
public interface OnCircleSlidingListener {

    /**
     * 正在滑动
     *
     * @param angle 圆盘滑动时所到角度
     */
    public void onSliding(float angle);

    /**
     * 拖动停止
     *
     * @param angle 圆盘滑动后停止时所到角度
     */
    public void onSlide(float angle);
}
