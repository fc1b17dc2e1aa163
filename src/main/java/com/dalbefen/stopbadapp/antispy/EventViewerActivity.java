/*
 * Shows stored scan events in a list backed by EventAdapter, with a clear-all button handled by
 * ClearEventsClickListener and an up-enabled action bar. onCreate wires the adapter and views, and
 * onResume switches the screen to the empty hint when the adapter holds no rows.
 */
package com.dalbefen.stopbadapp.antispy;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbefen.security.db.ScanDatabase;
import com.stopbadapp.antispy.R;

public class EventViewerActivity extends AppCompatActivity {
    EventAdapter eventAdapter;
    ListView eventListView;
    Button clearAllButton;
    TextView emptyHintText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 
        setContentView(R.layout.activity_event_viewer);
        
        // The adapter receives its event rows once, here at creation; onResume reads the adapter's
        // count and does not query the database again.
        eventAdapter = new EventAdapter(this, this, ScanDatabase.getInstance(this).getEvents("100"));
        eventListView = (ListView) findViewById(R.id.event_list);
        eventListView.setAdapter(eventAdapter);
        
        emptyHintText = (TextView) findViewById(R.id.empty_hint_text);
        
        // Any exception from configuring the action bar is printed and ignored, so the screen
        // still opens, with the layout's default title.
        try {
	        ActionBar ab = getSupportActionBar();
	        if (ab != null) {
	            ab.setDisplayHomeAsUpEnabled(true);
	            ab.setTitle(R.string.event_viewer);
	        }
        }
        catch ( Exception e  )
        {
        	e.printStackTrace();
        }
        
        clearAllButton = (Button) findViewById(R.id.clear_all_bt);
        clearAllButton.setOnClickListener(new ClearEventsClickListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With zero rows the list and clear button are hidden and the hint is shown; a non-empty
        // adapter leaves the layout's visibility as it is.
        if (eventAdapter.getCount() == 0) {
            eventAdapter.notifyDataSetChanged();
            eventListView.setVisibility(View.GONE);
            clearAllButton.setVisibility(View.GONE);
            emptyHintText.setVisibility(View.VISIBLE);
        }
    }
}
