/*
 * Drop-down PopupWindow that lists items by name in a full-width, content-height ListView. The
 * caller's click listener is attached directly to the ListView, so the position it receives is the
 * index into the list given to the constructor. Each item is cast to Common to read its Name, so
 * although the class is generic, every element must be a Common.
 */
package com.example.wallapp.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.wallapp.R;
import com.example.wallapp.bean.Common;

import java.util.ArrayList;

public class SpinerPopWindow<T> extends PopupWindow {

    private ListView mListView;
    private LayoutInflater inflater;
    /**
     * Kept by reference and read by the adapter whenever the ListView lays out its rows.
     */
    private ArrayList<T> list;

    public SpinerPopWindow(Context context, final ArrayList<T> list, AdapterView.OnItemClickListener clickListener) {
        super(context);
        inflater = LayoutInflater.from(context);
        this.list = list;
        init(clickListener);
    }

    private void init(AdapterView.OnItemClickListener clickListener) {
        View view = inflater.inflate(R.layout.spiner_window_layout, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the popup takes key input, including the back key, while it is shown.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        mListView = view.findViewById(R.id.listview);
        //设置适配器
        mListView.setAdapter(new MyAdapter());
        mListView.setOnItemClickListener(clickListener);

    }

    /**
     * Caches row child views so recycled rows skip findViewById.
     */
    private class ViewHolder {
        private TextView tvName;
        private ImageView img;
    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Position doubles as the item ID, since list elements carry no ID of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row is inflated only when the ListView has no recycled view to offer;
            // otherwise the cached holder is reused.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.hdl_fragment_all_room_list_items, null);
                viewHolder.tvName = convertView.findViewById(R.id.tv_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Throws ClassCastException if an element is not a Common.
            viewHolder.tvName.setText(((Common) getItem(position)).Name);
            return convertView;
        }
    }
}
