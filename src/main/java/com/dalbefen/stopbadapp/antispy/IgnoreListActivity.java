/*
 * Shows the ignore list from ScanDatabase after pruning stale entries, with a stop-all button
 * handled by ClearIgnoreListener. onCreate loads the entries, drops those whose package is gone or
 * disabled according to their mode, then builds IgnoreListAdapter over that same list and attaches
 * IgnoreListObserver to it. onResume picks between the list and the empty hint from the list's
 * size, and onDestroy detaches the observer.
 */
package com.dalbefen.stopbadapp.antispy;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbefen.security.model.ScanResult;
import com.dalbefen.security.db.ScanDatabase;
import com.dalbefen.security.util.ScanUtils;
import com.dalbefen.security.util.ThreatReporter;
import com.stopbadapp.antispy.R;

import java.util.Iterator;
import java.util.List;

public class IgnoreListActivity extends AppCompatActivity {
    ListView ignoreListView;
    IgnoreListAdapter ignoreAdapter;

    /**
     * Raw list shared with the adapter, so entries removed during onCreate's cleanup never reach
     * the screen.
     */
    List ignoredItems;
    private DataSetObserver dataObserver;
    Button stopAllButton;
    TextView emptyHintText;

    ScanDatabase ignoreStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ignore_list);

        try
        {
	        ActionBar ab = getSupportActionBar();
	        if (ab != null) {
	            ab.setDisplayHomeAsUpEnabled(true);
	            ab.setTitle(R.string.ignore_list);
	        }
        }
        catch ( Exception e )
        {
        	e.printStackTrace();
        }
        
        ignoreStore = ScanDatabase.getInstance(this);
        ignoredItems = ignoreStore.getIgnoredItems();
        
        // clean up invalid items
        Iterator<ScanResult> itItems = ignoredItems.iterator();
        ScanResult item;
        
        // The raw list is walked through an unchecked iterator, so every element is assumed to be
        // a ScanResult. Each mode 1 entry whose package is no longer installed is reported as
        // removed, deleted from the store by package name and dropped from the in-memory list.
        // Removing through the iterator avoids a ConcurrentModificationException.
        while (itItems.hasNext()) {
            item = itItems.next();
            if (item.mode == 1) {
                if (!ScanUtils.isPackageInstalled(this, item.packageName)) {
                    ThreatReporter.reportRemoved(this, item);
                    ignoreStore.deleteResult(item.packageName);
                    itItems.remove();
                }
            }
        }

        // A fresh iterator is needed because the first one is exhausted. This pass removes mode 2
        // entries whose package is disabled, with the same three steps.
        itItems = ignoredItems.iterator();
        while (itItems.hasNext()) {

            item = itItems.next();
            if (item.mode == 2) {
                if (ScanUtils.isDisabledPackage(this, item.packageName)) {
                    ThreatReporter.reportRemoved(this, item);
                    ignoreStore.deleteResult(item.packageName);
                    itItems.remove();
                }
            }
        }
        stopAllButton = (Button) findViewById(R.id.stop_ignore_all_btn);
        stopAllButton.setOnClickListener(new ClearIgnoreListener(this));
        
        ignoreAdapter = new IgnoreListAdapter(this, ignoredItems);
        ignoreListView = (ListView) findViewById(R.id.ignore_list);
        ignoreListView.setAdapter(ignoreAdapter);
        emptyHintText = (TextView) findViewById(R.id.empty_hint_text);
        // The observer is kept in a field so onDestroy can unregister the same instance.
        dataObserver = new IgnoreListObserver(this);
        ignoreAdapter.registerDataSetObserver(dataObserver);
    }

    @Override
    protected void onDestroy() {        
        super.onDestroy();        
        ignoreAdapter.unregisterDataSetObserver(dataObserver);
    }   

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the list shared with the adapter: an empty list shows only the hint, and any other
        // size shows the list and the stop-all button.
        if (ignoredItems.size() > 0) {
            ignoreListView.setVisibility(View.VISIBLE);
            stopAllButton.setVisibility(View.VISIBLE);
            emptyHintText.setVisibility(View.GONE);
        } else {
            ignoreListView.setVisibility(View.GONE);
            stopAllButton.setVisibility(View.GONE);
            emptyHintText.setVisibility(View.VISIBLE);
        }
    }
}
