/*
 * Callbacks for the custom dialog's three buttons.
 */
package com.syvovio.aircontrol.newversion;

public interface DialogCallBack
{
	public void onButtonOneClicked();
	public void onButtonTwoClicked();
	public void onButtonThreeClicked();

}
