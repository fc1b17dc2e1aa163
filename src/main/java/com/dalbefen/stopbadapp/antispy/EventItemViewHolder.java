/*
 * Caches one event row's date and description TextViews, found by id once in the constructor,
 * together with the EventAdapter that made it.
 */
package com.dalbefen.stopbadapp.antispy;

import android.view.View;
import android.widget.TextView;

import com.stopbadapp.antispy.R;

final class EventItemViewHolder
{

    TextView dateText;
    TextView descText;
    final EventAdapter adapter;

    public EventItemViewHolder(EventAdapter eventadapter, View view)
    {
        adapter = eventadapter;
        dateText = (TextView)view.findViewById(R.id.event_date);
        descText = (TextView)view.findViewById(R.id.event_desc);
    }
}
