/*
 * Caches the icon, label and remove button of one inflated ignore_list_item row, looked up once.
 * Later binds of the same recycled row then skip findViewById.
 */
package com.dalbefen.stopbadapp.antispy;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.stopbadapp.antispy.R;

final class IgnoreItemViewHolder
{

    ImageView icon;
    TextView label;
    Button removeButton;
    final IgnoreListAdapter adapter;

    public IgnoreItemViewHolder(IgnoreListAdapter ignorelistadapter, View view)
    {
        adapter = ignorelistadapter;
        icon = (ImageView)view.findViewById(R.id.item_icon);
        label = (TextView)view.findViewById(R.id.text_label);
        removeButton = (Button)view.findViewById(R.id.stop_ignore_one_button);
    }
}
