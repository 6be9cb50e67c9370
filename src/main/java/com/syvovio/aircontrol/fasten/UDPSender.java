/*
 * Provisions a device over UDP. Once the SSID, password and serial are set, run() starts three
 * background loops that repeat until the shared closed flag is raised. The first resends the
 * subclass's configuration frames every 100 ms, the second alternates two discovery probe formats
 * to port 80 about every 2.2 s, and the third listens on port 8089 for a reply whose text equals
 * the serial. A match calls the observer and raises the flag, ending all three loops; stop(true)
 * does the same from outside and closes the listening socket.
 */
package com.syvovio.aircontrol.fasten;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.text.TextUtils;

import com.syvovio.aircontrol.smartbox.PreferencesSBoxService;
import com.syvovio.aircontrol.tools.Log;
import com.syvovio.aircontrol.tools.Logger;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.nio.charset.Charset;

/**
 * 本类用于局域网设备属性
 *
 */
public abstract class UDPSender implements Runnable {
    /**
     * Called from the background listener thread, not the main thread, when a reply matches the
     * serial.
     */
    public static interface FastenConfigObser {
        public void success();
    }
    
	// 系统属性 aircontrol.lan.address（测试/运行时 127.0.0.1）：探测包发往该地址，组播从该地址的网卡发出
	protected static String LanAddress = System.getProperty("aircontrol.lan.address");
	protected static String BroadcastSendIp = LanAddress != null ? LanAddress : "255.255.255.255";
	/**
	 * Configuration frame address: stage code, frame number and value fill the last three octets,
	 * so the third sync frame goes to 239.101.3.1.
	 */
	protected static String MulticastSendIp = "239.%d.%d.%d";

	/**
	 * Stage codes become the second octet of configuration addresses, so each must stay within
	 * 0-255.
	 */
	protected int I_LINK_CONNECT_ONE_KEY_STATUS_START = 0;
	protected int I_LINK_CONNECT_ONE_KEY_STATUS_IN_SYNC = 101;
	protected int I_LINK_CONNECT_ONE_KEY_STATUS_IN_DATA_LEN = 102;
	protected int I_LINK_CONNECT_ONE_KEY_STATUS_IN_CMD = 103;
	protected int I_LINK_CONNECT_ONE_KEY_STATUS_IN_SSID_LEN = 111;
	protected int I_LINK_CONNECT_ONE_KEY_STATUS_IN_PWD_LEN = 112;
	protected int I_LINK_CONNECT_ONE_KEY_STATUS_IN_SECMOD = 113;
	protected int I_LINK_CONNECT_ONE_KEY_STATUS_IN_SSID = 114;
	protected int I_LINK_CONNECT_ONE_KEY_STATUS_IN_PWD = 115;
	protected int I_LINK_CONNECT_ONE_KEY_STATUS_IN_SUM = 126;
	
	/**
	 * Volatile so that a write from the listener thread or from stop() is seen by the other two
	 * loops.
	 */
	private volatile boolean isClosed = false;
	private MulticastSocket mConfigSocket = null;
	/**
	 * Volatile because waiting4Device replaces this socket on every pass while stop() may close it
	 * from another thread.
	 */
	private volatile MulticastSocket mFindDeviceSocket = null;

	/**
	 * The no-argument Handler binds to the constructing thread's Looper, so the sender must be
	 * created on a thread that has one.
	 */
	Handler mHandler = new Handler();
	
	private FastenConfigObser configObser;
	

