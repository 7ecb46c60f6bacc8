/*
 * Parses a referral response into a ResponseHolder that carries a TRF_REFERRER. A "success" status
 * fills the success count and invite URL. Any other status stores the response's message as the
 * failure text.
 */
package com.garrerel.common.nio.parser;

import com.garrerel.core.ResponseHolder;
import com.garrerel.core.TRF_REFERRER;

import org.json.JSONObject;

public class GetReferrerDetailsParser
{
	protected final String STATUS_TAG = "status";
	protected final String MESSAGE_TAG = "message";
	protected final String REFERRAL_SUCESS_COUNT_TAG = "referral_sucess_count";
	protected final String INVITE_URL_TAG = "invite_url";
	
	protected final String SUCCESS_MESSAGE = "success";
	protected final String FAILURE_MESSAGE = "failure";
	
	protected final String DEFAULT_MESSAGE = "Some error has occurred";
	
	public GetReferrerDetailsParser()
	{
		
	}
	
	public ResponseHolder parseData(String responseData)
	{
		ResponseHolder responseHolder = new ResponseHolder();
		TRF_REFERRER objReferrer = new TRF_REFERRER();

		try
		{
			JSONObject jsonReferralDetails = new JSONObject(responseData);
			
			// The comparison is exact and case-sensitive, so "Success" or "failure" both take the
			// failure branch.
			if(jsonReferralDetails.getString(STATUS_TAG).equals(SUCCESS_MESSAGE))
			{
				objReferrer.setReferralSuccessCount(jsonReferralDetails.getString(REFERRAL_SUCESS_COUNT_TAG));
				objReferrer.setInviteUrl(jsonReferralDetails.getString(INVITE_URL_TAG));
				// isSaved is set to false on every successful parse.
				objReferrer.setIsSaved(false);
			}
			else
			{
				responseHolder.setFailureMessage(jsonReferralDetails.getString(MESSAGE_TAG));
			}
			
			// This runs on both branches, so a failure still carries an empty referrer along with
			// its message.
			responseHolder.setData(objReferrer);
		}
		catch(Exception ex)
		{
			
		}
		
		// After an exception, such as a missing status key, the holder comes back exactly as
		// constructed.
		return responseHolder;
	}
}
