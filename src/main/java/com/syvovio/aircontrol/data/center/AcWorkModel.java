package com.syvovio.aircontrol.data.center;

public enum AcWorkModel {
	Local, 
	Remote, 
	Net,
	WifiError,
	MobileError,
	NONE;
	
	/**
	 * 判断空调状态是否和本身内部的状态一致
	 * @param aworkmodel
	 * @return
	 */
	public boolean equal(AcWorkModel aworkmodel){
		// compareTo() returns 0 only for the same constant, so this matches ==. A null argument
		// throws NullPointerException.
		return this.compareTo(aworkmodel) == 0? true :false;
	}
	
	/**
	 * 不正确的空调状态
	 * @return true 无效状态
	 * 		   false 有效状态
	 */
	public boolean isError(){
		// Only WifiError and MobileError count as errors. NONE is not an error.
		return (this == WifiError || this == MobileError)? true:false;
	}

}