	private Runnable sendFindDeviceRunable = new Runnable() {
		@Override
		public void run() {
			sendFindDeviceRun();
		}
	};
	/**
	 * A failed socket open is only printed and leaves the field null; with a null listening
	 * socket, waiting4Device does nothing.
	 */
	public UDPSender(Context context) {
		wifimanager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

		if (mConfigSocket == null) {
			try {
				mConfigSocket = new MulticastSocket();
				mConfigSocket.setTimeToLive(4);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		if (mFindDeviceSocket == null) {
			try {
				mFindDeviceSocket = new MulticastSocket(8089);
				mFindDeviceSocket.setTimeToLive(4);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void setFastenConfigObser(FastenConfigObser obser){
	    this.configObser = obser;
	}
	
	public abstract void sendFindDevice();

	/**
	 * Sends the serial-carrying probe, waits 2202 ms, then sends the subclass's probe; the flag is
	 * checked again after the sleep, so a stop during the wait suppresses the second send.
	 */
	private void sendFindDeviceRun() {
	    if (!isClosed) {
    		sendFindDeviceInfoNew();
    		try {
    			Thread.sleep(2202);
    		} catch (InterruptedException e) {
    			e.printStackTrace();
    		}
    		if (!isClosed)
    			sendFindDevice();
	    }
	}

	public abstract void configDevice();

	/**
	 * Returns at once; the threads share this object's fields and end only through the closed
	 * flag.
	 */
	@Override
	public void run() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (!isClosed) {
					waiting4Device();
					try {
						Thread.sleep(1101);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

			}
		}).start();
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				while (!isClosed) {
					sendFindDeviceRun();
					try {
						Thread.sleep(2202);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
			}
		}).start();
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				while (!isClosed) {
					configDevice();
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
	
			}
		}).start();
	}
	
	/**
	 * Serial that replies are compared against; the serial-suffixed frames and the two getters
	 * below read from index 20 on, so they need at least 22 characters.
	 */
	protected String acsn;
	
	public void setAlgorithm(String strIn) {
		acsn = strIn;
	}
	
	protected String cSsid = "";
	public void setSsid(String strIn){
		cSsid = strIn;
	}
	public String getSsid() {
	    return cSsid;
	}
	protected String cPwd = "";
	public void setPassword(String strIn){
		cPwd = strIn;
	}
	
	/**
	 * Copying the volatile field keeps close() on the socket read here even if waiting4Device
	 * swaps in a new one; closing makes a blocked receive throw and end its pass. stop(false) only
	 * clears the flag.
	 */
	public void stop(boolean flag) {
		isClosed = flag;
		MulticastSocket socket = mFindDeviceSocket;
		if (flag && socket != null)
			socket.close();
	}
	
	private WifiManager wifimanager;
	/**
	 * The int holds the first octet in its lowest byte, so 0x0101A8C0 becomes 192.168.1.1.
	 */
	private String intToIp(int i) {     
		return (i & 0xFF ) + "." + 
		((i >> 8 ) & 0xFF) + "." + 
		((i >> 16 ) & 0xFF) + "." + 
		( i >> 24 & 0xFF) ; 
	}
	
	//等待接受广播信息
	public void waiting4Device() {
		byte[] message = new byte[1024];
		DatagramPacket receiver = new DatagramPacket(message, message.length);
		
		// Each pass closes and reopens the port-8089 socket, then blocks in receive while holding
		// this object's lock until a datagram arrives or the socket is closed.
		if (mFindDeviceSocket != null) {
			try {
				synchronized (this) {
					mFindDeviceSocket.close();
					mFindDeviceSocket = new MulticastSocket(8089);
					if (isClosed) {
						return;
					}
					mFindDeviceSocket.receive(receiver);

					// Text is read from byte 11 to two bytes before the end of the 1024-byte
					// buffer, whatever the datagram's length; trim() strips the zero padding that
					// shorter replies leave.
					byte[] tmpBuf = new byte[receiver.getData().length-11];
					System.arraycopy(receiver.getData(), 11, tmpBuf, 0, receiver.getData().length-11-2);
					String strMsg = new String(tmpBuf, Charset.forName("UTF-8"));
					strMsg = strMsg.trim();

					Logger.d("UDPSender sendFindDeviceInfo success:" + receiver.getAddress().getHostAddress().toString() + " : " + strMsg);
					
					// The match ignores case and needs an observer; raising the flag afterwards
					// ends all three loops.
					if (strMsg.equalsIgnoreCase(acsn) && configObser != null) {
					    if (isClosed) {
					        return;
					    }
						Log.v("orin", "orin---waiting4Device = "+strMsg);
						configObser.success();
						isClosed = true;
					}
				}

			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Both sockets are closed after every pass, including the early return and a
				// failed receive; the next pass reopens only the listening one.
				mConfigSocket.close();
				mFindDeviceSocket.close();
			}
		}
	}
	
