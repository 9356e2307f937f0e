package com.app.bus.event;

/**
 * Posted after a user logged in or signed up.
 */
public class LoginEvent {
}
