package com.garrerel.common.nio.listeners;

import android.content.Intent;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.a_2;
import com.android.volley.j;
import com.android.volley.l;
import com.android.volley.m;
import com.android.volley.x;
import com.android.volley.y;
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
	 * Activity used to start the error screen; when it is null neither screen is shown, but the
	 * handler is still called.
	 */
	private BaseActivity context;
	
	private IErrorHandler iErrHandler=null;
	
	private boolean _showDefaultErrorScreen=true;
	
	public ErrorListener(BaseActivity context)
	{
		this.context = context;
	}
	
	/**
	 * Once called, default screens stay off for the life of this listener; the handler callbacks
	 * still run.
	 */
	public void disableDefaultErrorScreens()
	{
		_showDefaultErrorScreen = false;
	}
	
	public void setErrHandler(IErrorHandler errHandler)
	{
		iErrHandler = errHandler;
	}

	/**
	 * Does nothing at all, not even the default screen, unless setErrHandler was given a handler;
	 * error types without a branch are ignored.
	 */
	@Override
	public void onErrorResponse(VolleyError error) 
	{
		if(iErrHandler!=null)
		{
		
			// Each branch starts the default screen before calling the handler.
			if(error instanceof j)
			{
				showNetworkError();
				iErrHandler.onNetworkError();
			}
			else if (error instanceof com.android.volley.y)
			{
				showNetworkError();
				iErrHandler.onNetworkError();
			}
			
			else if(error instanceof l)
			{
				showNetworkError();
				iErrHandler.onNetworkError();
			}
			
			else if(error instanceof x)
			{
				showServerError();
				iErrHandler.onServerError();
			}
	
			else if(error instanceof a_2)
			{
				showServerError();
				iErrHandler.onServerError();
			}
	
			else if(error instanceof m)
			{
				showServerError();
				iErrHandler.onServerError();
			}
		}
	}

	/**
	 * Both screens pass an empty err_img.
	 */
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