	/**
	 * 发送广播数据包，询问设备
	 */
	public void sendFindDeviceInfo() {
		try {
			MulticastSocket ms = new MulticastSocket(8089);
			ms.setTimeToLive(4);
		
			// The Wi-Fi address is only logged and does not affect the packet.
			WifiInfo wifiInfo=wifimanager.getConnectionInfo();
			String ip=this.intToIp(wifiInfo.getIpAddress());
			Logger.d("UDPSender sendFindDeviceInfo receiver ip:" + ip);
			
			try {
				InetAddress inetAddress = InetAddress.getByName(BroadcastSendIp);
				
				// Eight bytes: two 0xA5, then 0x08, a zero left by array initialisation, and ASCII
				// CHDL, sent from a fresh socket that is closed afterwards.
				char[] chdl = "CHDL".toCharArray();
				byte[] messageByte = new byte[8];
				
				messageByte[0] = (byte)0xA5;
				messageByte[1] = (byte)0xA5;
				messageByte[2] = (byte)(0x08);
				messageByte[4] = (byte)chdl[0];
				messageByte[5] = (byte)chdl[1];
				messageByte[6] = (byte)chdl[2];
				messageByte[7] = (byte)chdl[3];
				
				int msg_length = messageByte.length;
				
				DatagramPacket p = new DatagramPacket(messageByte, msg_length, inetAddress, 80);
				try {
				    ms.send(p);
				} catch (IOException e) {
				    e.printStackTrace();
				}
				
			} catch (UnknownHostException e) {
				e.printStackTrace();
			} finally {
			    if (ms != null)
			        ms.close();
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * Big-endian: up to four low bytes of the int fill the array from its end, so
	 * toByteArray(0x1234, 2) gives {0x12, 0x34} and lengths over 4 get leading zeros.
	 */
	public static byte[] toByteArray(int iSource, int iArrayLen) { 
		byte[] bLocalArr = new byte[iArrayLen]; 
		for (int i = 0; i < 4 && i < iArrayLen; i++) { 
			bLocalArr[iArrayLen-1-i] = (byte) (iSource>>8*i & 0xFF); 
		} 
		return bLocalArr;
	}

	/** 
	 * 十六进制字符串按字节累加求和校验，返回两位十六进制校验值
	 */
	public static String makeChecksum(String data) {
	    // The input is read two hex digits at a time, so an odd length makes substring throw and a
	    // non-hex digit makes parseInt throw.
	    if (TextUtils.isEmpty(data)) {
	        return "";
	    }
	    int total = 0;
	    int len = data.length();
	    int num = 0;
	    while (num < len) {
	        String s = data.substring(num, num + 2);
	        System.out.println(s);
	        total += Integer.parseInt(s, 16);
	        num = num + 2;
	    }
	    /** 
	     *用256求余最大是255，即16进制的FF 
	     
	     */
	    int mod = total % 256;
	    // Example: "0A0B" sums 10 + 11 = 21, giving "15"; the zero pad keeps two lowercase digits,
	    // so 5 becomes "05".
	    String hex = Integer.toHexString(mod);
	    len = hex.length();
	    //如果不够校验位的长度，补0,这里用的是两位校验 
	    if (len < 2) {
	        hex = "0" + hex;
	    }
	    return hex;
	}
	
	public void sendFindDeviceInfoNew() {
	    try {
	        // This serial comes from stored preferences, not from setAlgorithm, and under 20
	        // characters no probe is sent.
	        String acsn = PreferencesSBoxService.getInfo("acsn");
	        if (acsn == null || acsn.length() < 20) {
				Log.v("orin", "orin----acsn 太短咯 不符合规范，不执行 acsn = "+acsn);
	        	return;
	        }
	        MulticastSocket ms = new MulticastSocket(8089);
	        ms.setTimeToLive(4);
	    
	        WifiInfo wifiInfo=wifimanager.getConnectionInfo();
	        String ip=this.intToIp(wifiInfo.getIpAddress());
	        Logger.d("UDPSender sendFindDeviceInfo receiver ip:" + ip);
	        
	        try {
	            InetAddress inetAddress = InetAddress.getByName(BroadcastSendIp);
	            
	            char[] chdl = "CHDL".toCharArray();
	            
	    		char[] snChars = acsn.toCharArray();
	    		int len = snChars.length + chdl.length;
	            // Bytes 0-1 are 0xA5, byte 2 a fixed 33, byte 3 zero, byte 4 the checksum, then
	            // CHDL and the serial; a 24-character serial makes 5 + 4 + 24 = 33 bytes.
	            byte[] messageByte = new byte[len+5];
	            
	            messageByte[0] = (byte)0xA5;
	            messageByte[1] = (byte)0xA5;
	            messageByte[2] = (byte)33;
	            messageByte[3] = (byte)(0x00);
	            // 校验位，下面按 CHDL 与序列号的字节和填入
	            messageByte[4] = (byte)0x00;
	            messageByte[5] = (byte)chdl[0];
	            messageByte[6] = (byte)chdl[1];
	            messageByte[7] = (byte)chdl[2];
	            messageByte[8] = (byte)chdl[3];
				for (int i = 0; i < snChars.length; i++) {
					messageByte[9+i] = (byte)snChars[i];

				}
				
				// Sums bytes 5 onward and keeps the low eight bits: CHDL alone adds 67 + 72 + 68 +
				// 76 = 283, and if the serial adds 1000 the byte is 1283 & 0xFF = 3.
				int total = 0;
				for (int i = 0; i < len; i++) {
					total += messageByte[5+i];
				}
				String hexValue = Integer.toHexString(total);
				int result = Integer.valueOf(hexValue, 16);
				byte endResult = (byte) (result&0xff);
				messageByte[4] = endResult;
	            
	            int msg_length = messageByte.length;
	            
	            DatagramPacket p = new DatagramPacket(messageByte, msg_length, inetAddress, 80);
	            try {
	                ms.send(p);
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	            
	        } catch (UnknownHostException e) {
	            e.printStackTrace();
	        }catch (Exception e) {
	        	e.printStackTrace();
			}finally {
	            if (ms != null)
	                ms.close();
	        }
	    } catch (IOException e1) {
	        e1.printStackTrace();
	    }
	}
	
	/**
	 * Each datagram goes out on its own short-lived socket with TTL 4, pinned to the LanAddress
	 * interface when that property is set; send failures are only printed.
	 */
	public void sendConfigInfo(String message, String ip, int server_port) {
		if (TextUtils.isEmpty(message)) {
			throw new IllegalArgumentException("UDPSender send message is null or blank");
		}
		try {
			InetAddress inetAddress = InetAddress.getByName(ip);
			// The length is counted in characters, which equals the byte count only for
			// single-byte text such as the digit markers the subclasses pass.
			int msg_length = message.length();
			byte messageByte[] = message.getBytes();
			DatagramPacket p = new DatagramPacket(messageByte, msg_length,
					inetAddress, server_port);
			if (p != null && p.getAddress() != null) {
				MulticastSocket configSocket = null;
				try {
					configSocket = new MulticastSocket();
					configSocket.setTimeToLive(4);
					if (LanAddress != null)
						configSocket.setNetworkInterface(NetworkInterface.getByInetAddress(InetAddress.getByName(LanAddress)));
					configSocket.send(p);
				} catch (IOException e) {
					e.printStackTrace();
				} 
				finally {
					if (configSocket != null)
						configSocket.close();
				}
			}
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
	}
	
	// 获取 取后两位数
    public String getLastTwoChars() {
        // Returns everything from index 22, which is the last two characters only for a
        // 24-character serial; a serial shorter than 22 characters throws
        // StringIndexOutOfBoundsException.
        if (TextUtils.isEmpty(acsn)) {
            throw new IllegalArgumentException("UDPSender getLastTwoChars acsn is Illegal");
        }
        return acsn.substring(22);
    }
    //获取 拿后两位数
    public String getLastLastTwoChars() {
    	// Characters 20 and 21, the same slice the serial-suffixed sender appends to the SSID;
    	// needs at least 22 characters.
    	if (TextUtils.isEmpty(acsn)) {
    		throw new IllegalArgumentException("UDPSender getLastTwoChars acsn is Illegal");
    	}
    	return acsn.substring(20,22);
    }
	
}
