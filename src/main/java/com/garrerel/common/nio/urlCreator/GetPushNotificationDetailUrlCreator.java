/*
 * Keeps the notification, user and device ids and writes them as query values of the push/detail
 * URL.
 */
package com.garrerel.common.nio.urlCreator;

/**
 * GET push/detail: the content of a push notification.
 */
public class GetPushNotificationDetailUrlCreator extends TRFUrlCreatorBase {

	private String notificationId;
	private String userId;
	private String deviceId;

	public GetPushNotificationDetailUrlCreator(String notificationId, String userId, String deviceId) {
		this.notificationId = notificationId;
		this.userId = userId;
		this.deviceId = deviceId;
	}

	public String getURL() {
		// Values go in the constructor's order, each under the name shown.
		return serverUrl("push/detail", "notificationId", notificationId, "userId", userId, "deviceId", deviceId);
	}
}
