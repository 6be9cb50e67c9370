/*
 * Three no-argument callbacks, one for each wind-speed level: high, middle and low.
 */
package com.syvovio.aircontrol.operation;

/**
 *  风速档次切换
 * */
public interface WindSpeedOperation {

    void selectedHighSpeed();
    void selectedMiddleSpeed();
    void selectedLowSpeed();
}
