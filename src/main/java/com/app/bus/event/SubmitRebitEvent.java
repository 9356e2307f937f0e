package com.app.bus.event;

/**
 * Asks to leave the loan screens for the records tab.
 */
public class SubmitRebitEvent {
}
