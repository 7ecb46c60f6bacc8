/*
 * Argument-less callback invoked when a notification is received.
 */
package com.garrerel.common.nio.listeners;

public interface NotificationListener 
{
	void onNotificationReceived();
}
