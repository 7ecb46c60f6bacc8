/*
 * Sends the feedback answers held by the invoker object to a web service on a background thread,
 * parses the reply into a CommonParserObj and reports the outcome to the activity. The invoker
 * object comes from the constructor, and the varargs passed to execute are ignored. When a loader
 * is wanted, onPreExecute shows a progress indicator tied to this task, but only while the
 * activity is still live. onPostExecute closes that indicator and then hands a success flag and
 * message to onStatusChanged.
 */
package com.garrerel.common.nio.aysncTasks;

import android.os.AsyncTask;

import com.evnelia.map.BaseActivity;
import com.garrerel.common.log.Logger;
import com.garrerel.common.nio.parser.FeedbackParser;
import com.garrerel.util.AppUtils;
import com.garrerel.common.nio.webService.SendFeedBackAnswerWS;
import com.garrerel.core.CommonParserObj;
import com.garrerel.core.SendFeedbackAnswersWSInvokerObj;

import java.io.InputStream;

public class FeedbackAsyn extends AsyncTask<SendFeedbackAnswersWSInvokerObj, Integer, CommonParserObj>
{

    private BaseActivity _activity;
    private final String TAG = "FeedbackAsyn";
    private Boolean _showLoader = true;
    private SendFeedbackAnswersWSInvokerObj _mFeedbackAnswersWSInvokerObj;

    public FeedbackAsyn(BaseActivity activity, SendFeedbackAnswersWSInvokerObj obj, Boolean showLoader)
    {
        _activity = activity;
        _showLoader = showLoader;
        _mFeedbackAnswersWSInvokerObj = obj;
    }

    @Override
    protected void onPreExecute()
    {
        if (_activity != null && !(_activity.isFinishing()) && _showLoader)
            _activity.showProgressForTask(FeedbackAsyn.this);
        super.onPreExecute();
    }

    @Override
    protected void onCancelled()
    {
        super.onCancelled();
    }

    /**
     * An exception from the call, the stream read or the parse gives null, just as a null stream
     * does, so onPostExecute then reports nothing.
     */
    @Override
    protected CommonParserObj doInBackground(SendFeedbackAnswersWSInvokerObj... params)
    {
        InputStream is = null;
        CommonParserObj _conParserObj = null;
        try
        {
            is = new SendFeedBackAnswerWS(_mFeedbackAnswersWSInvokerObj).invokeWebService(_activity);
            if (is != null)
            {
                String responsedata = AppUtils.readStreamToString(is);
                Logger.info(TAG, "Response Data: " + responsedata);
                FeedbackParser _parser = new FeedbackParser();
                _conParserObj = _parser.parseData(responsedata);
            }

        } catch (Exception e)
        {
            Logger.info(TAG, "Feedback request failed: " + e);
            return null;
        }
        return _conParserObj;
    }

    @Override
    protected void onPostExecute(CommonParserObj _parserObj)
    {
        super.onPostExecute(_parserObj);
        // Runs before the finishing and null-result checks below, so the loader is closed even
        // when no status is reported.
        if (_showLoader)
            _activity.dismissProgressDialog();
        if (_activity == null || _activity.isFinishing() || _parserObj == null)
            return;
        Logger.info(TAG, "Success: " + _parserObj.isSuccess() + " " + _parserObj.getInfoMesssage());
        String msg = "";
        // On success the info message is passed on, otherwise the error message; a failed result
        // therefore arrives as (false, errorMessage).
        if (_parserObj.isSuccess())
        {
            msg = _parserObj.getInfoMesssage();
        } else
        {
            msg = _parserObj.getErrorMessage();
        }
        _activity.onStatusChanged(_parserObj.isSuccess(), msg);
    }

}
