/*
 * Holds the air conditioner's status bits as shared static byte fields and byte arrays, grouped by
 * letter from C to M, where each group fills one 8-bit status byte. Each get?byteString method
 * joins its group's values from the high bit down to bit 0, parses that text as binary and writes
 * the result into its own field of data.sBoxStatus as two uppercase hex digits, then returns it.
 * updateData runs all eleven. Because all state is static, every caller reads and changes the same
 * bits, and each element must be 0 or 1 for the binary parse to succeed.
 */
package com.syvovio.aircontrol.box;

import com.syvovio.aircontrol.list.ACDataPool;

/**                                                                                 
 *  
 *  功能说明:   空调业务层 包含常用的byte 和byte[] 
 */


public class ConstantByte {
    	
		 /**
		  * In each array, index 0 is the group's highest bit, because getArraByteString joins
		  * elements in index order; for this array, index 0 is bit 7 and index 3 is bit 4.
		  */
		 public static byte[] C7_C4tempDecimal = new byte[4];// 小数[7~4]
		 public static byte C3=0x00;// C3 是否出厂模式
		 public static byte C2condensation=0x00;//C2 是否冷凝水
		 public static byte C1automatic=0x00;//C1 是否运行自动
		 public static byte C0=0x00;//C0 保留 及二期自清洁
		 public static byte D7proControl=0x00;//D7 是否业务层控制
		 public static byte[] D6_D4smartmode = new byte[3];// 模式[Bit6~Bit4]
		 public static byte D3settimeon=0x00;// 是否预约开机
		 public static byte D2settimeoff=0x00;// 是否预约关机
		 public static byte[] D1_D0speed = new byte[2];// [Bit1~Bit0]风速
		 public static byte[] E7_E6controlpower = new byte[2];// [Bit7~Bit6]控制（温风/凉风）
		 public static byte E5humidification=0x00;// E5是否加湿
		 public static byte[] E4_E2airbath= new byte[3];//[Bit4~Bit2]空气浴4档 0000/关 0001/低 0010/中 0011/高 （二期功能）
		 public static byte E1windVertical=0x00;// E1是否上下风向摆动
		 public static byte E0windHorizontal=0x00;// E0是否左右风向摆动
		 public static byte F7ChildLock=0x00;//F7是否童锁
		 public static byte F6Electricity=0x00;//F6预留新增是否安自用电模式（二期功能）
		 public static byte F5tempOut=0x00;// F5是否显示外頻温度
		 public static byte F4TimeSelecte=0x00;//F4时间设置
		 public static byte F3sleep=0x00;//F3是否舒睡
		 public static byte[] F2_F1airclean=new byte[2];//[Bit2~Bit1]空气洁净4档 0000/关 0001/低 0010/中 0011/高（二期功能）
		 public static byte F0aeration=0x00;//F0预留新增是否换气控833器（二期功能）
		 public static byte[] G5_G0TempIndoor=new byte[6];//[Bit5-Bit0]室内温度
		public static byte G7sign=0x00;// G7是否负号
	    public static byte G6=0x00;// 保留
		 public static byte[] H4_H0timeOnHour=new byte[5];// [Bit4~Bit0]预约开机时间Hour
		 public static byte H5View=0x00;//H5是否灯屏显
		 public static byte H7StrongSpeed=0x00;//H7是否启用强力模式
		public static byte H6=0x00;// 保留		 
		 public static byte[] I5_I0timeoffminute=new byte[6];// [5~Bit0]预约关机时间minute
		public static byte I7=0x00;// 保留
		public static byte I6=0x00;// 保留
		 public static byte[] J4_J0timeoffhour=new byte[5];// [4~Bit0]预约关机时间hour
		public static byte J7=0x00;// 保留
		public static byte J6=0x00;// 保留
		public static byte J5=0x00;// 保留
		 public static byte[] K5_K0timeonminute=new byte[6];// [5~Bit0]预约开机时间minute
		public static byte K7=0x00;// 保留
		public static byte K6=0x00;// 保留
		 public static byte[] L5_L0timeminute=new byte[6];// [5~Bit0]时间_minute
		public static byte L7=0x00;// 保留
		public static byte L6=0x00;// 保留
		 public static byte[] M4_M0timehour=new byte[5];// [4~Bit0]时间-hour
		public static byte M7=0x00;// 保留
		public static byte M6=0x00;// 保留
		public static byte M5=0x00;// 保留		
		

		 
		 public ConstantByte(){
			 
		 }
			/**
			 *  功能说明: 		获取各个byte的隐藏字符串
			 */		
		 public static String getCbyteString(ACDataPool data) {
			 // Example: C7_C4tempDecimal {0,0,0,1}, C3 0, C2condensation 1, C1automatic 0 and C0 0
			 // give "00010100", which is 20, so "14" is stored and returned.
			 String cbyte_string = "";
				cbyte_string+=getArraByteString(C7_C4tempDecimal);
				cbyte_string+=C3;
				cbyte_string+=C2condensation;
				cbyte_string+=C1automatic;
				cbyte_string+=C0;
				// The text always has eight digits, so a valid parse lies in 0..255 and needs at
				// most two hex digits; any value other than 0 or 1 makes Integer.parseInt throw
				// NumberFormatException.
				data.sBoxStatus.temperatureDecimal = formatString(Integer.toHexString(Integer.parseInt(cbyte_string,2)).toUpperCase());
				return data.sBoxStatus.temperatureDecimal;
		 }
		 
