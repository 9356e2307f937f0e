package com.app.base.event;

/**
 * Posted after a loan request went through, so loan data can be reloaded.
 */
public class RefreshEvent {
}
