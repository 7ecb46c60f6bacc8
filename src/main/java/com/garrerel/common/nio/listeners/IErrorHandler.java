package com.garrerel.common.nio.listeners;

/**
 * This interface is used to intercept  and funnel errors 
 * This is to ensure our calling thread has a callback for the errors
 */
public interface IErrorHandler 
{
	/**
	 * ErrorListener calls only onNetworkError and onServerError, never onError.
	 */
	public void onError();
	public void onNetworkError();
	public void onServerError();
}
