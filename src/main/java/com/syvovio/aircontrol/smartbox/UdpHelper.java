package com.syvovio.aircontrol.smartbox;

import android.content.Context;

import com.syvovio.aircontrol.fasten.EbusinessUdpHelper;
import com.syvovio.aircontrol.fasten.UDPSender;

/**
 * 一键配网（EvenFasterActivity）：EbusinessUdpHelper 的三个循环（组播发送 SSID/密码、广播查找设备、
 * 8089 端口等待设备回复），用静态开关 isClosed 与静态的 cSsid/cPwd 控制。
 */
public class UdpHelper extends EbusinessUdpHelper implements UDPSender.FastenConfigObser {

	public interface IConfigObser {
		/** The device answered with its SN (passed as mac). */
		boolean success(String mac);
	}

	/** true stops the loops within one send pass. */
	public static volatile boolean isClosed = false;
	public static String cSsid = "";
	public static String cPwd = "";

	private static UdpHelper mInstance;
	private IConfigObser mConfigObser;

	private UdpHelper(Context context) {
		super(context);
		setFastenConfigObser(this);
	}

	/** The first call must come from a thread with a Looper (UDPSender makes a Handler). */
	public static synchronized UdpHelper getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new UdpHelper(context.getApplicationContext());
		}
		return mInstance;
	}

	public void setIConfigObser(IConfigObser obser) {
		mConfigObser = obser;
	}

	@Override
	public void run() {
		setSsid(UdpHelper.cSsid);
		setPassword(UdpHelper.cPwd);
		stop(false);
		super.run();
	}

	@Override
	public void configDevice() {
		if (isClosed) {
			stop(true);
		} else {
			super.configDevice();
		}
	}

	@Override
	public void success() {
		if (mConfigObser != null) {
			mConfigObser.success(acsn);
		}
	}

	public void closeSockt() {
		isClosed = true;
		stop(true);
	}
}
