/*
 * Provides a horizontal container whose one inner RelativeLayout holds a cell's content, inset by
 * a border margin on the left and right. Subclasses add their views to contentLayout and size
 * their text against workWidth. setType then replaces the inner background with one of four
 * selectors, one for each position a cell can take in a list (top, middle, bottom or single).
 * Until setType is called, the plain single-cell background set during initialisation stays in
 * place.
 */
package com.dornevan.quaratix.views;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dornevan.quaratix.Constants;
import com.dornevan.quaratix.R;
import com.dornevan.quaratix.utils.Converter;

public class CellView extends LinearLayout{

	/**
	 * Shared by all cells. It is decoded from the arrow drawable only while it is zero or less, so
	 * the bitmap is normally read once.
	 */
	protected static int arrowWidth = 0;
	protected RelativeLayout contentLayout;
	protected int workWidth; 
	
	public static enum CellViewTypes {
		TOP, MIDDLE, BOTTOM, SINGLE
	}
	
	protected CellViewTypes type;
	
	public CellView(Context context, AttributeSet attrs){
		super(context, attrs);
		initWithWidth(0, context);
	}

	public CellViewTypes getType() {
		return type;
	}

	public void setType(CellViewTypes type) {
		this.type = type;
		switch (type) {
		case TOP:
			this.contentLayout.setBackgroundResource(R.drawable.top_cell_selector);
			break;
		case MIDDLE:
			this.contentLayout.setBackgroundResource(R.drawable.middle_cell_selector);
			break;
		case BOTTOM:
			this.contentLayout.setBackgroundResource(R.drawable.bottom_cell_selector);
			break;
		case SINGLE:
			this.contentLayout.setBackgroundResource(R.drawable.single_cell_selector);
			break;
		default:
			break;
		}
	}

	public RelativeLayout getContentLayout() {
		return contentLayout;
	}
	
	private void initWithWidth(int width, Context context) {
		
		if(arrowWidth <= 0) {
			arrowWidth = BitmapFactory.decodeResource(context.getResources(), R.drawable.arrow).getWidth();
		}
		setBackgroundColor(Color.TRANSPARENT);
		
		int contentWidth = width;
		
		// A zero or negative width, as the XML constructor always passes, falls back to
		// Constants.workWidth.
		if(width <= 0) {
			contentWidth = Constants.workWidth;
		} 
		
		int borderMargin = Converter.dipsToPixels(10.0F, context);
		
		contentLayout = new RelativeLayout(context);
		LinearLayout.LayoutParams linParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		linParams.setMargins(borderMargin, 0, borderMargin, 0);
		contentLayout.setLayoutParams(linParams);
		this.addView(contentLayout);
		 
		// Four margins are subtracted: with a 15 px margin, a 400 px width leaves 400 - 60 = 340
		// px.
		workWidth = contentWidth - 4*borderMargin;
		contentLayout.setBackgroundResource(R.drawable.single_cell_background);
		
	}
	
	public CellView(Context context, int width) {
		super(context);
		initWithWidth(width, context);
	}
}
