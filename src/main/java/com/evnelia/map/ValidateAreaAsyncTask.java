/*
 * Checks an entered area name against the server while the suggestions screen shows a loader.
 * doValidateArea passes the first two string params to ValidateAreaWS and parses the reply into a
 * ValidateAreaObj. handleValidateResult hides the loader and branches on the query status. Status
 * 1 finishes the activity with the typed text, 0 lists the server's suggested areas, and -1 toasts
 * that no area was found.
 */
package com.evnelia.map;

import android.os.AsyncTask;
import android.view.View;

import com.garrerel.common.adapter.AutocompleteItem;
import com.garrerel.common.adapter.SuggestionAdapter;
import com.garrerel.common.nio.parser.ValidateAreaParser;
import com.garrerel.common.nio.webService.ValidateAreaWS;
import com.garrerel.core.ValidateAreaObj;
import com.garrerel.util.AppUtils;

import java.io.InputStream;
import java.util.ArrayList;

public class ValidateAreaAsyncTask  extends AsyncTask<String, Integer, ValidateAreaObj> {


    final SuggestionsActivity suggestionsActivity;
    private SuggestionAdapter suggestionAdapter;

    public ValidateAreaAsyncTask(SuggestionsActivity activity) {
        suggestionsActivity = activity;
    }

    @Override
    protected ValidateAreaObj doInBackground(String... params) {
        return doValidateArea(params);
    }



    @Override
    protected void onPostExecute(ValidateAreaObj result) {
        handleValidateResult(result);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        updateProgress(values);
    }

    @Override
    protected void onPreExecute() {
        // The loader is hidden again in onCancelled or handleValidateResult, whichever runs.
        AppUtils.showView(suggestionsActivity.loader);
        super.onPreExecute();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        AppUtils.hideView(suggestionsActivity.loader);
    }

    protected ValidateAreaObj doValidateArea(String... params) {
        ValidateAreaObj result = null;
        ValidateAreaParser parser = new ValidateAreaParser();
        // Needs at least two params, which the web service receives in order.
        InputStream is = new ValidateAreaWS(params[0],params[1]).invokeWebService(suggestionsActivity);
        if (is != null) {
            // Parse failures are swallowed and leave result null; the loader is then hidden and
            // nothing else happens.
            try {
                result = parser.parseData(AppUtils.readStreamToString(is));
            } catch (Exception e) {

            }
        }
        return result;
    }

    protected void updateProgress(Integer... values) {
        super.onProgressUpdate(values);
    }

    protected void handleValidateResult(ValidateAreaObj ValidateObj) {
        super.onPostExecute(ValidateObj);
        AppUtils.hideView(suggestionsActivity.loader);
        if (ValidateObj != null) {
            // Status 1 accepts the text in editText as it stands and returns it with an empty
            // second value and null.
            if (ValidateObj.getQueryStatus() == 1) {
                    suggestionsActivity.finishWithResult(suggestionsActivity.editText.getText().toString(),"",null);
            } else if (ValidateObj.getQueryStatus() == 0) {
                // Each suggested name becomes an AutocompleteItem with a null first field and an
                // empty third; for example, two names give a two-row list.
                String[] list = ValidateObj.getAreaSuggestionList();
                ArrayList<AutocompleteItem> resultList=new ArrayList<>();
                for(int i=0;i<list.length;i++){
                    resultList.add(new AutocompleteItem(null,list[i],""));
                }
                suggestionAdapter = new SuggestionAdapter(suggestionsActivity, R.layout.list_item_suggestion_activity, resultList);
                suggestionsActivity.listItems.setAdapter(suggestionAdapter);
                // The tag fragment and the my-location button are hidden so that only the
                // suggestion list is visible.
                suggestionsActivity.findViewById(R.id.tag_fragment).setVisibility(View.GONE);
                suggestionsActivity.myLocationButton.setVisibility(View.GONE);
                suggestionsActivity.listItems.setVisibility(View.VISIBLE);
            }else if(ValidateObj.getQueryStatus()==-1){
                AppUtils.showToast(suggestionsActivity, "No such area found");
            }
        }
    }

}
