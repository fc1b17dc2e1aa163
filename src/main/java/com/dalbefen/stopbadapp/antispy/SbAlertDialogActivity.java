/*
 * Shows a full-screen warning for a website flagged by a safe browsing check. onCreate reads the
 * result tag and browser details from the launching intent's extras, and onResume titles the
 * warning for phishing or malware and binds both buttons to onClick. The master button starts
 * BrowserLaunchTask on a new thread with the blank page address and then closes the screen, while
 * the slave button only closes it.
 */
package com.dalbefen.stopbadapp.antispy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.stopbadapp.antispy.R;

public class SbAlertDialogActivity extends Activity implements View.OnClickListener {
    String resultTag;
    String browserPackage;
    String browserActivity; 
    
    TextView titleView;
    Button  masterButton;
    Button  slaveButton;
    /**
     * The address handed to BrowserLaunchTask when the master button is pressed.
     */
    private String defaultUrl = "about:blank";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.safe_browsing_warning);
        
        titleView = (TextView)findViewById(R.id.title);

        // read the safe browsing result from the launching intent
        Intent intent = getIntent();
        // Without extras all three fields stay null, and onResume leaves the layout's default
        // title.
        if (intent != null && intent.getExtras() != null) {            
            resultTag = (String) intent.getExtras().get("sb_result_intent_extra_tag");
            browserActivity =(String) intent.getExtras().get("sb_result_intent_extra_browser_activity");
            browserPackage = (String) intent.getExtras().get("sb_result_intent_extra_browser_package");            
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Any tag other than "phishing" or "malware" also leaves the title unchanged.
        if (resultTag != null) {
            if (resultTag.equals("phishing")) {
                titleView.setText(getResources().getString(
                        R.string.sb_warning_title_phishing_website));
            } else if (resultTag.equals("malware")) {
                titleView.setText(getResources().getString(
                        R.string.sb_warning_title_malicious_website));
            }
        }
        // The buttons are looked up and their listener set again on every resume, which only
        // replaces the same listener.
        masterButton = (Button)findViewById(R.id.btn_master);
        masterButton.setOnClickListener(this);
        slaveButton = (Button)findViewById(R.id.btn_slave);
        slaveButton.setOnClickListener(this);        
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_master:                
                // The task runs off the main thread, and finish() is reached right after it
                // starts, without waiting for it.
                new Thread(new BrowserLaunchTask(this, defaultUrl)).start();
                // falls through to close the dialog
            case R.id.btn_slave:
                finish();
                break;
        }    
    }       
}
