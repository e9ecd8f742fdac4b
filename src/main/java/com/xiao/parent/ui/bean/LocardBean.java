/*
 * Holds a location card device's data: its IMEI, phone, switch state, battery level and last
 * position. Inner classes hold track points, family numbers, electronic fences, live position and
 * do-not-disturb periods. Coordinates, power and times are all Strings as received.
 */
package com.xiao.parent.ui.bean;

import java.io.Serializable;

public class LocardBean {
	public String IMEI;
	public String phone;
	public String openStatus;// <!-- 开关机状态：1调试开机启动FTP2待机启动FTP -->
	public String power;
	public String lastTime;

	public String location;
	public String longitude;
	public String latitude;

	public class HistoryTrackBean {
		public String longitude;
		public String latitude;
		public String positionStatus;
		public String time;// 20150101HHmmss
		public String power;// 电量
	}

	public class LocardFamilyNumBean {
		public String phoneStatus;// 手机状态（0=关闭；1=打开；）
		public String flag;
		public String familyPhone;
	}

	/**
	 * The only nested type here marked Serializable; being inner, it still carries a reference to
	 * its LocardBean.
	 */
	@SuppressWarnings("serial")
	public class LocardEFenceBean implements Serializable{
		public String id;
		public String imeiNo;
		public String railName;
		public String railRadius;
		public String railLongitude;
		public String flag;// 是否开启	（0=不开启；1=开启）
		public String railTime;
		public String railLatitude;
		public String locationAddress;// 地址
		/**
		 * A static field is allowed in this inner class because it is a final compile-time
		 * constant.
		 */
		public static final long serialVersionUID = 1L;
	}

	public class LocardInTimeBean {
		public String longitude;// 经度
		public String latitude;
		public String positionStatus;// 定位状态（A=卫星定位；Z=基站定位；W=WiFi定位；）
		public String time;// 20150101HHmmss
		public String power;// 电量
	}

	public class LocardDontDisturbBean {
		public String id;
		public String schoolId;
		public String startTime;
		public String endTime;
		/**
		 * Several weekdays share one comma-joined String, e.g. "1,3,5" for Monday, Wednesday and
		 * Friday, so it must be split to test a single day.
		 */
		public String effectType;//1:周一,2:周二,3:周三,4:周四,5:周五,6:周六,7:周天以逗号分割
	}

}
