package com.syvovio.aircontrol.operation;

/**
 * 远程操作对象
 * */
public class AcRemoteOperation extends AcBaseOperation{

}
