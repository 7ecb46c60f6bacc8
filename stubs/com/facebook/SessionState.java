// Stand-in for the Facebook SDK 3.x SessionState (com.facebook.SessionState), which no registry serves.
package com.facebook;

public enum SessionState {
	OPENING,
	OPENED,
	CLOSED_LOGIN_FAILED
}
