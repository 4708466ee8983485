/*
 * Base screen that shows a sectioned list of cells. onCreate inflates the base layout, puts a
 * ListView into main_layout and works out the row height; subclasses then fill sections and call
 * init. init wraps each section's items in a SectionsListAdapter and registers it under the
 * section title in a SeparatedListAdapter. Each row is a SimpleCellView styled by its position in
 * its section, and viewGeted lets subclasses adjust each cell after its item is set.
 */
package com.dornevan.quaratix.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dornevan.quaratix.Constants;
import com.dornevan.quaratix.R;
import com.dornevan.quaratix.entities.BaseCellIF;
import com.dornevan.quaratix.entities.ListSection;
import com.dornevan.quaratix.utils.Converter;
import com.dornevan.quaratix.utils.TextUtil;
import com.dornevan.quaratix.views.CellView;
import com.dornevan.quaratix.views.NavView;
import com.dornevan.quaratix.views.SimpleCellView;
import com.dornevan.quaratix.views.list.SeparatedListAdapter;

import java.util.ArrayList;
import java.util.List;

public class BaseSectionsListActivity extends Activity {
	
	/**
	 * Row height in pixels: 50 dp converted for the screen density.
	 */
	protected int cellHeight;
	
	protected LinearLayout topOffsetLayout;
	
	/**
	 * Must be filled after super.onCreate and before init; init reads it once, so later changes
	 * need another init call.
	 */
	protected ArrayList<ListSection> sections;
	
	protected FrameLayout mainFrameLayout;
	protected LinearLayout contentLayout;
	protected ListView listView;
	protected SeparatedListAdapter adapter;
	
	protected NavView navView;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.base);
        ((TextView) findViewById(R.id.textVer)).setText(TextUtil.version);
        ((TextView) findViewById(R.id.textVer)).setVisibility(View.GONE);
        
        sections = new ArrayList<ListSection>();
        
		navView = (NavView) findViewById(R.id.nav_view);
		mainFrameLayout = (FrameLayout) findViewById(R.id.main_frame_layout);
		contentLayout = (LinearLayout) findViewById(R.id.main_layout);
		topOffsetLayout = (LinearLayout) findViewById(R.id.top_offset_layout);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		listView = new ListView(this);
		listView.setLayoutParams(params);
		listView.setDivider(getResources().getDrawable(R.drawable.gray_divider));
		// A divider height of 0 hides the divider drawable set above.
		listView.setDividerHeight(0);
		listView.setItemsCanFocus(true);
		listView.setCacheColorHint(0);
		listView.setSelector(R.drawable.transparent);
		contentLayout.addView(listView);
		
		cellHeight = Converter.dipsToPixels(50, this);

    }
	
	/**
	 * Builds a new adapter on each call and replaces the previous one on the list.
	 */
	protected void init(){
		adapter = new SeparatedListAdapter(this, Constants.SectionsHeaderTypes.DEFAULT);
		
		for ( int i = 0; i < sections.size(); i++){
			ListSection section = sections.get(i);
			// section_header is only the ArrayAdapter resource id; rows come from getView, so it
			// is not inflated for them.
			adapter.addSection(section.getTitle(), new SectionsListAdapter(this, R.layout.section_header, section.getItems()));
		}
		
		listView.setAdapter(adapter);
	}
	
	/**
	 * Hook called for every row after its item and type are set; the base version does nothing.
	 */
	public void viewGeted(SimpleCellView cell){};
	
	private class SectionsListAdapter extends ArrayAdapter<BaseCellIF> {

		private List<BaseCellIF> items;
		
		public SectionsListAdapter(Context context, int textViewResourceId, List<BaseCellIF> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}
		
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Assumes every recycled row is a SimpleCellView; setType and setItem overwrite
			// whatever the reused view showed before.
			SimpleCellView v = (SimpleCellView) convertView;
			
			BaseCellIF entity = items.get(position);
			if (entity != null) {
				if (v == null) {					
					v = new SimpleCellView(BaseSectionsListActivity.this, LinearLayout.LayoutParams.FILL_PARENT);
					v.setLayoutParams(new ListView.LayoutParams( ListView.LayoutParams.FILL_PARENT, cellHeight));
				}
				
				// Picks the cell shape from the position in the section: with 3 items, position 0
				// is TOP, 1 is MIDDLE and 2 is BOTTOM; a single item is SINGLE.
				if ( items.size() > 1){
					if ( position == 0){
						v.setType(CellView.CellViewTypes.TOP);
					}else if ( position == items.size() -1 ){
						v.setType(CellView.CellViewTypes.BOTTOM);
					}else{
						v.setType(CellView.CellViewTypes.MIDDLE);
					}
				}else if ( items.size() == 1){
					v.setType(CellView.CellViewTypes.SINGLE);
				}
				
				v.setItem(entity);
				
				viewGeted(v);
				
			}else{
				// A null entry gives a null row view.
				v = null;
			}
			
			return v;
		}

	}
}
