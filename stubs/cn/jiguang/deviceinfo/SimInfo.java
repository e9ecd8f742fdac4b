package cn.jiguang.deviceinfo;

/**
 * Stand-in for JPush core's SIM record: one card slot's IMEI, IMSI and ICCID.
 */
public class SimInfo {

    public String imei;
    public String imsi;
    public String iccid;
}
