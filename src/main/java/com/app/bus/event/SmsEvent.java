package com.app.bus.event;

/**
 * Posted when an incoming SMS carries a verification code.
 */
public class SmsEvent {

    private final String code;

    public SmsEvent(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
