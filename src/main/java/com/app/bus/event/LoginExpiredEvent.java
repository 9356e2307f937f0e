package com.app.bus.event;

/**
 * Posted when the server says the token is no longer valid.
 */
public class LoginExpiredEvent {
}
