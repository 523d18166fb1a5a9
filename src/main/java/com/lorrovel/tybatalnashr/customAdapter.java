/*
 * Binds a list of itemClass objects to list rows, each showing an item's two titles in the
 * item_list layout. getView reuses a recycled row when one is passed, otherwise it inflates a new
 * one, and then fills its two text views.
 */
package com.lorrovel.tybatalnashr;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class customAdapter extends ArrayAdapter{

    public customAdapter(@NonNull Context context, ArrayList<itemClass>arrayList) {
        // Resource id 0 is passed because getView inflates every row itself.
        super(context, 0,arrayList);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        itemClass currentItem = (itemClass) getItem(position);
        if(convertView == null){
            convertView = LayoutInflater.from(getContext())
                    .inflate(R.layout.item_list,parent,false);
        }
        TextView title2,title;
        title2 = convertView.findViewById(R.id.txTitle2);
        title = convertView.findViewById(R.id.txTitle);
        title2.setText(currentItem.getTitle2());
        title.setText(currentItem.getTitle());
        return convertView;
    }
}
