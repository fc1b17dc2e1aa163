/*
 * Shows ignored ScanResult entries as ignore_list_item rows, each with a label, an icon and its
 * own remove button. The items list is the caller's own. RemoveIgnoreClickListener removes entries
 * from it directly through this adapter's items and context fields, then calls
 * notifyDataSetChanged. Ids are positions, so they shift after a removal.
 */
package com.dalbefen.stopbadapp.antispy;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalbefen.security.model.ScanResult;

import java.util.ArrayList;
import java.util.List;

public final class IgnoreListAdapter extends BaseAdapter
{

    List items;
    private LayoutInflater inflater;
    Context context;

    public IgnoreListAdapter(Context context1, List list)
    {
        items = new ArrayList();
        inflater = null;
        context = context1;
        inflater = (LayoutInflater)context1.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        items = list;
    }

    private ScanResult getIgnoreItem(int i)
    {
        return (ScanResult)items.get(i);
    }

    public final int getCount()
    {
        return items.size();
    }

    public final Object getItem(int i)
    {
        return getIgnoreItem(i);
    }

    public final long getItemId(int i)
    {
        return (long)i;
    }

    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        IgnoreItemViewHolder ignoreitemviewholder;
        // Rows are reused only when tagged with a holder; a null or untagged view gets a fresh
        // inflation.
        if(view == null || view.getTag() == null)
        {
            view = inflater.inflate(com.stopbadapp.antispy.R.layout.ignore_list_item, viewgroup, false);
            ignoreitemviewholder = new IgnoreItemViewHolder(this, view);
            view.setTag(ignoreitemviewholder);
        } else
        {
            ignoreitemviewholder = (IgnoreItemViewHolder)view.getTag();
        }
        ScanResult entry = getIgnoreItem(i);
        ignoreitemviewholder.label.setText(entry.label);
        // Mode 3 entries get the generic file icon without a package lookup. Every other mode is
        // treated as an installed package whose icon is loaded through the PackageManager.
        if(entry.mode == 3)
        {
            ignoreitemviewholder.icon.setImageDrawable(context.getResources().getDrawable(com.stopbadapp.antispy.R.drawable.ic_sdcard_file));
        } else
        {
            try
            {
                ApplicationInfo applicationinfo = context.getPackageManager().getApplicationInfo(entry.packageName, PackageManager.GET_META_DATA);
                ignoreitemviewholder.icon.setImageDrawable(applicationinfo.loadIcon(context.getPackageManager()));
            }
            catch(android.content.pm.PackageManager.NameNotFoundException namenotfoundexception)
            {
                namenotfoundexception.printStackTrace();
                ignoreitemviewholder.icon.setImageDrawable(context.getResources().getDrawable(com.stopbadapp.antispy.R.drawable.ic_default_app));
            }
        }
        // A new listener is set on each bind, so a recycled row's button acts on the entry now
        // shown, not the one bound before.
        ignoreitemviewholder.removeButton.setOnClickListener(new RemoveIgnoreClickListener(this, entry));
        return view;
    }
}
