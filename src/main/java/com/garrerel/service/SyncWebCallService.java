/*
 * Background service that works through two local stores of pending web calls, failed operations
 * and post reports, on a single worker thread. Each start command creates the worker only if none
 * is running. The worker loops in processQueue until both stores are empty or a lookup by update
 * time finds nothing, pausing 10 s after each failed call, and then stops the service. Records
 * move through NEW, RUNNING and FINISHED in their stores, so progress is kept from one pass to the
 * next. Reports that share an update time are handled as a group: image reports collect media
 * links and a "lat,lng" report resolves an address, and later posts in the group merge both into
 * their parameters.
 */
package com.garrerel.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.garrerel.common.database.FailedOperation;
import com.garrerel.common.database.FailedOperationStore;
import com.garrerel.common.database.PostReport;
import com.garrerel.common.database.PostReportStore;
import com.garrerel.common.log.Logger;
import com.garrerel.common.nio.parser.UpdateUserAlertParser;
import com.garrerel.common.nio.parser.UploadPicParser;
import com.garrerel.common.nio.webService.TRFWebServiceBase;
import com.garrerel.core.CommonParserObj;
import com.garrerel.core.TRF_LATLNG;
import com.garrerel.util.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SyncWebCallService extends Service implements Runnable{

    /**
     * Holds the running worker. startWorker and stopWorker read and write it under the service's
     * monitor, and volatile makes the latest value visible on other threads.
     */
    private volatile Thread workerThread;
    /**
     * Pause after a failed call or address lookup: 10,000 ms, taken with wait on this service. The
     * interrupt from stopWorker wakes that wait with InterruptedException, which ends processQueue
     * through its catch.
     */
    private final int timeoutMs = 10000;

    public SyncWebCallService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.info("SyncWebCallService", "Service Started");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Interrupting the worker cuts a pending wait short, so processQueue exits instead of
        // running on after the service is gone.
        stopWorker();
        Logger.info("SyncWebCallService", "Service Stopped");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.info("SyncWebService", "OnStartCommand");
        // A start command that arrives while the worker is alive adds no second worker.
        // START_NOT_STICKY means the system does not recreate the service after its process is
        // killed, so pending records wait for the next explicit start.
        startWorker();
        return START_NOT_STICKY;
    }

    /**
     * Synchronized with stopWorker, so the null check and the assignment happen as one step and
     * overlapping start commands cannot create two workers.
     */
    private synchronized void startWorker() {
        if (this.workerThread == null) {
            Logger.info("SyncWebService", "Starting thread");
            this.workerThread = new Thread(this);
            this.workerThread.start();
        }
    }

    /**
     * Clears the field before interrupting, so a start that arrives after this point creates a
     * fresh worker rather than finding the stopped one.
     */
    private synchronized void stopWorker() {
        if (this.workerThread != null) {
            Logger.info("SyncWebService", "Stopping thread");
            Thread t = this.workerThread;
            this.workerThread = null;
            t.interrupt();
        }
    }

    @Override
    public void run() {
        processQueue();
    }

    /**
     * Works in passes: each pass rereads both stores, retries failed operations, then sends the
     * reports getByUpdatedOn returns for the first stored report. Status goes NEW, RUNNING, then
     * FINISHED before delete, and a failed call sets NEW again. Any exception ends the run.
     */
    private void processQueue() {
        FailedOperationStore failedOperationStore = new FailedOperationStore(this);
        PostReportStore postReportStore = new PostReportStore(this);
        // Update id from the last successful type "2" post. "-1" marks a failed parse and "" means
        // none. A type "3" report broadcasts only when it holds a real id. It is declared outside
        // the while loop, so it carries across passes.
        String fbPostId = "";
        try {
            while (true) {

                List<FailedOperation> failedOperations = failedOperationStore.getAll();
                List<PostReport> postreports = postReportStore.getAll();

                // Both stores empty is the normal end of the run; the finally block then stops the
                // service.
                if (failedOperations.size() == 0 && postreports.size() == 0)
                    return;

                for (FailedOperation failedOperation : failedOperations) {
                    String serverwsurl = failedOperation.getServerUrl();
                    String serverpostdata = failedOperation.getServerParams();

                    String response = "";

                    // An empty parameter string means the call goes through invokeWebserviceCall
                    // and the returned stream is read into a string. The record is marked RUNNING
                    // first so the store shows an attempt in progress.
                    if (serverpostdata.isEmpty()){
                        failedOperation.setCurrentState("RUNNING");
                        failedOperationStore.update(failedOperation);
                        TRFWebServiceBase wsCallBase = new TRFWebServiceBase();
                        response = AppUtils.readStreamToString(wsCallBase.invokeWebserviceCall(serverwsurl));
                        // Any non-empty response counts as success: the record is marked FINISHED,
                        // then deleted.
                        if (response != null && !response.isEmpty()) {
                            failedOperation.setCurrentState("FINISHED");
                            failedOperationStore.update(failedOperation);
                            failedOperationStore.delete(failedOperation);
                        } else {
                            failedOperation.setCurrentState("NEW");
                            failedOperationStore.update(failedOperation);
                            synchronized (this) {
                                wait(timeoutMs);
                            }
                        }
                        // Reached after success and failure alike, so a failed call here does not
                        // stop the remaining operations, unlike the break in the posted branch.
                        continue;
                    }

                    // The first and last characters are dropped as delimiters and the rest is
                    // split on commas with optional spaces. For example "{a=1, b=2}" becomes "a=1"
                    // and "b=2".
                    String serverpostdata1 = serverpostdata.subSequence(1, serverpostdata.length() - 1).toString();
                    List<NameValuePair> nameValuePairs = new ArrayList<>();
                    String[] postarray = serverpostdata1.split("\\s*,\\s*");
                    List<String> list = new ArrayList<>(Arrays.asList(postarray));
                    for (String input : list) {
                        // split drops trailing empty strings, so "k=" gives one piece and an empty
                        // value. For "k=x=y" only "x" is kept as the value.
                        String pairs[] = input.split("=");
                        String key = "";
                        String value = "";
                        if (pairs.length == 1) {
                            key = pairs[0];
                            value = "";
                        } else {
                            key = pairs[0];
                            value = pairs[1];
                        }
                        nameValuePairs.add(new BasicNameValuePair(key,value));
                    }
                    failedOperation.setCurrentState("RUNNING");
                    failedOperationStore.update(failedOperation);
                    TRFWebServiceBase wsCallBase = new TRFWebServiceBase();
                    response = wsCallBase.postData(null, serverwsurl, nameValuePairs);
                    if (response != null && !response.isEmpty()) {
                        failedOperation.setCurrentState("FINISHED");
                        failedOperationStore.update(failedOperation);
                        failedOperationStore.delete(failedOperation);
                    } else {
                        failedOperation.setCurrentState("NEW");
                        failedOperationStore.update(failedOperation);
                        synchronized (this) {
                            wait(timeoutMs);
                        }
                        // A failed post ends this pass over the operations. The rest wait for the
                        // next pass, after the post reports have been handled.
                        break;
                    }
                }
                // With no reports stored, the next pass retries the operations that failed above.
                if (postreports.size() == 0)
                    continue;
                // Only reports matching the update time of the first stored report are handled in
                // this pass. If the lookup returns nothing, the whole run ends, even though
                // reports are still stored.
                List<PostReport> listPostReport = postReportStore.getByUpdatedOn(postreports.get(0));
                if (listPostReport.size() == 0){
                    return;
                }
                // uploadedMediaUrls collects comma-terminated links from image reports, and
                // strCurrentLocationAddress holds the resolved address. Both are reset each pass,
                // so they only carry data between reports of one group.
                String uploadedMediaUrls = "";
                String strCurrentLocationAddress = "";

                for (PostReport postReport : listPostReport) {
                    // getUpdatedOn holds epoch milliseconds as text, and a non-numeric value
                    // throws and ends the run. Example: updatedOn 1,000,000 and now 4,700,000 give
                    // 3,700,000 elapsed, which exceeds 3,600,000. That report's time then goes to
                    // deleteByUpdatedOn and the pass ends.
                    long starttime = Long.valueOf(postReport.getUpdatedOn());
                    long postdelTimeout = 1000 * 60 * 60;
                    long elapsedTime = System.currentTimeMillis() - starttime;
                    if (elapsedTime > postdelTimeout) { //1 hour
                        postReportStore.deleteByUpdatedOn(postReport.getUpdatedOn());
                        break;
                    }
                    // An image uploaded in an earlier pass is not sent again; its stored link
                    // still goes into uploadedMediaUrls.
                    if (postReport.getIsForImage().equals("1") && "FINISHED".equals(postReport.getCurrentState())) {
                        uploadedMediaUrls = uploadedMediaUrls + postReport.getServerImageId() + ",";
                        continue;
                    }
                    String serverwsurl = postReport.getServerUrl();
                    // A value without "http" is a "lat,lng" pair to resolve into an address
                    if (!serverwsurl.contains("http")) {
                        // An empty value leaves nothing to resolve, so the report is only marked
                        // FINISHED.
                        if (!serverwsurl.isEmpty()) {
                            postReport.setCurrentState("RUNNING");
                            postReportStore.update(postReport);
                            // For example "12.5,77.25" gives lat 12.5 and lng 77.25. A value that
                            // does not parse as two numbers throws and ends the run.
                            String[] latlng = serverwsurl.split(",");
                            double lat = Double.valueOf(latlng[0]).doubleValue();
                            double lng = Double.valueOf(latlng[1]).doubleValue();
                            TRF_LATLNG trf_latlng = new TRF_LATLNG(lat, lng);
                            strCurrentLocationAddress = AppUtils.getAddressFromLatLng(SyncWebCallService.this, trf_latlng, false);
                            // A null address sets the report back to NEW and, after the pause,
                            // ends this pass so the group starts over on the next one.
                            if (strCurrentLocationAddress == null) {
                                postReport.setCurrentState("NEW");
                                postReportStore.update(postReport);
                                synchronized (this) {
                                    wait(timeoutMs);
                                }
                                break;
                            }
                            // The address stays in strCurrentLocationAddress for strTextUpdate in
                            // later reports of this group.
                            postReport.setCurrentState("FINISHED");
                            postReportStore.update(postReport);
                            continue;
                        } else {
                            postReport.setCurrentState("FINISHED");
                            postReportStore.update(postReport);
                        }
                        continue;
                    }
                    String serverpostdata = postReport.getServerParams();
                    // Parsed like the failed operations, but each value also has "*^*" turned back
                    // into a comma, because raw commas separate the pairs.
                    String serverpostdata1 = serverpostdata.subSequence(1, serverpostdata.length() - 1).toString();
                    List<NameValuePair> nameValuePairs = new ArrayList<>();

                    String[] postarray = serverpostdata1.split("\\s*,\\s*");
                    List<String> list = new ArrayList<>(Arrays.asList(postarray));

                    for (String input : list) {
                        String pairs[] = input.split("=");
                        String key = "";
                        String value = "";
                        if (pairs.length == 1) {
                            key = pairs[0];
                            value = "";
                        } else {
                            key = pairs[0];
                            value = pairs[1].replace("*^*", ",");
                        }
                        // The collected links lose their trailing comma and are appended after any
                        // links already in the value. Example: value "a.jpg" with collected
                        // "x.jpg,y.jpg," is sent as "a.jpg,x.jpg,y.jpg".
                        if (key.equals("strMediaLinks")) {
                            if (!uploadedMediaUrls.isEmpty()) {
                                String uploadedUrlSubstring = uploadedMediaUrls.substring(0,
                                        uploadedMediaUrls.length() - 1);
                                uploadedMediaUrls = uploadedUrlSubstring;
                            }
                            if (!value.isEmpty() && !uploadedMediaUrls.isEmpty()) {
                                value = value + "," + uploadedMediaUrls;
                            } else if (!value.isEmpty()) {
                                value = value;
                            } else if (!uploadedMediaUrls.isEmpty()) {
                                value = uploadedMediaUrls;
                            } else {
                                value = "";
                            }
                        }
                        // Non-empty values containing that host name get "=50" appended; other
                        // URLs are sent unchanged.
                        if (key.equals("strProfilePicURL") && !value.isEmpty()) {
                            if (value.contains("googleusercontent.com")) {
                                value = value + "=50";
                            }
                        }
                        // The stored image field is never sent from post data; type "1" reports
                        // attach getImageBase64Text instead.
                        if (key.equals("sBase64InputStream"))
                            continue;
                        // Once an address has been resolved in this group, the text keeps only
                        // what comes before the first "|" and the address follows it. "Hello|old"
                        // becomes "Hello|" plus the address. A value of just "|" splits into an
                        // empty array, giving "|" plus the address.
                        if(key.equals("strTextUpdate") && !strCurrentLocationAddress.isEmpty()) {
                            String[] splitmessage = value.split("\\|");
                            if(splitmessage.length == 0) {
                                value = "|" + strCurrentLocationAddress;
                            } else {
                                value = splitmessage[0] + "|" + strCurrentLocationAddress;
                            }
                        }
                        nameValuePairs.add(new BasicNameValuePair(key, value));
                    }

                    // Type "1" reports carry their image as base64 text, which is added as the
                    // last pair.
                    if (postReport.getIsForImage().equals("1")) {
                        NameValuePair nameValuePair = new BasicNameValuePair("sBase64InputStream", postReport.getImageBase64Text());
                        nameValuePairs.add(nameValuePair);
                    }

                    // Type "3" reports are never posted. They only send the local broadcast with
                    // the last "message" value, and only after a type "2" post earlier in this run
                    // returned a real id. The report is deleted either way.
                    if (postReport.getIsForImage().equals("3")) {
                        if (!fbPostId.isEmpty() && !fbPostId.equals("-1")) {
                            String message = "";
                            for (NameValuePair nameValuePair: nameValuePairs) {
                                if (nameValuePair.getName().equals("message")) {
                                    message = nameValuePair.getValue();
                                }
                            }
                            sendFacebookBroadcast(serverwsurl, fbPostId, message);
                        }
                        postReportStore.delete(postReport);
                        continue;
                    }

                    // Marked RUNNING before the call so the store shows an attempt in progress.
                    postReport.setCurrentState("RUNNING");
                    postReportStore.update(postReport);

                    TRFWebServiceBase wsCallBase = new TRFWebServiceBase();
                    String response = wsCallBase.postData(null, serverwsurl, nameValuePairs);
                    if (response != null && !response.isEmpty()) {
                        if (postReport.getIsForImage().equals("1")) {
                            UploadPicParser uploadPicParser = new UploadPicParser();
                            CommonParserObj commonParserObj = uploadPicParser.parseData(response);
                            // On success the image report stays stored as FINISHED with its
                            // returned link, so later passes reuse the link without uploading
                            // again. If the parse fails, the report is left RUNNING and is
                            // uploaded again on a later pass.
                            if (commonParserObj.isSuccess()) {
                                String strMediaLink = commonParserObj.getInfoMesssage();
                                postReport.setCurrentState("FINISHED");
                                postReport.setServerImageId(strMediaLink);
                                postReportStore.update(postReport);
                                strMediaLink = strMediaLink + ",";
                                uploadedMediaUrls = uploadedMediaUrls + strMediaLink;
                            }
                        } else {
                            // A successful parse stores the response's "UpdateId", or "" if it has
                            // none, for later type "3" reports. An unsuccessful parse sets "-1" so
                            // those reports skip the broadcast.
                            if (postReport.getIsForImage().equals("2")) {
                                UpdateUserAlertParser updateUserAlertParser = new UpdateUserAlertParser();
                                CommonParserObj commonParserObj = updateUserAlertParser.parseData(response);
                                if (commonParserObj.isSuccess()){
                                    JSONObject jsonObject = new JSONObject(response);
                                    if (jsonObject.has("UpdateId")) {
                                        fbPostId = jsonObject.getString("UpdateId");
                                    } else {
                                        fbPostId = "";
                                    }
                                } else {
                                    fbPostId = "-1";
                                }

                            }
                            if (postReport.getIsForImage().equals("3")) {
                            }

                            // Non-image reports go to deleteByUpdatedOn after any non-empty
                            // response, even when the type "2" parse was unsuccessful.
                            postReportStore.deleteByUpdatedOn(postReport.getUpdatedOn());
                        }
                    } else {
                        // A null or empty response sets the report back to NEW and, after the
                        // pause, ends the pass. The next pass starts again with the failed
                        // operations.
                        postReport.setCurrentState("NEW");
                        postReportStore.update(postReport);
                        synchronized (this) { wait(timeoutMs); }
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Logger.logStackTrace("SyncWebService", e);
        } finally {
            // Runs whether the loop returned or threw. stopSelf leads to onDestroy, which clears
            // the worker reference.
            stopSelf();
        }
    }
    /**
     * serverwsurl is not put into the intent; only POST_ID and MESSAGE reach receivers.
     * LocalBroadcastManager delivers only to receivers registered in this app's process.
     */
    private void sendFacebookBroadcast(String serverwsurl, String PostId, String message) {
        Intent intent = new Intent("com.garrerel.sendFacebook");
        intent.putExtra("POST_ID", PostId);
        intent.putExtra("MESSAGE", message);

        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
