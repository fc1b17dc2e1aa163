/*
 * Updates virus definitions in the background, started from SettingsActivity with a progress
 * dialog. updateDefinitions fetches a version number and compares it with the stored one. If
 * newer, it downloads the matching .vdb file into app storage, checks it with
 * SCENative.sceVerifyDef, installs it as cur.vdb, and stores the new version. The outcome is one
 * of SUCCESS, CONNECT_FAILED, VDB_INVALID, ALREADY_LATEST or UPDATE_TASK_CANCELLED. The dialog's
 * Cancel button goes through CancelUpdateListener, and both the finished and cancelled paths
 * rebuild the settings screen.
 */
package com.dalbefen.stopbadapp.antispy;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import com.dalbefen.sce.SCENative;
import com.dalbefen.security.model.ScanPrefs;
import com.dalbefen.security.util.ScanUtils;
import com.stopbadapp.antispy.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

final class VdbUpdateTask extends AsyncTask {

    final SettingsActivity activity;
    public ProgressDialog progressDialog;

    VdbUpdateTask(SettingsActivity settingsactivity) {
        activity = settingsactivity;
    }

    /**
     * Runs on the background thread, and every exit passes through the finally block. Any
     * exception, including a null first line or a non-numeric version, ends as CONNECT_FAILED.
     */
    private String updateDefinitions() {
        InputStream versionStream = null;
        HttpURLConnection versionConnection = null;
        InputStream definitionStream = null;
        HttpURLConnection definitionConnection = null;
        String versionString = null;
        FileOutputStream defFileOutputStream = null;
        String updateResult = null;
        try {
            publishProgress(new String[] {
                    "0"
            });
            URL versionUrl = new URL("http://www.vdb-updates.example/mtm/vdb/v9/ver.htm");
            versionConnection = (HttpURLConnection)versionUrl.openConnection();
            versionConnection.setRequestMethod("GET");

            // getContentLength returns -1 when the server sends no length. So a missing length, or
            // a version response shorter than 8 bytes, counts as a failed connection before any
            // body is read.
            int totalCount = versionConnection.getContentLength();
            if(totalCount < 8) {
                updateResult = "CONNECT_FAILED";
            } else {
                versionStream = versionConnection.getInputStream();
                versionString = (new BufferedReader(new InputStreamReader(versionStream))).readLine().trim();
                // The trimmed first line must also have at least 8 characters to be accepted as a
                // version.
                if(versionString.length() < 8) {
                    updateResult = "CONNECT_FAILED";
                } else {
                    // With no stored version yet (0), loadVirusDefinitions runs first. The stored
                    // version is read again afterwards, for the comparison.
                    if(ScanPrefs.getLastVdbVersion(activity) == 0) {
                        ScanUtils.loadVirusDefinitions(activity);
                    }

                    // Compared as integers, so any larger number triggers a download. For example,
                    // stored 10000000 with server 10000001 downloads, while an equal or smaller
                    // server value yields ALREADY_LATEST.
                    int versionInt = Integer.parseInt(versionString);

                    if(versionInt > ScanPrefs.getLastVdbVersion(activity)) {
                        if(isCancelled()) {
                            updateResult = "UPDATE_TASK_CANCELLED";
                        } else {
                            URL defUrl = new URL("http://www.vdb-updates.example/mtm/vdb/v9/" + versionString + ".vdb");
                            definitionConnection = (HttpURLConnection)defUrl.openConnection();
                            definitionConnection.setRequestMethod("GET");


                            totalCount = definitionConnection.getContentLength();
                            // A definition response with no length, or fewer than 10 bytes, is
                            // rejected as VDB_INVALID before the output file is created.
                            if(totalCount < 10) {
                                updateResult = "VDB_INVALID";
                            } else {
                                // The download goes to <version>.vdb in the files directory, kept
                                // apart from cur.vdb until it passes verification.
                                defFileOutputStream = new FileOutputStream(new File(activity.getFilesDir(), versionString + ".vdb"));
                                definitionStream = definitionConnection.getInputStream();

                                long currentCount = 0;
                                byte buffer[] = new byte[1024];
                                int readCount;
                                // stays false when the loop stops because the task was cancelled
                                boolean downloadFinished = false;
                                do {
                                    readCount = definitionStream.read(buffer);
                                    if(readCount <= 0) {
                                        downloadFinished = true;
                                        break;
                                    }
                                    currentCount += readCount;
                                    // The percent is computed in long arithmetic so large files
                                    // cannot overflow int. For example, 3072 of 4096 bytes gives
                                    // 307200 / 4096 = 75. The cancel check runs only after each
                                    // chunk is written.
                                    publishProgress(new String[] {
                                            String.valueOf((int)((currentCount * 100L) / totalCount))
                                    });
                                    defFileOutputStream.write(buffer, 0, readCount);
                                } while(!isCancelled());

                                if(!downloadFinished) {
                                    updateResult = "UPDATE_TASK_CANCELLED";
                                } else {
                                    String filePath = activity.getFilesDir() + "/" + versionString + ".vdb";
                                    int verifyResult = SCENative.sceVerifyDef(filePath);
                                    // Only a 0 result from the native check leads to installation;
                                    // any other value yields VDB_INVALID.
                                    if(verifyResult == 0) {
                                        // A cancel that arrives during verification still stops
                                        // before cur.vdb is touched.
                                        if(isCancelled()) {
                                            updateResult = "UPDATE_TASK_CANCELLED";
                                        } else {
                                            // Install order: save the update time, delete the old
                                            // cur.vdb, rename the verified file onto it, and only
                                            // then store the new version number.
                                            ScanUtils.saveLastUpdateTime(activity);
                                            File currentFile = new File(activity.getFilesDir() + "/cur.vdb");
                                            if(currentFile.exists()) {
                                                currentFile.delete();
                                            }

                                            File newFile = new File(filePath);
                                            newFile.renameTo(currentFile);
                                            ScanPrefs.setLastVdbVersion(activity, Integer.parseInt(versionString));
                                            updateResult = "SUCCESS";
                                        }
                                    } else {
                                        updateResult = "VDB_INVALID";
                                    }
                                }
                            }
                        }
                    } else {
                        // Finding the definitions already current still refreshes the last update
                        // time.
                        ScanUtils.saveLastUpdateTime(activity);
                        updateResult = "ALREADY_LATEST";
                    }
                }
            }

        } catch(Exception exception) {
            exception.printStackTrace();
            // After an exception, the partial download named after the version is deleted,
            // provided the version line was read. The outcome is CONNECT_FAILED whatever failed.
            if(versionString != null) {
                File delFile = new File(activity.getFilesDir() + "/" + versionString + ".vdb");
                if(delFile.exists()) {
                    delFile.delete();
                }
            }
            updateResult = "CONNECT_FAILED";
        } finally {
            // Connections are released and streams closed here on every path, including success,
            // failure and cancellation.
            try {
                if(versionConnection != null) {
                    versionConnection.disconnect();
                }
                if(definitionConnection != null) {
                    definitionConnection.disconnect();
                }

                if(definitionStream != null) {
                    definitionStream.close();
                }
                if(defFileOutputStream != null) {
                    defFileOutputStream.close();
                }
                if (versionStream != null) {
                    versionStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return updateResult;
    }

    /**
     * The parameters are ignored; the returned string becomes onPostExecute's argument.
     */
    protected final Object doInBackground(Object aobj[]) {
        return updateDefinitions();
    }

    /**
     * AsyncTask calls this instead of onPostExecute once cancel has taken effect. So the dialog is
     * closed and the preference screen rebuilt here, with no toast.
     */
    protected final void onCancelled() {
        super.onCancelled();

        if(progressDialog != null && progressDialog.isShowing() ) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        activity.getPreferenceScreen().removeAll();
        activity.setupPreferences();
    }

    protected final void onPostExecute(Object obj) {
        String updateResult = (String)obj;
        String message = null;
        if(progressDialog != null && progressDialog.isShowing() ) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        // UPDATE_TASK_CANCELLED, or any unmatched result, leaves message null, so no toast
        // appears, though the screen is still rebuilt.
        if(updateResult.equals("SUCCESS")) {
            message = activity.getResources().getString(R.string.virus_def_updated_successfully);
        } else if(updateResult.equals("CONNECT_FAILED")) {
            message = activity.getResources().getString(R.string.connect_to_update_server_failed);
        } else if(updateResult.equals("VDB_INVALID")) {
            message = activity.getResources().getString(R.string.update_failed);
        } else if(updateResult.equals("ALREADY_LATEST")) {
            message = activity.getResources().getString(R.string.you_already_have_the_latest_version);
        }
        if(message != null) {
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        }

        activity.getPreferenceScreen().removeAll();
        activity.setupPreferences();
    }

    protected final void onPreExecute() {
        super.onPreExecute();

        // Any dialog left from an earlier run is dismissed first so that only one is ever shown.
        if(progressDialog != null && progressDialog.isShowing() ) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle(R.string.updating_definitions);
        progressDialog.setMessage(activity.getResources().getString(R.string.please_wait_a_minute));
        // The dialog cannot be dismissed by back press or an outside touch. The only way to stop
        // is the Cancel button, wired to CancelUpdateListener below.
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(false);
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getResources().getString(R.string.cancel), new CancelUpdateListener(this));
        progressDialog.show();
    }
}
