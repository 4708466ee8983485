/*
 * Shows the details of the film chosen in CinemaActivity, reading the index from ItemsLoader and
 * the Film from the shared static list. It fills title, rating and run time, and for each run date
 * adds a row with the weekday and the comma-joined performance times, followed by a divider line.
 * A global-layout listener waits until the container has a width, then places the poster in the
 * right half and narrows the text to the left half. A Home button in the nav bar opens
 * HomeActivity.
 */
package com.dornevan.quaratix.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornevan.quaratix.R;
import com.dornevan.quaratix.dataManagers.Film;
import com.dornevan.quaratix.dataManagers.FilmPerformance;
import com.dornevan.quaratix.dataManagers.FilmRunDate;
import com.dornevan.quaratix.utils.ItemsLoader;
import com.dornevan.quaratix.views.NavView;

import java.text.SimpleDateFormat;

public class CinemaItemActivity extends Activity {

	private	TextView       	 title;
	private	TextView         rating;
	private	TextView         runTime;
	private ImageView        image;
	private RelativeLayout   containerView;
	/**
	 * Set once the poster has been sized, because the global-layout listener fires on every layout
	 * pass and must resize the views only once.
	 */
	boolean				 isSizeUpdated = false;
	
	
	/** Called when the activity is first created. */
	@Override 
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
		ItemsLoader.getInstance().incActivity(this);
	
	    this.setContentView(R.layout.cinema_item_details);
	    
	    NavView navView = (NavView)this.findViewById(R.id.nav_view);
	    
	    containerView  = (RelativeLayout)findViewById(R.id.container_view);
	    
	    final ItemsLoader loader = ItemsLoader.getInstance();
	    // The index is set by CinemaActivity's click handler, so the static list must still be
	    // loaded and hold that index.
	    final Film film = CinemaActivity.films.get(loader.getItemIndex());
	    
