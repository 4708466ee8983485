/*
 * Fills a CellView with an optional image on the left, a bold title and a one-line description.
 * setItem copies a BaseCellIF's title, description and image into these views.
 * setTitleWithDescription places the text to the right of the image. It stacks the description
 * under the title when there is one, and centres the title alone when there is not.
 */
package com.dornevan.quaratix.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornevan.quaratix.Constants;
import com.dornevan.quaratix.R;
import com.dornevan.quaratix.entities.BaseCellIF;
import com.dornevan.quaratix.utils.Converter;

public class SimpleCellView extends CellView {

	/**
	 * Fixed view ids that the RelativeLayout rules use to place text right of the image and below
	 * the title.
	 */
	protected final static int TITLE_ID = 1;
	protected final static int IMAGE_ID = 2;
	
	protected TextView titleTextView;
	protected TextView descriptionTextView;
	protected ImageView imageView;
	private BaseCellIF item;
	
	public BaseCellIF getItem() {
		return item;
	}

	public void setItem(BaseCellIF item) {
		this.item = item;
		
		// A null item is stored, but the text and image already on screen stay as they were.
		if(item != null){
			setTitleWithDescription(item.getTitle(), item.getDescription());
			Bitmap bitmap = item.getImage();
			if(bitmap != null){
				imageView.setImageBitmap(bitmap);
				
				// Non-default images get the logo frame background; default images get a
				// transparent one.
				if (!item.getIsDefaultImage()){
					imageView.setBackgroundResource(R.drawable.bg_shop_logo);
				}else{
					imageView.setBackgroundResource(R.drawable.transparent);					
				}
				
				int padding = Converter.dipsToPixels(0.0F, getContext());
				int margin = Converter.dipsToPixels(5.0F, getContext());
				int imageSize = Converter.dipsToPixels(Constants.imageCellSizeDP, getContext());
				
				// The image width is fixed at imageCellSizeDP. The side margins are 5 dips plus 5
				// pixels, and the top and bottom margins are 5 dips.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageSize, LayoutParams.WRAP_CONTENT);
				params.setMargins(margin + 5, margin, margin + 5, margin);
				imageView.setLayoutParams(params);
				imageView.setPadding(padding, padding, padding, padding);
			}
		}
		
	}

	public ImageView getImageView() {
		return imageView;
	}

	public SimpleCellView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Runs after the CellView constructor, so contentLayout already exists to receive the
		// child views.
		baseInit(context);
	}
	
	public SimpleCellView(Context context, int width) {
		super(context, width);
		baseInit(context);
	}
	
	private void baseInit(Context context){
		float dips;
		RelativeLayout.LayoutParams params; 
		int padding = Converter.dipsToPixels(10.0F, getContext());
		int imageSize = Converter.dipsToPixels(Constants.imageCellSizeDP, context);
		imageView = new ImageView(context);
		imageView.setId(IMAGE_ID);
		params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		imageView.setLayoutParams(params);
        imageView.setPadding(padding, padding, padding, padding);
        imageView.setMaxWidth(imageSize);
        contentLayout.addView(imageView);
		
		
		dips = 16;
		titleTextView = new TextView(context);
		titleTextView.setId(TITLE_ID);
		titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dips);
		titleTextView.setTextColor(context.getResources().getColor(R.color.cell_title_color)); 
		titleTextView.setSingleLine();
		titleTextView.setEllipsize(TextUtils.TruncateAt.END);
		titleTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		titleTextView.setLayoutParams(params);
		
		contentLayout.addView(titleTextView);
		
		dips = 14;
		
		descriptionTextView = new TextView(context);
		descriptionTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dips);
		descriptionTextView.setTextColor(context.getResources().getColor(R.color.cell_description_color));
		descriptionTextView.setSingleLine();
		descriptionTextView.setEllipsize(TextUtils.TruncateAt.END);
		
		// The description stays hidden until setTitleWithDescription receives non-empty text.
		descriptionTextView.setVisibility(View.GONE);
		
		contentLayout.addView(descriptionTextView);
		
	}

	public void setTitleWithDescription(String titleStr, String descriptionStr){
		
		int padding = Converter.dipsToPixels(10.0F, getContext());
		// Both text views take the cell's working width minus twice the 10-dip padding, and sit to
		// the right of the image.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(this.workWidth - padding*2, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.RIGHT_OF, IMAGE_ID);
		// Titles longer than 28 characters become their first 25 plus "...", exactly 28: a
		// 30-character title keeps characters 0 to 24.
		if(titleStr.length() > 28){
			titleStr = titleStr.substring(0, 25) + "...";
		}
		titleTextView.setText(titleStr);
		// With a description, the title gets half padding on top, and the description is placed
		// below it through TITLE_ID.
		if(!(descriptionStr == null) && !(descriptionStr.equalsIgnoreCase(""))){
			titleTextView.setPadding(0, padding/2, padding , 0);
			titleTextView.setLayoutParams(params);
			
			// Long descriptions are cut to 25 characters with no ellipsis, unlike titles.
			if(descriptionStr.length() > 28){
				descriptionStr = descriptionStr.substring(0, 25);
			}
			
			params = new RelativeLayout.LayoutParams(this.workWidth - padding*2, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.RIGHT_OF, IMAGE_ID);
			params.addRule(RelativeLayout.BELOW, TITLE_ID);
			descriptionTextView.setLayoutParams(params);
			descriptionTextView.setText(descriptionStr);
			descriptionTextView.setPadding(0, 0, padding , 0);
			descriptionTextView.setVisibility(View.VISIBLE);
		}else{
			// Without a description, the title is centred vertically and the description view is
			// hidden again, so a reused cell loses old text.
			titleTextView.setPadding(0, 0, padding , 0);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			titleTextView.setLayoutParams(params);
			descriptionTextView.setVisibility(View.GONE);
		}
	}
	
}
