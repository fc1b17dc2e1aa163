/*
 * Feeds a ListView with Rule objects, one event_viewer_item row each, showing the rule's path in
 * the date field and its name in the description field. The list is the caller's own object,
 * assigned rather than copied, so changes to it appear after notifyDataSetChanged. Item ids are
 * simply the positions.
 */
package com.dalbefen.stopbadapp.antispy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalbefen.security.model.Rule;
import com.stopbadapp.antispy.R;

import java.util.ArrayList;
import java.util.List;

public final class EventAdapter extends BaseAdapter
{

    private List events = new ArrayList();
    private LayoutInflater inflater;
    private Context context;
    final EventViewerActivity activity;

    public EventAdapter(EventViewerActivity eventvieweractivity, Context context1, List list)
    {
        inflater = null;
        activity = eventvieweractivity;
        context = context1;
        inflater = (LayoutInflater)context1.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        events = list;
    }

    private Rule getEvent(int i)
    {
        return (Rule)events.get(i);
    }

    public final int getCount()
    {
        return events.size();
    }

    public final Object getItem(int i)
    {
        return getEvent(i);
    }

    public final long getItemId(int i)
    {
        return (long)i;
    }

    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        EventItemViewHolder eventviewholder;
        // A recycled row is reused only if it carries a view holder tag. Otherwise a fresh row is
        // inflated and its holder attached, so findViewById runs once per row.
        if(view == null || view.getTag() == null)
        {
            view = inflater.inflate(R.layout.event_viewer_item, viewgroup, false);
            eventviewholder = new EventItemViewHolder(this, view);
            view.setTag(eventviewholder);
        } else
        {
            eventviewholder = (EventItemViewHolder)view.getTag();
        }
        Rule event = getEvent(i);
        // Both fields are rebound on every call because a recycled row still shows the previous
        // rule's text.
        eventviewholder.dateText.setText(event.path);
        eventviewholder.descText.setText(event.name);
        return view;
    }
}
