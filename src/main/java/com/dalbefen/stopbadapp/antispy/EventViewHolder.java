/*
 * Holds the views of an event card: three fixed event slots, each a layout with description and
 * date text, an empty-state hint, and one action button. The holder only looks up views and sets
 * no text or visibility itself. It wires the button straight to the listener handed in by the
 * caller, with no click logic of its own.
 */
package com.dalbefen.stopbadapp.antispy;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.stopbadapp.antispy.R;

public final class EventViewHolder extends RecyclerView.ViewHolder {
    public Button actionButton;

    public TextView emptyHintText;
    public TextView event1Date;
    public TextView event1Desc;
    public LinearLayout event1Layout;
    public TextView event2Date;
    public TextView event2Desc;
    public LinearLayout event2Layout;
    public TextView event3Date;
    public TextView event3Desc;
    public LinearLayout event3Layout;

    public EventViewHolder(View itemView, View.OnClickListener listener) {
        super(itemView);
        event1Desc = (TextView) itemView.findViewById(R.id.event_desc1);
        event1Date = (TextView) itemView.findViewById(R.id.event_date1);
        event2Desc = (TextView) itemView.findViewById(R.id.event_desc2);
        event2Date = (TextView) itemView.findViewById(R.id.event_date2);
        event3Desc = (TextView) itemView.findViewById(R.id.event_desc3);
        event3Date = (TextView) itemView.findViewById(R.id.event_date3);
        emptyHintText = (TextView) itemView.findViewById(R.id.empty_hint_text);
        event1Layout = (LinearLayout) itemView.findViewById(R.id.event_1);
        event2Layout = (LinearLayout) itemView.findViewById(R.id.event_2);
        event3Layout = (LinearLayout) itemView.findViewById(R.id.event_3);
        this.actionButton = (Button) itemView.findViewById(R.id.btn_master);
        // The listener receives only the clicked button view, with no event data attached.
        this.actionButton.setOnClickListener(listener);
    }
}
