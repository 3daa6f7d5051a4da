/*
 * Binds DrawerItem entries to the rows of a navigation list. It inflates the given row layout once
 * per recycled view and caches the row's child views in a holder stored as the view's tag. Each
 * row shows a main icon, an optional first icon with a separator, an optional second icon and an
 * HTML-formatted label.
 */
package com.pelmetor.android.aeromania.drawer;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmetor.android.aeromania.R;

import java.util.List;

public class DrawerAdapter extends ArrayAdapter<DrawerItem> {

    private Context context;
    private int layoutResID;
    private List<DrawerItem> drawerItemList;

    public DrawerAdapter(Context context, int layoutResID, List<DrawerItem> listItems) {
        super(context, layoutResID, listItems);
        this.context = context;
        this.drawerItemList = listItems;
        this.layoutResID = layoutResID;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        DrawerItemHolder drawerHolder;
        if (view == null) {
            // The context is cast to Activity to reach its layout inflater, so the adapter must be
            // built with an Activity; DrawerManager passes one.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            drawerHolder = new DrawerItemHolder();
            view = inflater.inflate(layoutResID, parent, false);
            drawerHolder.icon = (ImageView) view.findViewById(R.id.iIcon);
            drawerHolder.ItemName = (TextView) view.findViewById(R.id.tName);
            drawerHolder.icon1 = (ImageView) view.findViewById(R.id.iIcon1);
            drawerHolder.separator = view.findViewById(R.id.separator);
            drawerHolder.icon2 = (ImageView) view.findViewById(R.id.iIcon2);
            // Storing the holder as the tag lets a recycled row skip the findViewById lookups on
            // later calls.
            view.setTag(drawerHolder);

        } else {
            drawerHolder = (DrawerItemHolder) view.getTag();

        }

        // A recycled view may still show another item's icons, so every optional icon below is
        // either set or hidden on each call.
        DrawerItem dItem = drawerItemList.get(position);
        drawerHolder.icon.setImageDrawable(view.getResources().getDrawable(dItem.getImgResId()));

        if(dItem.getImgIcon1() != null) {
            drawerHolder.icon1.setImageDrawable(view.getResources().getDrawable(dItem.getImgIcon1()));
            drawerHolder.icon1.setVisibility(View.VISIBLE);
            drawerHolder.separator.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space in the layout, so rows with and
            // without extra icons keep the same arrangement.
            drawerHolder.icon1.setVisibility(View.INVISIBLE);
            drawerHolder.separator.setVisibility(View.INVISIBLE);
        }

        if(dItem.getImgIcon2() != null) {
            drawerHolder.icon2.setImageDrawable(view.getResources().getDrawable(dItem.getImgIcon2()));
            drawerHolder.icon2.setVisibility(View.VISIBLE);
        } else {
            drawerHolder.icon2.setVisibility(View.INVISIBLE);
        }

        // The name is parsed as HTML, so markup in the string resources is rendered rather than
        // shown literally.
        drawerHolder.ItemName.setText(Html.fromHtml(dItem.getItemName()));
        return view;
    }

    private static class DrawerItemHolder {
        ImageView icon;
        TextView ItemName;
        ImageView icon1;
        View separator;
        ImageView icon2;
    }
}
