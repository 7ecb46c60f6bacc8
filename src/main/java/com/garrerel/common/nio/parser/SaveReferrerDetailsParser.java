/*
 * Turns a referral-save response into a ResponseHolder carrying a TRF_REFERRER, judging the result
 * by a "status" string instead of a numeric code.
 */
package com.garrerel.common.nio.parser;

import com.garrerel.core.ResponseHolder;
import com.garrerel.core.TRF_REFERRER;

import org.json.JSONObject;

public class SaveReferrerDetailsParser {

    protected final String STATUS_TAG="status";
    protected final String MESSAGE_TAG="message";
    protected final String REFERRAL_SUCESS_COUNT_TAG="referral_sucess_count";
    protected final String INVITE_URL_TAG="invite_url";
    protected final String SUCCESS_MESSAGE="success";
    protected final String FAILURE_MESSAGE="fail";
    protected final String DEFAULT_MESSAGE="Some error has occurred";

    public ResponseHolder parseData(String response){

        ResponseHolder responseHolder = new ResponseHolder();
        TRF_REFERRER referrer = new TRF_REFERRER();
        try {
            JSONObject responseJson = new JSONObject(response);
            // Only the exact lowercase "success" counts. Any other status, including "fail", takes
            // the failure branch.
            if(responseJson.getString(STATUS_TAG).equals(SUCCESS_MESSAGE)){//success
                referrer.setReferralSuccessCount(responseJson.getString(REFERRAL_SUCESS_COUNT_TAG));
                referrer.setInviteUrl(responseJson.getString(INVITE_URL_TAG));
                responseHolder.setSuccessMessage(responseJson.getString(MESSAGE_TAG));
                referrer.setIsSaved(true);
            }else{
                responseHolder.setFailureMessage(responseJson.getString(MESSAGE_TAG));
            }
            // Data is set after both branches, so a failure still returns the referrer, unsaved
            // and with no count or URL set. A missing key in either branch throws before this
            // line, leaving the holder without data.
            responseHolder.setData(referrer);
        }catch(Exception e){

        }

        return responseHolder;
    }


}
