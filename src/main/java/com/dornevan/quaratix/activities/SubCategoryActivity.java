/*
 * Lists, in name order, the place categories that have at least one place, read from SQLite
 * through QuaratixDao, with a search header above them. Typing more than two characters swaps the
 * sections for a "Results" section of places whose name or description contains the text; two or
 * fewer restores the categories. isInSearchMode, set by the text watcher, decides what a click
 * opens: VenueItemActivity with the place id, or ListingActivity with the category id and name.
 * init() from BaseSectionsListActivity redraws the sections after each change and on every resume.
 */
package com.dornevan.quaratix.activities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornevan.quaratix.R;
import com.dornevan.quaratix.entities.BaseCellIF;
import com.dornevan.quaratix.entities.ListSection;
import com.dornevan.quaratix.entities.StaticMenuItem;
import com.dornevan.quaratix.utils.Util;
import com.dornevan.quaratix.utils.adapter.ShopsAdapterList;
import com.dornevan.quaratix.views.SimpleCellView;
import com.quaratix.dao.QuaratixDao;
import com.quaratix.entity.QuaratixCategory;
import com.quaratix.entity.QuaratixPlace;

import java.util.ArrayList;
import java.util.List;

public class SubCategoryActivity extends BaseSectionsListActivity {

	private static final String TAG = "SubCategoryActivity";
	/**
	 * Initialised with this activity and handed to the DAO as its context.
	 */
	private Context ctx = this;
	/**
	 * A zero-size field that onResume gives focus to.
	 */
	private EditText dummyText;
	/**
	 * Set by the search watcher and read by the click handler to pick the target screen and how to
	 * index the row.
	 */
	private boolean isInSearchMode;
	private QuaratixDao dao;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		dao = new QuaratixDao(ctx,Util.db);
		dummyText = new EditText(this);
		// Zero width and height keep it invisible, and input type 0 (TYPE_NULL) gives it no text
		// input type.
		dummyText.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
		dummyText.setInputType(0);
		
		this.isInSearchMode = false;
		ShopsAdapterList shopsLoader = new ShopsAdapterList(this);	
		
