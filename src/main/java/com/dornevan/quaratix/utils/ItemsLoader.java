/*
 * Keeps app-wide UI state in one instance created when the class loads: places, categories, a
 * stack of activities, selection indexes, a details counter and a category-name filter. clear
 * resets the filter and the counters but leaves places, categories and activities untouched.
 * getCategories picks categories whose names contain a filter string. It then reorders both its
 * result and the shared categories list according to orderBy.
 */
package com.dornevan.quaratix.utils;

import android.app.Activity;
import android.graphics.Bitmap;

import com.dornevan.quaratix.dataManagers.Promotion;
import com.quaratix.entity.QuaratixCategory;
import com.quaratix.entity.QuaratixPlace;

import java.util.ArrayList;
import java.util.HashMap;

public class ItemsLoader {

	/**
	 * Created when the class loads, so getInstance never returns null and needs no lazy check.
	 */
	static ItemsLoader instance = new ItemsLoader();

	/* PLACES */
	ArrayList<QuaratixPlace> searchPlaces = null;
	public ArrayList<QuaratixPlace> getSearchPlaces() {
		return searchPlaces;
	}

	ArrayList<QuaratixCategory> categories = new ArrayList<QuaratixCategory>();
	ArrayList<Activity> activities = new ArrayList<Activity>();

	HashMap<String, QuaratixPlace> places = new HashMap<String, QuaratixPlace>();
	
	public static ItemsLoader getInstance() {

		return instance;
	}

	/**
	 * activities works as a stack: incActivity pushes an activity, and decActivity pops the most
	 * recent one and does nothing when the stack is empty.
	 */
	public void incActivity(Activity activity) {
		activities.add(activity);
	}

	public void decActivity() {
		if (activities.size() > 0) {
			activities.remove(activities.size() - 1);
		}
	}

	/******************************************************************************************************************************
	 * itemIndex	***************************************************************************************************************************
	 ***************************************************************************************************************************/

	private int itemIndex = -1;

	public int getItemIndex() {
		return itemIndex;
	}

	public void setItemIndex(int itemIndex) {
		this.itemIndex = itemIndex;
	}

	/******************************************************************************************************************************
	 * groupIndex	***************************************************************************************************************************
	 ***************************************************************************************************************************/
	private int groupIndex = -1;
	
	public int getGroupIndex() {
		return groupIndex;
	}
	
	public void setGroupIndex(int groupIndex) {
		this.groupIndex = groupIndex;
	}
	
	/******************************************************************************************************************************
	 * currentPromotionIndex	***************************************************************************************************************************
	 ***************************************************************************************************************************/

	private int currentPromotionIndex = 0;

	public void setCurrentPromotionIndex(int value){
		currentPromotionIndex = value;
	}

	public int getCurrentPromotionIndex(){
		return currentPromotionIndex;
	}
	/******************************************************************************************************************************
	 * detailsCnt	***************************************************************************************************************************
	 ***************************************************************************************************************************/

	private int detailsCnt = 0;

	public int getDetailsCnt(){
		return detailsCnt;
	}

	public void setDetailsCnt(int detailsCnt) {
		this.detailsCnt = detailsCnt;
	}


	/******************************************************************************************************************************
	 * categoryFilter	***************************************************************************************************************************
	 ***************************************************************************************************************************/
	private ArrayList<String> categoryFilter = new ArrayList<String>();

	
	public ArrayList<String> getCategoryFilter() {
		return categoryFilter;
	}

	public void setCategoryFilter(ArrayList<String> categoryFilter) {
		this.categoryFilter = categoryFilter;
	}

	public ArrayList<Activity> getActivities() {
		return activities;
	}

	/**
	 * itemIndex returns to its initial -1, but currentPromotionIndex becomes -1 even though it
	 * starts at 0.
	 */
	public static void clear() {
		getInstance().categoryFilter.clear();
		getInstance().itemIndex = -1;
		getInstance().currentPromotionIndex = -1;
		getInstance().detailsCnt = 0;
	}

	/**
	 * Returns the categories matching the category filter, moving those named in orderBy to the front
	 */
	ArrayList<QuaratixCategory> getCategories(ArrayList<String> categoryNames, String[] orderBy) {
		ArrayList<QuaratixCategory> tempCategories = new ArrayList<QuaratixCategory>();
		// A category is added once for every filter string its name contains, so a name matching
		// two filters appears twice. categoryNames receives the matching filter string rather than
		// the category name, which keeps the two lists aligned by index.
		for(QuaratixCategory category : categories)
		{
			for(String categName: categoryFilter)
			{
				if(category.getName().contains(categName))
				{
					tempCategories.add(category);

					if(categoryNames != null)
					{
						categoryNames.add(categName);
					}
				}
			}
		}

		// Reordering needs at least two matches, and it needs both the orderBy array and the
		// categoryNames list.
		if(categoryNames != null
				&& categoryNames.size() > 1
				&& orderBy != null
				&& orderBy.length != 0 )
		{
			int index = 0;
			for(String o : orderBy) {
				int i = categoryNames.indexOf(o);
				// Entries that are not found (-1) or already first (0) are skipped and do not
				// advance index.
				if(i > 0 ){
					// Once index reaches the last position, no further moves are made.
					if(index == categoryNames.size() -1)continue;
					String categoryName = categoryNames.get(i);
					categoryNames.remove(i);
					// Example: names [A,B,C] with orderBy [C,B]. C moves from 2 to 0, giving
					// [C,A,B], and index becomes 1. Then B moves from 2 to 1, giving [C,B,A].
					categoryNames.add(index,categoryName);

					QuaratixCategory categ = tempCategories.get(i);
					tempCategories.remove(i);
					tempCategories.add(index,categ);


					// The same category is also moved to position index in the shared categories
					// list, so the stored order carries over to later calls.
					categories.remove(categ);
					categories.add(index,categ);
					index++;
				}
			}
		}

		return tempCategories;
	}

	public QuaratixPlace getPlaceById(String placeId){
		// Returns null for an id that was never put in places.
		return places.get(placeId);
	}

	public Bitmap getPromotionImage(Promotion promotion){
		return null;
	}

}