		 public static String getDbyteString(ACDataPool data) {
			 String dbyte_string = "";
				dbyte_string+=D7proControl;
				dbyte_string+=getArraByteString(D6_D4smartmode);
				dbyte_string+=D3settimeon;
				dbyte_string+=D2settimeoff;
				dbyte_string+=getArraByteString(D1_D0speed);				
				// Example: D7proControl 1, mode {0,1,0}, both schedule flags 0 and speed {1,1}
				// give "10100011", which is 163, so "A3" is stored.
				data.sBoxStatus.modeAndSpeedAndSettime = formatString(Integer.toHexString(Integer.parseInt(dbyte_string,2)).toUpperCase());
				return data.sBoxStatus.modeAndSpeedAndSettime;
		 }
		 
		 public static String getEbyteString(ACDataPool data) {
			 String ebyte_string = "";
				ebyte_string+=getArraByteString(E7_E6controlpower);
				ebyte_string+=E5humidification;
				ebyte_string+=getArraByteString(E4_E2airbath);
				ebyte_string+=E1windVertical;
				ebyte_string+=E0windHorizontal;		
				// Sixteen hex digits cannot fit here. The group spans 2+1+3+1+1 = 8 bits, so the
				// result stays in 0..FF.
				data.sBoxStatus.powerAndWindDirection = formatString(Integer.toHexString(Integer.parseInt(ebyte_string,2)).toUpperCase());
				return data.sBoxStatus.powerAndWindDirection;
		 }
		 
		 public static String getFbyteString(ACDataPool data) {
			 String fbyte_string = "";
				fbyte_string+=F7ChildLock;
				fbyte_string+=F6Electricity;
				fbyte_string+=F5tempOut;
				fbyte_string+=F4TimeSelecte;
				fbyte_string+=F3sleep;	
				fbyte_string+=getArraByteString(F2_F1airclean);
				fbyte_string+=F0aeration;
				
				// F2_F1airclean fills bits 2 and 1 between F3sleep and F0aeration. Moving it would
				// change which bits the other flags occupy.
				data.sBoxStatus.WarmAndOutTempAndsleepAndAirclean = formatString(Integer.toHexString(Integer.parseInt(fbyte_string,2)).toUpperCase());
				return data.sBoxStatus.WarmAndOutTempAndsleepAndAirclean;
		 }
		 
		 public static String getGbyteString(ACDataPool data) {
			 String gbyte_string = "";
			 gbyte_string+=G7sign;
			 gbyte_string+=G6;
				gbyte_string+=getArraByteString(G5_G0TempIndoor);
				
				// Example: G7sign 1, G6 0 and G5_G0TempIndoor {0,1,1,0,1,0} (26) give "10011010",
				// so "9A" is stored.
				data.sBoxStatus.indoorTempAndSgin = formatString(Integer.toHexString(Integer.parseInt(gbyte_string,2)).toUpperCase());
				return data.sBoxStatus.indoorTempAndSgin;
		 }		 
		 
