package com.app.bus.event;

/**
 * Posted after the user signed out.
 */
public class LogoutEvent {
}
