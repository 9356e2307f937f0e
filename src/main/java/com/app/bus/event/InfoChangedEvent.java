package com.app.bus.event;

/**
 * Posted after an editor saved part of the profile.
 */
public class InfoChangedEvent {
}
