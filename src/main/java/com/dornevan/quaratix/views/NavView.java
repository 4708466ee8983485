/*
 * Builds a title bar: a fixed-height RelativeLayout with a centred logo image, a centred bold
 * white title on top of it, and optional left and right views pinned to the edges. baseInit
 * creates the logo and the title once. setLeftItem and setRightItem each replace whatever view
 * held that side. hideHeaderLogo takes the logo out of the layout so that only the title shows.
 */
package com.dornevan.quaratix.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornevan.quaratix.Constants;
import com.dornevan.quaratix.R;
import com.dornevan.quaratix.utils.Converter;

public class NavView extends RelativeLayout{

	private TextView title;
	private View rightItem;
	private View leftItem;
	private ImageView image;
	
	public NavView(Context context) {
		super(context);
		baseInit(context);
	}

	public NavView(Context context, AttributeSet attrs) {
		super(context, attrs);
		baseInit(context);
	}
	
	private void baseInit(Context context){
		
		// Constants.NavBarHeight is in dips. It is converted to pixels for the bar height, but
		// used directly as a dip value for the text size below.
		int navBarHeight = Converter.dipsToPixels(Constants.NavBarHeight, context);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,navBarHeight);
		setLayoutParams(params);
		
		setBackgroundResource(R.drawable.titul_bg);
		// Integer arithmetic gives half the bar height, rounded down: a height of 45 yields 2250 /
		// 100 = 22.
		int textHeight = Constants.NavBarHeight * 50 / 100;

		image = new ImageView(getContext());	    	    
		LayoutParams imageParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		imageParams.addRule(CENTER_IN_PARENT);
		image.setImageResource(R.drawable.logo_tabbar);
		image.setLayoutParams(imageParams);
		image.setScaleType(ImageView.ScaleType.CENTER);
		addView(image);
		
		title = new TextView(context);
		title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textHeight);
		title.setTextColor(Color.WHITE);
		title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		
		LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The logo and the title are both centred, so they overlap unless the logo is hidden.
		textParams.addRule(CENTER_IN_PARENT);
		title.setLayoutParams(textParams);
		title.setShadowLayer(1, 1, 1, Color.BLACK);
		addView(title);
		
		rightItem = null;
		leftItem = null;
	}

	public void hideHeaderLogo(){
		image.setVisibility(GONE);
	}
	
	public void setTitle(String titleStr){
		title.setText(titleStr);
	}

	public View getLeftItem() {
		return leftItem;
	}

	public View getRightItem() {
		return rightItem;
	}
	
	public void setLeftItem(View leftItem) {
		// The previous left view is removed first, so repeated calls never stack views. Passing
		// null just clears the slot.
		if(this.leftItem != null){
			this.removeView(this.leftItem);
		}
		
		this.leftItem = leftItem;
		if(this.leftItem != null){
			// New params on each call pin the view 5 dips from the left edge and centre it
			// vertically.
			int margin = Converter.dipsToPixels(5.0F, getContext());
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(CENTER_VERTICAL);
			params.addRule(ALIGN_PARENT_LEFT);
			params.setMargins(margin, 0, 0, 0);
			this.leftItem.setLayoutParams(params);
			this.addView(leftItem);
		}
	}

	public void setRightItem(View rightItem) {
		if(this.rightItem != null){
			this.removeView(this.rightItem);
		}
		this.rightItem = rightItem;
		
		if(this.rightItem != null){
			// Mirrors setLeftItem: the view is pinned 5 dips from the right edge and centred
			// vertically.
			int margin = Converter.dipsToPixels(5.0F, getContext());
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(CENTER_VERTICAL);
			params.addRule(ALIGN_PARENT_RIGHT);
			params.setMargins(0, 0, margin, 0);
			this.rightItem.setLayoutParams(params);
			this.addView(rightItem);
		}
	}
}
