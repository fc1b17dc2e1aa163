/*
 * Handles the Cancel button of the definition-update progress dialog. It closes that dialog if it
 * is still showing and clears the task's reference to it. It then cancels the task held by the
 * settings activity, interrupting its background thread.
 */
package com.dalbefen.stopbadapp.antispy;

import android.content.DialogInterface;

final class CancelUpdateListener implements android.content.DialogInterface.OnClickListener
{

    final VdbUpdateTask task;

    CancelUpdateListener(VdbUpdateTask vdbupdatetask)
    {
        task = vdbupdatetask;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        if(task.progressDialog != null && task.progressDialog.isShowing() )
        {
            task.progressDialog.dismiss();
            task.progressDialog = null;
        }
        task.activity.vdbUpdateTask.cancel(true);
    }
}
