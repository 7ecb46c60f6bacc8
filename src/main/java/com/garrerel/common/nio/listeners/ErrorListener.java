/*
 * Receives Volley request failures, sorts them by error type into a network group or a server
 * group, starts ErrorScreenActivity with matching messages and then notifies the registered
 * IErrorHandler. setErrHandler must be called before a failure arrives, since onErrorResponse does
 * nothing at all while the handler is null. disableDefaultErrorScreens stops the activity launch
 * but keeps the callbacks, and it works at any time because the flag is read on every failure.
 */
package com.garrerel.common.nio.listeners;

import android.content.Intent;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.evnelia.map.BaseActivity;
import com.evnelia.map.ErrorScreenActivity;
import com.garrerel.b.AppConstants;

/**
 * This class intercepts network errors and takes the user to the error activity
 * It also gives us a call back to the activity thru an interface
 */

public class ErrorListener implements Response.ErrorListener
{
	/**
	 * Used both as the Intent context and to start the error screen; a null value suppresses the
	 * screen but not the callbacks.
	 */
	private BaseActivity context;
	
	private IErrorHandler iErrHandler=null;
	
	/**
	 * Read on every failure; once cleared it stays false, as no method sets it back.
	 */
	private boolean _showDefaultErrorScreen=true;
	
	public ErrorListener(BaseActivity context)
	{
		this.context = context;
	}
	
	public void disableDefaultErrorScreens()
	{
		_showDefaultErrorScreen = false;
	}
	
	public void setErrHandler(IErrorHandler errHandler)
	{
		iErrHandler = errHandler;
	}

	@Override
	public void onErrorResponse(VolleyError error) 
	{
		if(iErrHandler!=null)
		{
		
			// NetworkError, TimeoutError and NoConnectionError take the network path; ServerError,
			// AuthFailureError and ParseError take the server path; any other VolleyError type
			// gets neither a screen nor a callback.
			if(error instanceof NetworkError)
			{
				showNetworkError();
				iErrHandler.onNetworkError();
			}
			else if (error instanceof TimeoutError)
			{
				showNetworkError();
				iErrHandler.onNetworkError();
			}
			
			else if(error instanceof NoConnectionError)
			{
				showNetworkError();
				iErrHandler.onNetworkError();
			}
			
			else if(error instanceof ServerError)
			{
				showServerError();
				iErrHandler.onServerError();
			}
	
			else if(error instanceof AuthFailureError)
			{
				showServerError();
				iErrHandler.onServerError();
			}
	
			else if(error instanceof ParseError)
			{
				showServerError();
				iErrHandler.onServerError();
			}
		}
	}

	public void showServerError()
	{
		if(context!=null && _showDefaultErrorScreen)
		{
			Intent intentLoad=new Intent(context,ErrorScreenActivity.class);
			intentLoad.putExtra("err_title", "Be Right back! ");
			intentLoad.putExtra("err_detail", AppConstants.upgradeMessage);
			intentLoad.putExtra("err_img", "");
			context.startActivity(intentLoad);
		}
	}
	
	
	public void showNetworkError()
	{
		if(context!=null && _showDefaultErrorScreen)
		{
			Intent intentLoad=new Intent(context,ErrorScreenActivity.class);
			intentLoad.putExtra("err_title", AppConstants.noInternetMessage);
			intentLoad.putExtra("err_detail", AppConstants.noConnectionMessage);
			intentLoad.putExtra("err_img", "");
			
			context.startActivity(intentLoad);
		}
	}

}