	    Button homeButton = new Button(this);
	    homeButton.setText("Home");
	    homeButton.setTextColor(Color.WHITE);
	    homeButton.setTypeface(null, Typeface.BOLD);
	    homeButton.setBackgroundResource(R.drawable.btn_home);
		navView.setRightItem(homeButton);
	    RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    rlp.addRule(RelativeLayout.CENTER_VERTICAL);
	    rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	    // Copies the margins from the params the button got when added to the nav view; the cast
	    // expects those to be RelativeLayout params.
	    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)homeButton.getLayoutParams();
	    rlp.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin, lp.bottomMargin);
	    homeButton.setLayoutParams(rlp);
	    homeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CinemaItemActivity.this.startActivity(new Intent(CinemaItemActivity.this, HomeActivity.class));
			}
		});
	    
	    title   = (TextView)findViewById(R.id.title);
	    rating  = (TextView)findViewById(R.id.rating);
	    runTime = (TextView)findViewById(R.id.run_time);
	    image   = (ImageView)this.findViewById(R.id.image);
	   
	    
	    // Missing values leave their fields blank, and a run time of zero or less counts as
	    // unknown.
	    String filmName = "";
	    String ratingStr  = "";
	    String runTimeString  = "";
	   
	    if(film.getTitle() != null) {
	    	filmName = film.getTitle();
	    }
	    if(film.getRating() != null) {
	    	ratingStr = "Rating: " + film.getRating();
	    }
	    if(film.getRunTime() > 0) {
	    	runTimeString = "Run Time: " + film.getRunTime() + " min";
	    }
		
	    title.setText(filmName);
	    rating.setText(ratingStr);
	    runTime.setText(runTimeString);
	    
	    LinearLayout detailsContainer = (LinearLayout)this.findViewById(R.id.container2);
	    
	    // "E" gives the short weekday name in the default locale, and "HH:mm" gives a 24-hour
	    // time.
	    SimpleDateFormat dayFormat  = new SimpleDateFormat("E");
	    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
	    
	    for(FilmRunDate runDate: film.getDates()) {
	    	String timesStr = "";
	    	
	    	boolean startFlag = true;
	    	LinearLayout rowView = new LinearLayout(this);
		    LinearLayout.LayoutParams fitLp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		    rowView.setLayoutParams(fitLp);
		    detailsContainer.addView(rowView);
		    
	    	TextView dayView = new TextView(this);
		    dayView.setTextColor(Color.BLACK);
		    dayView.setTextSize(16);
		    dayView.setGravity(Gravity.LEFT);
		    LinearLayout.LayoutParams dayParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		    dayView.setLayoutParams(dayParams);
		    
		    rowView.addView(dayView);
		    String dayStr  = dayFormat.format(runDate.getDate());
		    dayView.setText(dayStr);
		    
		    
	    	for(FilmPerformance performance:runDate.getPerformances()){
		    	// Performances at 14:30 and 19:00 give "14:30, 19:00"; a run date with no
		    	// performances shows an empty times field.
		    	timesStr += (startFlag ? "" : ", ") + timeFormat.format(performance.getTime());
		    	startFlag = false;
		    }

	    	TextView timesView = new TextView(this);
	    	timesView.setTextColor(Color.BLACK);
	    	timesView.setTextSize(16);
	    	timesView.setGravity(Gravity.RIGHT);
	    	// Fills the rest of the row after the weekday and right-aligns the times.
	    	LinearLayout.LayoutParams timesParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
	    	timesView.setLayoutParams(timesParams);
	 
	    	rowView.addView(timesView);
	    	timesView.setText(timesStr);
		    
		    	
			ImageView line = new ImageView(this);
			line.setImageResource(R.drawable.line);
			line.setScaleType(ScaleType.FIT_XY);
			LinearLayout.LayoutParams ilp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			ilp.setMargins(0, 5, 0, 5);
			line.setLayoutParams(ilp);
			detailsContainer.addView(line);
		}
	    
	   
		// The bitmap is the one stored on the Film by CinemaActivity's image threads; the layout
		// listener reads its size.
		final Bitmap filmImage = film.getImage();
		image.setImageBitmap(filmImage);
	    
	    
	    ViewTreeObserver vto = containerView.getViewTreeObserver(); 
	    vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
	        public void onGlobalLayout()
	        { 
	        	// Worked example: a container 480 wide gives imageWidth 220, and a 100×150 poster
	        	// first gives height 330. Since 220 > 100 the poster is not scaled up, so xPos
	        	// becomes 10 + 60 = 70, the size stays 100×150, and the left margin is 240 + 70 =
	        	// 310.
	        	if(isSizeUpdated == false){
		            float containerWidth  = containerView.getWidth();
		            float imageWidth = (float) (containerWidth/2.0 - 20);
		            float imageHeight = image.getHeight();
		            float filmImageWidth  = filmImage.getWidth();
		            float filmImageHeight = filmImage.getHeight();
		            
		            // Before the first real layout the container width is 0, so imageWidth is -20;
		            // only the text params are set and the flag stays false, so a later pass
		            // retries.
		            if(imageWidth <= 0) {
		            	RelativeLayout.LayoutParams ratingParams = new RelativeLayout.LayoutParams((int)containerWidth - 20, RelativeLayout.LayoutParams.WRAP_CONTENT);
			            rating.setLayoutParams(ratingParams);
			            
			            RelativeLayout.LayoutParams runTimeParams = new RelativeLayout.LayoutParams((int)containerWidth - 20, RelativeLayout.LayoutParams.WRAP_CONTENT);
			            runTimeParams.addRule(RelativeLayout.BELOW, rating.getId());
			            runTime.setLayoutParams(runTimeParams);
		            } else {
			            CinemaItemActivity.this.isSizeUpdated = true;
			            int xPos = 10;
			            // Keeps the aspect ratio: height equals source height × target width /
			            // source width.
			            imageHeight = filmImageHeight*imageWidth/filmImageWidth;
			            // never scale the image up; center it in the right half instead
			            if(imageWidth > filmImageWidth) {
			            	xPos += (imageWidth - filmImageWidth)/2;
			            	imageWidth = filmImageWidth;
			            	imageHeight     = filmImageHeight;
			            }
			            
			            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams((int)imageWidth, (int)imageHeight);
			            rlp.setMargins((int)(containerWidth/2.0 + xPos), 10, xPos, 10);
			            image.setLayoutParams(rlp);
			            
			            // The rating is held to the left half minus 20 so it does not run under
			            // the poster; the run time goes below it at full width minus 20.
			            RelativeLayout.LayoutParams ratingParams = new RelativeLayout.LayoutParams((int)(containerWidth/2.0 - 20), RelativeLayout.LayoutParams.WRAP_CONTENT);
			            rating.setLayoutParams(ratingParams);
			            
			            RelativeLayout.LayoutParams runTimeParams = new RelativeLayout.LayoutParams((int)containerWidth - 20, RelativeLayout.LayoutParams.WRAP_CONTENT);
			            runTimeParams.addRule(RelativeLayout.BELOW, rating.getId());
			            runTime.setLayoutParams(runTimeParams);
		            }
	        	}
	        }
	    });
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