		 public static String getHbyteString(ACDataPool data) {
			 String hbyte_string = "";
			 hbyte_string+=H7StrongSpeed;
			 hbyte_string+=H6;
			 hbyte_string+=H5View;
			 hbyte_string+=getArraByteString(H4_H0timeOnHour);			 
				// The five hour bits allow 0..31. With both top flags 0, hour 8 {0,1,0,0,0} gives
				// "00001000", which becomes "08" after padding.
				data.sBoxStatus.windStrongAndSettimehour = formatString(Integer.toHexString(Integer.parseInt(hbyte_string,2)).toUpperCase());
				return data.sBoxStatus.windStrongAndSettimehour;
		 }
		 
		 public static String getIbyteString(ACDataPool data) {
			 String ibyte_string = "";
			 ibyte_string+=I7;
			 ibyte_string+=I6;
			 ibyte_string+=getArraByteString(I5_I0timeoffminute);
				// The two reserved bits sit above a six-bit minute field that allows 0..63.
				data.sBoxStatus.settimeOffMinute = formatString(Integer.toHexString(Integer.parseInt(ibyte_string,2)).toUpperCase());
				return data.sBoxStatus.settimeOffMinute;
		 }		 

		 public static String getJbyteString(ACDataPool data) {
			 String jbyte_string = "";
			 jbyte_string+=J7;
			 jbyte_string+=J6;
			 jbyte_string+=J5;
			 jbyte_string+=getArraByteString(J4_J0timeoffhour);
				data.sBoxStatus.settimeOffHour = formatString(Integer.toHexString(Integer.parseInt(jbyte_string,2)).toUpperCase());
				return data.sBoxStatus.settimeOffHour;
		 }
		 
		 public static String getKbyteString(ACDataPool data) {
			 String kbyte_string = "";
			 kbyte_string+=K7;
			 kbyte_string+=K6;
			 kbyte_string+=getArraByteString(K5_K0timeonminute);
				data.sBoxStatus.settimeOnMinute = formatString(Integer.toHexString(Integer.parseInt(kbyte_string,2)).toUpperCase());
				return data.sBoxStatus.settimeOnMinute;
		 }
		 
		 public static String getLbyteString(ACDataPool data) {
			 String lbyte_string = "";
			 lbyte_string+=L7;
			 lbyte_string+=L6;
			 lbyte_string+=getArraByteString(L5_L0timeminute);
				data.sBoxStatus.timeMinute = formatString(Integer.toHexString(Integer.parseInt(lbyte_string,2)).toUpperCase());
				return data.sBoxStatus.timeMinute;
		 }

		 /**
		  * This group has the same layout as the J group: three reserved bits above a five-bit
		  * hour field.
		  */
		 public static String getMbyteString(ACDataPool data) {
			 String mbyte_string = "";
			 mbyte_string+=M7;
			 mbyte_string+=M6;
			 mbyte_string+=M5;
			 mbyte_string+=getArraByteString(M4_M0timehour);
				data.sBoxStatus.timeHour = formatString(Integer.toHexString(Integer.parseInt(mbyte_string,2)).toUpperCase());
				return data.sBoxStatus.timeHour;
		 }		 

		 
		 // 把某byte[]按顺序存入一个String里
		private static String getArraByteString(byte[] bytearr){
			 String tem_string="";
			 // Adding a byte to a String appends its decimal text, so 1 adds "1", but 2 adds "2"
			 // and -1 adds "-1", which the binary parse later rejects.
			 for(byte a:bytearr){
				 tem_string+=a;
			 }
			 return tem_string;
		 }
		
		// 更新所有byte[]和byte的隐藏String变量
		 public static void updateData(ACDataPool data){
			 // Each call writes a different sBoxStatus field, so their order does not affect the
			 // results. If one call throws, the later fields keep their previous values.
			 getCbyteString(data);
			 getDbyteString(data);
			 getEbyteString(data);
			 getFbyteString(data);
			 getGbyteString(data);
			 getHbyteString(data);
			 getIbyteString(data);
			 getJbyteString(data);
			 getKbyteString(data);
			 getLbyteString(data);
			 getMbyteString(data);
		 }	
		 
		 // 左侧补0至两位
		 private static String formatString(String str){
			 // The "%1$2s" format right-justifies to width 2 with spaces, and replacing the spaces
			 // with "0" pads them: "5" becomes "05" and "A3" stays the same.
			 return String.format("%1$2s", str).replaceAll(" ", "0");
		 }
}
