package com.easemob.chatuidemo.domain;

/**
 * Stand-in for the EaseMob demo's contact (demo code, never published).
 */
public class User {

    private String username;
    private String nick;
    private String header;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setHeader(String header) {
        this.header = header;
    }
}
