package com.garrerel.core;

import com.garrerel.a.ConnectionState;

/**
 * Carries one response to a ResponseListener2: the parsed data, an extra object (such as the
 * location a request was made for), the network state and the server's message. isSuccess and
 * isFailure tell whether the parser stored a success or a failure message. The network state is
 * STATE_NOT_AVAILABLE until a web service call sets it.
 */
public class ResponseHolder {

	private Object data;
	private Object extraData;
	private ConnectionState networkState = ConnectionState.STATE_NOT_AVAILABLE;
	private String successMessage;
	private String failureMessage;
	private boolean asyncCancelled;

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public Object getExtraData() {
		return extraData;
	}

	public void setExtraData(Object extraData) {
		this.extraData = extraData;
	}

	public ConnectionState getNetworkState() {
		return networkState;
	}

	public void setNetworkState(ConnectionState networkState) {
		this.networkState = networkState;
	}

	public String getSuccessMessage() {
		return successMessage;
	}

	public void setSuccessMessage(String successMessage) {
		this.successMessage = successMessage;
	}

	public String getFailureMessage() {
		return failureMessage;
	}

	public void setFailureMessage(String failureMessage) {
		this.failureMessage = failureMessage;
	}

	public boolean isSuccess() {
		return successMessage != null;
	}

	public boolean isFailure() {
		return failureMessage != null;
	}

	public void setAsyncCancelled(boolean asyncCancelled) {
		this.asyncCancelled = asyncCancelled;
	}
}