		Button home = new Button(this);
		home.setText("Home");
		home.setTextColor(0xffffffff);
		home.setTypeface(null, Typeface.BOLD);
		home.setBackgroundResource(R.drawable.btn_home);
		navView.setRightItem(home);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		RelativeLayout.LayoutParams priorParams = (RelativeLayout.LayoutParams) home
				.getLayoutParams();
		params.setMargins(priorParams.leftMargin, priorParams.topMargin,
				priorParams.rightMargin, priorParams.bottomMargin);
		home.setLayoutParams(params);
		home.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SubCategoryActivity.this, HomeActivity.class));
			}
		});
		
		StaticMenuItem mi = null;
		Bundle bundleParams = getIntent().getExtras();
		// The section title comes from the "withSearchbar" extra.
		ListSection section = new ListSection(bundleParams.getString("withSearchbar"));
		List<QuaratixCategory> nonEmptyCategories = new ArrayList<QuaratixCategory>();
		List<String> categoryIds = new ArrayList<String>();
	    
	    // ids of all categories that have at least one place
	    Cursor c = dao.selectRaw(
	    		"select DISTINCT " +
				QuaratixPlace.CATEGORY + " from " + QuaratixPlace.TABLE + " " +
				"where " + QuaratixPlace.CATEGORY + " <>? and length("+QuaratixPlace.CATEGORY+") > 0 " +
				"and "+QuaratixPlace.CATEGORY+" NOT IN (41);",new String[]{"''"});
	    if(c!= null){
	    	// Reads every row in order; category 41 and empty values are already filtered out by
	    	// the query.
	    	c.moveToFirst();
	    	for(int i = 0; i < c.getCount(); i++){
	    		String s = c.getString(c.getColumnIndex(QuaratixPlace.CATEGORY));
	    		categoryIds.add(s);
	    		c.moveToNext();
	    	}
	    	
	    	c.close();
	    }
	    // Joins the ids into a comma list with spaces removed, e.g. ["3", "7"] becomes "3,7" and
	    // then "(3,7)" for the IN clause.
	    String in = join(categoryIds,",").replaceAll(" ", "");
	    
	    String t = "(" + in + ")" ;
	    c = dao.getObject( QuaratixCategory.TABLE, 
			"where " + QuaratixCategory.ID +  " IN " + t + 
			" order by " + QuaratixCategory.NAME + " asc" , null );
		
		if ( c != null ){
			c.moveToFirst();
			
			for ( int i = 0 ; i < c.getCount(); i++) {
				// Rows arrive sorted by name, so nonEmptyCategories index i matches the i-th menu
				// item.
				QuaratixCategory cat = QuaratixCategory.getFromCursor(c,false);
				mi = new StaticMenuItem(cat.getName(), 0, i);
				section.getItems().add(mi);
				nonEmptyCategories.add(cat);										
				c.moveToNext();
			}
			c.close();
		}
		
		this.sections.add(section);
		// Kept final so the text watcher can put the category section back.
		final ListSection categories = section;

		try{
            LayoutInflater mLayoutInflater = getLayoutInflater();
            LinearLayout v = (LinearLayout) mLayoutInflater.inflate(R.layout.search_layout, null);
            v.addView(dummyText);
            // The header becomes list row 0, which is why clicked ids are shifted by one below.
            listView.addHeaderView(v);
            // Hidden while the search header is in use.
            super.topOffsetLayout.setVisibility(View.GONE);
            TextView searchText = (TextView) this.findViewById(R.id.search_text);
            ImageButton  searchButton= (ImageButton) this.findViewById(R.id.search_button);
            searchButton.setOnClickListener(new View.OnClickListener() {
			
                @Override
                public void onClick(View arg0) {
                }
            });
            // Any exception while wiring the header is swallowed by the outer catch, leaving the
            // list without search.
            searchText.addTextChangedListener(new TextWatcher() {
			
                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                        int count) {

                    try{
                        // Two letters or fewer bring the categories back, as in
                        // GarsavoEditSearcher.
                        if (s.toString().trim().length() <= 2) {
                            isInSearchMode = false;
                            sections.clear();
                            sections.add(categories);
                            init();
                            return;
                        }
                        isInSearchMode = true;
                        // Places are fetched again on every keystroke once the text is longer than
                        // two characters.
                        List<QuaratixPlace> places = shopsLoader.getPlace();
                        ListSection section = new ListSection("Results");
                        // Clears all sections before matching, so results fully replace the
                        // categories.
                        sections.clear();
					
                        String searchText = s.toString().trim();
						
                        for(int i=0; i<places.size(); i++){
							
                            // Matching is a case-insensitive substring test on name or
                            // description.
                            boolean ifContainsName = (places.get(i).getName().toLowerCase()).contains(searchText.toLowerCase());
                            boolean ifContainsDesc = (places.get(i).getDescription().toLowerCase()).contains(searchText.toLowerCase());
                            if(ifContainsName||ifContainsDesc){
							
                                String foundName = places.get(i).getName();
                                Log.i(TAG,"search = "+foundName );
                                // The place id stored here is what the search-mode click reads
                                // back through getId().
                                StaticMenuItem mi = new StaticMenuItem(places.get(i).getName(),
                                                                       places.get(i).getId(), 0, i) ;
							
                                section.getItems().add(mi);
                            }
                        }
                        sections.add(section);
                        init();
                    }catch(Exception e){}
                }

			
                @Override
                public void afterTextChanged(Editable s) {
                }

			
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                        int after) {
                }
            });
        }catch(Exception e){}

		



		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {
				
				SimpleCellView view1 = (SimpleCellView) view;


		
				if(isInSearchMode){
					Intent i = new Intent(SubCategoryActivity.this, VenueItemActivity.class);
					// id is offset by one because of the search header view
					String placeId = ((BaseCellIF) sections.get(0).getItems().get( (int) id - 1)).getId();
					i.putExtra("isInSearchMode", isInSearchMode);
					Log.i(TAG,"search mode ="+isInSearchMode);
					Log.i(TAG, "if = "+placeId);
					i.putExtra("id", placeId);
					// In search mode this carries the raw clicked id, not a category id.
					i.putExtra("categoryNumber",(int)id);
					startActivity(i);
					
				}else{
				
					Intent i = new Intent(SubCategoryActivity.this, ListingActivity.class);
					// id is offset by one because of the section header
					QuaratixCategory category = nonEmptyCategories.get((int) id - 1);
					// Category ids are stored as text, so a non-numeric id throws
					// NumberFormatException here.
					i.putExtra("categoryNumber", Integer.parseInt(category.getId()));
					i.putExtra("sectionTitle", category.getName());
					startActivity(i);	
					
		       } 
				
			}
		});

	}
	@Override
	public void onResume(){
		super.onResume();
		// Moves focus to the hidden field, then redraws whichever sections are current.
		dummyText.requestFocus();
		init();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	//help method to join a List<String> to one comma-separated string
	private String join(List<String> list, String delim) {
		StringBuilder sb = new StringBuilder();
		// Empty on the first pass so no leading delimiter is written; ["3","7"] gives "3,7" and an
		// empty list gives "".
		String loopDelim = "";
		for(String s : list) {
			sb.append(loopDelim);
			sb.append(s);            
			loopDelim = delim;
		}
		return sb.toString();
	}
}
