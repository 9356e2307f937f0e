package com.app.bus.event;

/**
 * Posted when an action needs a logged-in user; MainActivity shows the login popup.
 */
public class LoginRequiredEvent {
}
