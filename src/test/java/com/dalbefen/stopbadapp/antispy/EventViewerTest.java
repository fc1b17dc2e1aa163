/*
 * Checks that the dashboard's event card opens the event viewer and that the viewer lists only the
 * newest 100 stored events, newest first. It also checks that clearing empties both the list and
 * the database. 101 alerts are written so that one falls outside the limit, and the event card is
 * found by its event_desc1 view.
 */
package com.dalbefen.stopbadapp.antispy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbefen.security.db.ScanDatabase;
import com.dalbefen.security.model.Rule;
import com.dalbefen.test.AppTest;
import com.stopbadapp.antispy.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class EventViewerTest extends AppTest {

    @Test
    public void eventCardOpensTheViewerWithTheLast100EventsWhichClearAllEmpties() throws Exception {
        ScanDatabase db = ScanDatabase.getInstance(app());
        // With 101 alerts and a limit of 100, "event 1", the oldest, is the one left out.
        for (int i = 1; i <= 101; i++) {
            db.addAlert(101, "Virus", "event " + i);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup cards = main.findViewById(R.id.cards_container_rv);
        for (int i = 0; i < cards.getChildCount(); i++) {
            if (cards.getChildAt(i).findViewById(R.id.event_desc1) != null) {
                // Only the card that holds an event_desc1 view gets its button clicked; other
                // cards are skipped.
                cards.getChildAt(i).findViewById(R.id.btn_master).performClick();
            }
        }
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(EventViewerActivity.class.getName(), started.getComponent().getClassName());

        EventViewerActivity viewer = Robolectric.buildActivity(EventViewerActivity.class, started).setup().get();
        ListView list = viewer.findViewById(R.id.event_list);
        assertEquals(100, list.getAdapter().getCount());
        // In a newest-first list of 100, row 99 is "event 2" and row 0 is "event 101", which
        // proves both the order and the cut.
        assertEquals("Virus: event 2", ((Rule) list.getAdapter().getItem(99)).name);
        // ListView rows exist only once Robolectric lays them out; before that, getChildAt(0)
        // would return null.
        shadowOf(list).populateItems();
        assertEquals("Virus: event 101",
                ((TextView) list.getChildAt(0).findViewById(R.id.event_desc)).getText().toString());

        viewer.findViewById(R.id.clear_all_bt).performClick();
        // Clearing finishes later than the click, so the test waits for the hint to appear.
        waitUntil(() -> viewer.findViewById(R.id.empty_hint_text).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(0, db.getEvents("100").size());

        // A viewer opened with no events shows only the hint and hides the clear button.
        EventViewerActivity empty = Robolectric.buildActivity(EventViewerActivity.class).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.empty_hint_text).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.clear_all_bt).getVisibility());
    }
}
