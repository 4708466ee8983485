/*
 * Flattens several child adapters into one list, putting a header row before each section's items
 * in the order the sections were added. Every positional method walks the sections in that same
 * order, subtracting each section's size (its item count plus one header) until the position falls
 * inside one. getItem, getItemViewType and getView therefore have to agree on that walk. Header
 * texts live in a separate ArrayAdapter whose indexes line up with the section order.
 */
package com.dornevan.quaratix.views.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dornevan.quaratix.Constants;
import com.dornevan.quaratix.R;

import java.util.LinkedHashMap;
import java.util.Map;

public class SeparatedListAdapter extends BaseAdapter {

	/**
	 * Insertion order is the display order. Re-adding an existing name replaces its adapter in
	 * place but still appends a second header, so names must be unique to keep headers and
	 * sections aligned.
	 */
	public final Map<String, Adapter> sections = new LinkedHashMap<String, Adapter>();
	public final ArrayAdapter<String> headers;
	public final static int TYPE_SECTION_HEADER = 0;
	
	public SeparatedListAdapter(Context context, Constants.SectionsHeaderTypes sht) {		
		switch (sht) {
		case GRAY:
			headers = new ArrayAdapter<String>(context,
					R.layout.section_header );
			break;
		default:
			headers = new ArrayAdapter<String>(context,
					R.layout.section_header );
			break;
		}
	}

	public void addSection(String section, Adapter adapter) {
		this.headers.add(section);
		this.sections.put(section, adapter);
	}

	/**
	 * With sections A of 2 items and B of 3, position 4 skips A (size 3), becomes 1 in B and
	 * returns B's item 0; positions past the end return null.
	 */
	public Object getItem(int position) {
		for (Object section : this.sections.keySet()) {
			Adapter adapter = sections.get(section);
			int size = adapter.getCount() + 1;

			if (position == 0)
				return section;
			if (position < size)
				return adapter.getItem(position - 1);

			position -= size;
		}
		return null;
	}

	public int getCount() {
		// total together all sections, plus one for each section header
		int total = 0;
		for (Adapter adapter : this.sections.values())
			total += adapter.getCount() + 1;
		return total;
	}
	
	@Override
	public int getViewTypeCount() {
		// assume that headers count for one, then total all sections
		int total = 1;
		for (Adapter adapter : this.sections.values())
			total += adapter.getViewTypeCount();
		return total;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 0 is the header, so section types start at 1 and each section is offset by the view
		// types of the sections before it; if A reports 2 types, B's type 0 becomes 3.
		int type = 1;
		for (Object section : this.sections.keySet()) {
			Adapter adapter = sections.get(section);
			int size = adapter.getCount() + 1;

			if (position == 0)
				return TYPE_SECTION_HEADER;
			if (position < size)
				return type + adapter.getItemViewType(position - 1);

			// otherwise jump into next section
			position -= size;
			type += adapter.getViewTypeCount();
		}
		return -1;
	}
	
	public boolean areAllItemsSelectable() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Positions past the end get -1 and so count as enabled.
		return (getItemViewType(position) != TYPE_SECTION_HEADER);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int sectionnum = 0;
		View v  = null;
		for (Object section : this.sections.keySet()) {
			Adapter adapter = sections.get(section);
			int size = adapter.getCount() + 1;
			try {
				if (position == 0) {
					v = headers.getView(sectionnum, convertView, parent);
					// An empty header is shrunk to no vertical padding and small text rather than
					// hidden, so it still takes a row.
					if (v instanceof TextView
							&& ((TextView) v).getText().equals("")) {
						v.setPadding(v.getPaddingLeft(), 0, v.getPaddingRight(), 0);
						((TextView) v).setTextSize(10);
					}
					return v;
				}
				if (position < size)
					return adapter.getView(position - 1, convertView, parent);
			} catch (Exception e) {
				// a failing view is skipped without advancing the position
				continue;
			}

			// otherwise jump into next section
			position -= size;
			sectionnum++;
		}
		return null;
	}


	@Override
	public long getItemId(int position) {
		return position;
	}

}
