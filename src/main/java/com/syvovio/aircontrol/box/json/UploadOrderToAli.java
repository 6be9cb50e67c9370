package com.syvovio.aircontrol.box.json;

/**
 * Plain record: sn is null and all numbers are 0 until set. temp is a float, so fractional targets
 * fit.
 */
public class UploadOrderToAli {

    public String sn;           //子设备ID
    public int power;           //设备开关机
    public float temp;          //目标温度
    public int fanspeed;        //风速
    public int ontimestart;     //开机定时开关
    public int ontimestop;      //关机定时开关
    public int ontimestarttime; //开机定时时间
    public int ontimestoptime;  //关机定时时间
    public int vwind;           //上下风向
    public int hwind;           //左右风向
    public int ptc;             //辅热
    public int airclean;        //空气清洁
    public int lightsense;      //灯光感应
    public int sleepmode;       //睡眠模式
    public int silence;         //静音模式
    public int mode;            //模式
    public int force;

}
