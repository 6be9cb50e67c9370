package com.syvovio.aircontrol.operation;

/**
 * 本地操作对象
 * */
public class AcLocalOperation extends AcBaseOperation{

}
