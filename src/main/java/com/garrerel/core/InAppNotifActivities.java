package com.garrerel.core;

/**
 * One in-app notification activity as InAppNotifParser lists it. No caller reads a member, so it holds no fields.
 */
public class InAppNotifActivities {
}
