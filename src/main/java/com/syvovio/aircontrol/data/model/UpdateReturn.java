package com.syvovio.aircontrol.data.model;

import com.syvovio.aircontrol.data.center.ModelBase;

public class UpdateReturn extends ModelBase {
  //返回码
  public String code;
  //返回码说明
  public String msg;
  //升级数据
  public Data data;
  
  /**
   * All upgrade fields are strings; versions compare as text unless parsed, and checkCode is not
   * checked here.
   */
  public static class Data {
	  //soft package path
	  public String fileURL;
	  //check code
	  public String checkCode;
	  //soft version
	  public String softVersion;
	  //package type
	  public String packageType;
	  //hard version
	  public String hardVersion;
	  //upgrade type
	  public String upgradeType;
  }

}
