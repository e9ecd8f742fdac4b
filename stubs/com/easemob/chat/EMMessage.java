package com.easemob.chat;

/**
 * Stand-in for an EaseMob text message (the client is not served by any registry).
 */
public class EMMessage {

    private final String from;
    private final String text;
    private final long time;

    EMMessage(String from, String text) {
        this.from = from;
        this.text = text;
        this.time = System.currentTimeMillis();
    }

    public String getFrom() {
        return from;
    }

    public String getText() {
        return text;
    }

    public long getMsgTime() {
        return time;
    }
}
