/*
 * Runs the dashboard: a RecyclerView of cards over the shared cards list, led by the scan summary
 * and followed by threat cards ordered by threat level. onCreate builds the adapter and helper
 * cards, records the launch time, schedules the scan alarm and logs how the screen was opened.
 * Each onResume rebuilds the list from the live scan tracker while ScanAllService runs, or from
 * ScanDatabase otherwise. It then sets the summary status, registers the receivers that onPause
 * unregisters, launches at most one queued uninstall, and broadcasts AV_JOB_DONE when the status
 * is safe.
 */
package com.dalbefen.stopbadapp.antispy;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.dalbefen.security.WAApplication;
import com.dalbefen.security.model.EditorCompat;
import com.dalbefen.security.model.ScanResult;
import com.dalbefen.security.db.ScanDatabase;
import com.dalbefen.security.service.ScanAllService;
import com.dalbefen.security.util.ScanUtils;
import com.dalbefen.security.util.ThreatReporter;
import com.dalbefen.stopbadapp.antispy.animation.CardItemAnimator;
import com.stopbadapp.antispy.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MainActivity extends AppCompatActivity
{	
    /**
     * Card list handed to ScanCardAdapter in onCreate; onResume clears and refills it, with the
     * scan summary always placed first.
     */
    public List cards = new ArrayList();
	
    public static com.google.android.gms.ads.AdView        adInterstitial;
    public ScanDatabase database;
    public WAApplication app;
    public  AdCard adCard;
    public   BannerCard    bannerCard;
    public ItemListHolder eventCard;
    public ScanCounters scanSummary;
    public boolean pendingRefresh=false;
 
    
    public static boolean isFirstLaunch = false;
    /**
     * Static flag set true in onResume and false in onPause, readable without an instance of the
     * activity.
     */
    public static boolean isVisible;
    private BroadcastReceiver scanReceiver;
    private BroadcastReceiver batteryReceiver;
    
    ScanCardAdapter cardsAdapter;
    SharedPreferences prefs;
	

    /**
     * Adds one threat card for result, keeping threat cards sorted by ascending threatLevel. A
     * result whose package name already matches a card's path is ignored, so repeated resumes do
     * not duplicate cards.
     */
    public final void addThreatCard(ScanResult result) {
    	  
        Iterator it = cards.iterator();
        while (it.hasNext()) {
            Object obj = it.next();
            if (obj instanceof ThreatItem && ((ThreatItem) obj).path.equals(result.packageName)) {
                return;
            }
        }
        // A card is added for every mode 3 result, for any result whose package is still
        // installed, and for mode 2 results whose name is a path starting with the file separator;
        // any other result adds nothing.
        boolean mItem = result.mode == 3;
        boolean mAdware = result.mode == 2;
        if (mItem || ScanUtils.isPackageInstalled(this, result.packageName) || (mAdware && result.packageName.startsWith(File.separator))) {
            ThreatItem newItem = new ThreatItem(this, result);
            // insert before the first threat card with a higher threat level
            int insertIndex = 0;
            // Non-threat cards and threat cards with an equal or lower level are stepped over.
            // Example: with cards [summary, level 1, level 3] and a new level 2, the index goes 0
            // to 1 at the summary and 1 to 2 at level 1, then stops at level 3, so the card is
            // inserted at 2. Equal levels land after the existing ones.
            while (insertIndex < cards.size()) {
                if (!(cards.get(insertIndex) instanceof ThreatItem)
                        || ((ThreatItem) cards.get(insertIndex)).threatLevel <= newItem.threatLevel) {
                    insertIndex++;
                } else {
                    break;
                }            
            }
            // The item is added through the adapter's items list and announced with
            // notifyItemInserted, so CardItemAnimator can animate that single position.
            this.cardsAdapter.items.add(insertIndex, newItem);
            this.cardsAdapter.notifyItemInserted(insertIndex);
        }
    }

    /**
     * The boost card is added only when no result item is already present, so repeated calls do
     * not stack it.
     */
    public final void updateSummary() {
        if (!ScanUtils.containsResultItem(this.cards)) {
            this.cardsAdapter.addItem(WAApplication.getInstance().boostCard);
        }
    }

   
 

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the dashboard while a scan runs only shows a toast; nothing here stops the scan.
        if (ScanAllService.running) {
            Toast.makeText(this, R.string.toast_scan_is_ongoing,
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
	public void onBackPressed()
	{
    	super.onBackPressed();
    } 
 
    @Override  
    public void onConfigurationChanged(Configuration newConfig) {  
         super.onConfigurationChanged(newConfig);  
    }  
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
	// Inflate the menu; this adds items to the action bar if it is present.
	getMenuInflater().inflate(R.menu.main, menu);
	return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
	// Handle item selection
	switch (item.getItemId()) {
	// Handled items fall through to return true, and unknown ids are passed to the superclass.
	case R.id.action_ignore_list:
	    startActivity(new Intent(this, IgnoreListActivity.class));
	    break;
	case R.id.action_settings:
	    startActivity(new Intent(this, SettingsActivity.class));
	    break;
	case R.id.action_event_viewer:
	    startActivity(new Intent(this, EventViewerActivity.class));
	    break;
	case R.id.action_feedback:
	    ScanUtils.sendFeedbackEmail(this);
	    break;
	case R.id.action_app_manager:
	    ScanUtils.openManageApps(this);
	    break;
	default:
	    return super.onOptionsItemSelected(item);
	}

	return true;
    }

    @Override
    protected void onPause()
    {
    	super.onPause();
	    isVisible = false;
	    
	    // Both receivers are registered in onResume; nulling them after unregistering keeps a
	    // later onPause from unregistering them a second time.
	    if (scanReceiver != null)
	    {
	    	unregisterReceiver(scanReceiver);
	    	scanReceiver = null;
	    }

	    if (batteryReceiver != null)
	    {
			unregisterReceiver(batteryReceiver);
			batteryReceiver = null;
	    }
	    
	    
    }
    
     
    
 
    @SuppressWarnings("unchecked")
    @Override
    protected void onResume() {
    	super.onResume();
        isVisible = true;
        // The list is rebuilt from scratch on each resume. The summary goes in first, and
        // addThreatCard steps over non-threat cards, so threat cards always follow it.
        cards.clear();
	    scanSummary = WAApplication.getInstance().scanTracker;
	    cards.add(scanSummary);
	    // While a scan runs, the tracker's cached results are the source, and the database is read
	    // only when no scan is running.
	    if (ScanAllService.running) {
	        Iterator it = scanSummary.foundResults.entrySet()
	                .iterator();
	        Map.Entry pair;
	        while (it.hasNext()) {
	            pair = (Map.Entry) it.next();
	            ScanResult cachedResult = (ScanResult) pair
	                    .getValue();
	            // A mode 1 result whose package was uninstalled is reported, deleted from the
	            // database and the application's entries, removed from the tracker map and
	            // subtracted from the counters. The continue skips the status check below, so the
	            // counters are not decremented twice.
	            if (cachedResult.mode == 1) {
	                if (!ScanUtils.isPackageInstalled(this,
	                        cachedResult.packageName)) {
	                    // user uninstalled it
	                    ThreatReporter.reportRemoved(this,
	                            cachedResult);
	                    database.deleteResult(
	                            cachedResult.packageName);
	                    app.removeEntry(cachedResult.packageName);
	                    it.remove();

	                    ScanUtils
	                            .decrementCounterForThreat(
	                                    cachedResult,
	                                    scanSummary);
	                    continue;
	                }
	            } else if(cachedResult.mode==2){
                // Mode 2 results whose package is now disabled are cleared with the same steps.
                if (ScanUtils.isDisabledPackage(this,
                        cachedResult.packageName)) {
                    ThreatReporter.reportRemoved(this,
                            cachedResult);
                    database.deleteResult(
                            cachedResult.packageName);
                    app.removeEntry(cachedResult.packageName);
                    it.remove();
                    ScanUtils
                            .decrementCounterForThreat(
                                    cachedResult,
                                    scanSummary);
                    continue;
                }
	            }
	            // Remaining results with a non-zero status are dropped from the map and the
	            // counters without a card; only status 0 gets a card.
	            if (cachedResult.status != 0) {
	                it.remove();
	                ScanUtils.decrementCounterForThreat(
	                        cachedResult, scanSummary);
	            } else {
	                addThreatCard(cachedResult);
	            }
	        }
	    } else {
	        // Counters are reset before reloading so that values from an earlier resume are not
	        // added on top.
	        scanSummary.reset();
	        ArrayList result = new ArrayList();
	        List threatNodes = new ArrayList();
	        // loadScanSummary fills result with four Integer counts, read below in the order
	        // virus, adware, issue, unknown, and fills threatNodes with the stored results.
	        database.loadScanSummary(result, threatNodes);
	        scanSummary.virusCount = (Integer) result.get(0);
	        scanSummary.adwareCount = (Integer) result.get(1);
	        scanSummary.issueCount = (Integer) result.get(2);
	        scanSummary.unknownCount = (Integer) result.get(3);
	        Iterator it = threatNodes.iterator();
	        while (it.hasNext()) {
	            ScanResult cachedResult = (ScanResult) it.next();
	            // Each stored result is put in foundResults under its package name, replacing any
	            // entry with the same name, and then gets a card.
	            scanSummary.foundResults.put(cachedResult.packageName,
	                    cachedResult);
	            addThreatCard(cachedResult);
	        }

	        // The first matching rule wins: viruses, then adware, then potential issues, then no
	        // recorded scan, else safe. Example: virus 0, adware 2 and issue 5 give the
	        // need-attention status with the adware detail.
	        if (scanSummary.virusCount > 0) {
	            scanSummary.status = getResources().getString(
	                    R.string.in_danger);
	            scanSummary.detail = getResources().getString(
	                    R.string.virus_found);
	        } else if (scanSummary.adwareCount > 0) {
	            scanSummary.status = getResources().getString(
	                    R.string.need_attention);
	            scanSummary.detail = getResources().getString(
	                    R.string.adware_found);
	        } else if (scanSummary.issueCount > 0) {
	            scanSummary.status = getResources().getString(
	                    R.string.need_attention);
	            scanSummary.detail = getResources().getString(
	                    R.string.potential_issues_found);
	        } else if (database.getScanCount() <= 0) {
	            scanSummary.status = getResources().getString(
	                    R.string.need_attention);
	            scanSummary.detail = getResources().getString(
	                    R.string.never_scanned);
	        } else {
	            scanSummary.status = getResources().getString(
	                    R.string.safe);
	            scanSummary.detail = getResources().getString(
	                    R.string.everything_is_ok);
	        }
	    }
	    ThreatReporter.updateScanItem(this, this.cards,eventCard,cardsAdapter);

	    // In the scan-running branch, status and detail are whatever the tracker already holds.
	    if (ScanUtils.isNotificationEnabled(this)) {
	        ScanUtils.showScanNotification(this,
	                scanSummary.status, scanSummary.detail);
	    }
	    // A new receiver and filter are built on each resume, and onPause unregisters the
	    // receiver, so only one registration is live at a time.
	    scanReceiver = new ScanEventReceiver(this);

	    // Register for the scan event
	    IntentFilter iFilter = new IntentFilter();
	    iFilter.addAction("com.stopbadapp.antispy.intent.action.SCAN_FINISH");
	    iFilter.addAction("com.stopbadapp.antispy.intent.action.SCE_SCAN_INIT_SYSTEM");
	    iFilter.addAction("com.stopbadapp.antispy.intent.action.SCE_SCAN_INIT_APP");
	    iFilter.addAction("com.stopbadapp.antispy.intent.action.SCE_SCAN_INIT_VDB");
	    iFilter.addAction("com.stopbadapp.antispy.intent.action.SCE_SCAN_INIT_BEGIN");
	    iFilter.addAction("com.stopbadapp.antispy.intent.action.SCAN_INIT_END");
	    iFilter.addAction("com.stopbadapp.antispy.intent.action.SCAN_INIT_STORAGE");
	    iFilter.addAction("com.stopbadapp.antispy.intent.action.SCAN_INTERRUPT");
	    iFilter.addAction("com.stopbadapp.antispy.intent.action.SCE_SCAN_ONE_BEGIN");
	    iFilter.addAction("com.stopbadapp.antispy.intent.action.SCE_SCAN_ONE_END");
	    iFilter.addAction("com.stopbadapp.antispy.intent.action.SCAN_POSTPONE");
	    iFilter.addAction("com.stopbadapp.antispy.intent.action.SCE_BOOST_INIT_BEGIN");
	    iFilter.addAction("com.stopbadapp.antispy.intent.action.SCE_BOOST_INIT_END");
	    iFilter.addAction("com.stopbadapp.antispy.intent.action.AV_JOB_DONE");
	    
	    // The filter includes AV_JOB_DONE, which this same method broadcasts at its end when the
	    // status is safe.
	    registerReceiver(scanReceiver, iFilter);




	    // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver also gets the current
	    // battery state as soon as it is registered.
	    batteryReceiver = new  BatteryReceiver(this);
	    registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	    if (( !WAApplication.debugEnabled )&& !scanSummary.detail
	            .equals(getResources().getString(
	                    R.string.never_scanned))) {
	        // A memory figure already held by the boost card is reused. Otherwise CleanupRunnable runs on
	        // its own thread.
	        if (WAApplication.getInstance().boostCard.memoryMb > 0) {
	            // The boost card's memory figure is copied into scanCount before updateSummary may
	            // add the boost card.
	            scanSummary.scanCount = WAApplication.getInstance().boostCard.memoryMb;
	            updateSummary();
	        } else {
	            new Thread(new CleanupRunnable(this)).start();
	        }
	    }
	
	    cardsAdapter.adHelper.refresh();
	    // handle pending uninstalls until one is launched or fails unexpectedly
	    while (WAApplication.entryList.size() > 0) {
	        // Only the head of entryList is tried on each pass.
	        String toUninstall = (String) WAApplication.entryList.get(0);
	        try {
	            // A successful launch reaches the break below and leaves later entries for the
	            // next resume. An ActivityNotFoundException removes the matching card and
	            // continues with the next entry, and any other exception is printed and also ends
	            // the loop.
	            ScanUtils.uninstallApp(this, toUninstall);
            } catch (ActivityNotFoundException notFound) {            	
                // remove the item from dashboard
                Iterator it = cards.iterator();
                Object obj;
                // index counts every card, not only threat cards, so it matches the adapter
                // position passed to d.
                int index = 0;
                while (it.hasNext()) {
                    obj = it.next();
                    if (obj instanceof ThreatItem) {
                        if (((ThreatItem) obj).path
                                .equals(toUninstall)) {
                            it.remove();
                            cardsAdapter.notifyItemRemoved(index);
                            break;
                        }
                    }
                    index++;
                }
                continue;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // This runs before the continue or break takes effect, so the list shrinks by one
                // on every pass, the loop ends, and a failed entry is not retried.
                WAApplication.entryList.remove(0);                
            }
            break;
        }

        // The comparison is against the localized safe string, whether it was set above or is held
        // by the tracker.
        if (scanSummary.status.equals(getResources().getString(
                R.string.safe))) {            
            // The broadcast carries only the action, with no extras.
            Intent avDoneIntent = new Intent();
            avDoneIntent.setAction("com.stopbadapp.antispy.intent.action.AV_JOB_DONE");
            sendBroadcast(avDoneIntent);
        }      
    }
    
    
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_main);
	     
	    prefs = PreferenceManager.getDefaultSharedPreferences(this);
	    database = ScanDatabase.getInstance(this);
	    app = WAApplication.getInstance();
	    	    
	    final RecyclerView cardlistView = (RecyclerView) findViewById(R.id.cards_container_rv);
	    cardlistView.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    
	    // A single timestamp is written to both preferences below.
	    final long millis = System.currentTimeMillis();
	    cardsAdapter = new ScanCardAdapter(this,cards);
	    cardlistView.setHasFixedSize(true);
	    cardlistView.setAdapter(cardsAdapter);
	    cardlistView.setItemAnimator(new CardItemAnimator());
	   
	    adCard = new  AdCard();
        bannerCard = new   BannerCard();
        eventCard = new ItemListHolder();
          
  
	    // A missing or zero LAST_LAUNCH marks the first launch, which also sets the database row
	    // limit. This check must run before the write below, which makes every later launch
	    // non-first.
	    if (prefs.getLong("com.wangav.mtm.shared.pref.LAST_LAUNCH", 0) == 0) {
	        isFirstLaunch = true;
	        database.setMaxRows(1000);
	    } else {
	        isFirstLaunch = false;
	    }
	
	    EditorCompat.applyEditor(prefs.edit().putLong(
	            "com.wangav.mtm.shared.pref.LAST_LAUNCH", millis));
	     
	    // The boost reminder key gets the same launch time as LAST_LAUNCH.
	    EditorCompat.applyEditor(prefs.edit().putLong(
	            "boost_reminder_daily", millis));
	    // The scan alarm is scheduled again on every create.
	    ScanUtils.scheduleScanAlarm(this);
	    
        com.google.android.gms.analytics.Tracker gaTracker =app. getTracker();
        // The screen name is set on the tracker before the screen view hit, so that hit and the
        // workflow events below carry it.
        gaTracker.set("&cd","Dashboard");
        gaTracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
        
        // The launch event is chosen by the intent's action. An intent with a null, empty or
        // unmatched action sends no launch event, and LaunchedByManual is sent only when
        // getIntent() returns null.
        Intent clickIntent = getIntent();
        if (clickIntent != null) {
            String action = clickIntent.getAction();
            if (action != null && !action.isEmpty()) {
                if (action.equals("com.stopbadapp.antispy.intent.action.NOTIFICATION_CLILCKED")) {
                    gaTracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory("Workflow").setAction("LaunchedByNotification")
                            .build());
                } else if (action.equals("com.stopbadapp.antispy.intent.action.NOTIFICATION_CLILCKED_SCAN_NOW")) {
                    gaTracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory("Workflow").setAction("LaunchedByNotificationScanNow")
                            .build());
                    // A scan-now notification also starts ScanAllRunnable on a new thread, unless
                    // a scan is already running.
                    if (!ScanAllService.running) {
                        new Thread(new ScanAllRunnable(this)).start();
                    }
                } 
                else if (action.equals("ScanInstalledFoundVirusLaunchDashboard")) {
                    // The package name is sent as the event label; without that extra, no event is
                    // sent.
                    String pname = getIntent().getStringExtra("EXTRA_PACKAGENAME");
                    if (pname != null) {
                        com.google.android.gms.analytics.HitBuilders.EventBuilder event = new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory("Workflow").setAction("LaunchedByScanInstalled");
                        event.set("&el",pname);
                        gaTracker.send(event.build());
                    }
                }                  
            }
        }
        else
 
        	gaTracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory("Workflow").setAction("LaunchedByManual")
                      .build());
	}
	    

}
