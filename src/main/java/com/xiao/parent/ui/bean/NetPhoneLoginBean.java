/*
 * Keeps the values a login returns: server address and port, a phone number, a password and a
 * remaining-times value, all as Strings. It can be built empty and filled by setters, or in one
 * step by the five-argument constructor, whose arguments follow the field declaration order. It
 * implements Serializable so the whole object can be written out and passed along.
 */
package com.xiao.parent.ui.bean;

import java.io.Serializable;

/**
 * @desc：187登录返回的参数
 */

public class NetPhoneLoginBean implements Serializable{
    private String voipServerIp;
    /**
     * The port is a String, so a caller needing a number must parse it. A null or non-numeric
     * value gets no check here.
     */
    private String voipServerPort;
    private String voipPhone;
    private String pwd;
    private String remainderTimes;

    public NetPhoneLoginBean() {
    }

    public NetPhoneLoginBean(String voipServerIp, String voipServerPort, String voipPhone, String pwd, String remainderTimes) {
        this.voipServerIp = voipServerIp;
        this.voipServerPort = voipServerPort;
        this.voipPhone = voipPhone;
        this.pwd = pwd;
        this.remainderTimes = remainderTimes;
    }

    public String getVoipServerIp() {
        return voipServerIp;
    }

    public void setVoipServerIp(String voipServerIp) {
        this.voipServerIp = voipServerIp;
    }

    public String getVoipServerPort() {
        return voipServerPort;
    }

    public void setVoipServerPort(String voipServerPort) {
        this.voipServerPort = voipServerPort;
    }

    public String getVoipPhone() {
        return voipPhone;
    }

    public void setVoipPhone(String voipPhone) {
        this.voipPhone = voipPhone;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getRemainderTimes() {
        return remainderTimes;
    }

    public void setRemainderTimes(String remainderTimes) {
        this.remainderTimes = remainderTimes;
    }
}
