/*
 * Shows a one-section list of films that is loaded once per process into a static list from an XML
 * schedule feed. When nothing is loaded yet, onResume starts a LoaderClass worker. The worker
 * downloads the feed, parses it with DataHandler, and, if the screen has not been paused or
 * resumed since it started, posts the rebuilt rows to the UI thread. Rows start with a default
 * bitmap, and each bound row whose film has no image starts a LoadImageThread that sets the poster
 * later on the UI thread. Tapping a row stores its position in ItemsLoader and opens
 * CinemaItemActivity, which reads the same static list.
 */
package com.dornevan.quaratix.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dornevan.quaratix.R;
import com.dornevan.quaratix.dataManagers.Film;
import com.dornevan.quaratix.dataManagers.FilmPerformance;
import com.dornevan.quaratix.dataManagers.FilmRunDate;
import com.dornevan.quaratix.entities.BaseCellIF;
import com.dornevan.quaratix.entities.ListSection;
import com.dornevan.quaratix.entities.StaticMenuItem;
import com.dornevan.quaratix.utils.AppContext;
import com.dornevan.quaratix.utils.ImageHelper;
import com.dornevan.quaratix.utils.ItemsLoader;
import com.dornevan.quaratix.utils.TextUtil;
import com.dornevan.quaratix.views.SimpleCellView;

import java.io.ByteArrayInputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class CinemaActivity extends BaseSectionsListActivity {
	/**
	 * Shared with CinemaItemActivity and indexed by row position; being static, it outlives the
	 * activity, so isLoaded lets onCreate rebuild rows without downloading again.
	 */
	static ArrayList<Film> films = new ArrayList<Film>();
	static boolean isLoaded = false;
	
	private boolean isLoading;
	/**
	 * Holds the downloaded text during a run; the loader's finally block resets it to null
	 * whichever way the run ends.
	 */
	private String  xmlString;
	private Handler handler = new Handler();
	private ProgressBar progress;
	Bitmap  defaultImage;
	private TextView progressText;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isLoading      = false;
        xmlString      = null;
        
        // Decoded once and used for every row whose film has no bitmap yet.
        defaultImage = BitmapFactory.decodeResource(this.getResources(), R.drawable.movies);
        
        // The screen has exactly this one section, which other methods reach as sections.get(0).
        ListSection section = new ListSection("Movies @");
        sections.add(section);
        // Rows are created in films order with index i, and the click handler and image threads
        // use getPosition() to index films, so the two orders must match.
        if(isLoaded) {
        	ArrayList<BaseCellIF> items  = section.getItems();
        	for(int i = 0 ; i < films.size(); i++){
				StaticMenuItem item = new StaticMenuItem(films.get(i).getTitle(), 0, i);
				Bitmap filmImage  = films.get(i).getImage(); 
				
				if (filmImage == null) {
					filmImage = defaultImage;
				}
				
				item.setImage(filmImage);
				items.add(item);
			}
        }
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long id) {
				SimpleCellView cell = (SimpleCellView) view;
				StaticMenuItem item = (StaticMenuItem)cell.getItem();
				// The chosen position travels through the ItemsLoader singleton rather than the
				// intent, and CinemaItemActivity reads it back with getItemIndex().
				ItemsLoader.getInstance().setItemIndex(item.getPosition());
				Intent i = new Intent(CinemaActivity.this, CinemaItemActivity.class);
				CinemaActivity.this.startActivity(i);
			 }
		});
    }
	
	@Override
	protected void onPause() {
		// Both onPause and onResume call incGlobalViewIndex, so a worker whose AppContext was
		// captured earlier no longer matches the global index and drops its result.
		AppContext.incGlobalViewIndex();
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		AppContext.incGlobalViewIndex();
		this.init();
		
		// Downloads only while the static data is unloaded, so returning from the details screen
		// keeps the list as it is.
		if (!isLoaded) {
			loadData();
		}
	}
	
	@Override
	public void viewGeted(SimpleCellView cell) {
		StaticMenuItem item = (StaticMenuItem)cell.getItem();
		Film   film = CinemaActivity.films.get(item.getPosition());
		
		if (film.getImage() == null) {
			new LoadImageThread(new AppContext(null, item.getPosition(), cell)).start();
		}
	}
	
	private class LoadImageThread extends Thread {
		AppContext context; 

		LoadImageThread(AppContext context) {
			this.context = context;
		}
		
		@Override
		public void run() {
			final Film   film = CinemaActivity.films.get(context.getItemIndex());
			final Bitmap bmp = ImageHelper.getInstance().getImage(film.getImageUrl());
			
			// Skips UI work when the download returned nothing or when the screen was paused or
			// resumed since the thread started.
			if (bmp != null && context.getCurrentViewIndex() == AppContext.getGlobalViewIndex()) {
				final SimpleCellView  cell = context.getCellView();
				final StaticMenuItem  item = (StaticMenuItem) cell.getItem();
				
		        CinemaActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Checked again because the view index can change between posting the
						// runnable and running it.
						if (context.getCurrentViewIndex() == AppContext.getGlobalViewIndex()) {
							Log.d("--", item.getPosition() + "  " + context.getItemIndex());
							// Set on the UI thread, where rows are bound, so a row bound before this
							// started its own download.
							film.setImage(bmp);
							// The stored row item is updated too, so a cell bound later shows the
							// poster without downloading it again.
							StaticMenuItem listItem = (StaticMenuItem) sections.get(0).getItems().get(context.getItemIndex());
							listItem.setImage(bmp);
							// The cell may now show another item, so the bitmap is set only if the
							// position of the item it shows now still matches.
							if (((StaticMenuItem) cell.getItem()).getPosition() == context.getItemIndex()) {
								cell.getImageView().setImageBitmap(bmp);
							}	
						}
						
					}
				});
			}
		}
	}
	
	/**
	 * Clears the static list and marks it unloaded before the worker starts, so an onCreate during
	 * the download builds no rows from stale data.
	 */
	private void loadData() {
		if(isLoading == false) {
			
			isLoaded  = false;
			CinemaActivity.films.clear();
			startProgress();
			LoaderClass loader = new LoaderClass(new AppContext(null));
			loader.start();
		}
		
	}
	
	private class LoaderClass extends Thread{
		private AppContext context;
		
		public LoaderClass(AppContext context) {
			this.context = context;
		}
		
		public void run() {
			try {
				// Returns early while text is still held; the finally block still runs, clearing
				// state and stopping progress.
				if(xmlString != null) { //if is already loaded
					return;
				}
				
				try {
					String urlStr = "http://www.onlinecinematickets.com/xmlapi.php?s=M-QUARATIX&f=schedule";
					
					URL u = new URL(urlStr);
					URLConnection conn = u.openConnection();
					xmlString = TextUtil.streamToString(conn.getInputStream());
						
					// A null or empty response ends the run with the list left empty; progress is
					// still stopped in finally.
					if(xmlString != null && !xmlString.equalsIgnoreCase("")) {
						
						// getBytes() uses the platform default charset to turn the text back into
						// bytes for the parser.
						ByteArrayInputStream bais = new ByteArrayInputStream(xmlString.getBytes());
						
						SAXParserFactory factory = SAXParserFactory.newInstance();
						// The handler matches on localName, which only a namespace-aware parser fills.
						factory.setNamespaceAware(true);
						SAXParser parser        = factory.newSAXParser();
						
						DataHandler parseHandler  = new DataHandler();
						// Network, parse or number errors thrown here or by the handler land in
						// the catch below, which returns and leaves the list empty.
						parser.parse(bais, parseHandler);
						
						// Results are applied only if the view index is unchanged; otherwise they
						// are dropped and isLoaded stays false, so the next onResume loads again.
						if(context.getCurrentViewIndex() == AppContext.getGlobalViewIndex()) {
							CinemaActivity.films.clear();
							CinemaActivity.films.addAll(parseHandler.currentlyFilms);
							isLoaded = true;
						} else 	return;
					} else {
						return;
					}
				} catch(Exception ex) {
					return;
				}
				
				// The rows are rebuilt and the adapter notified through the handler, not from this
				// worker thread, so the list never sees rows it was not told of.
				handler.post(new Runnable() {
					@Override
					public void run() {
						ArrayList<BaseCellIF> items  = CinemaActivity.this.sections.get(0).getItems();
						items.clear();
						for(int i = 0 ; i < CinemaActivity.films.size(); i++){
							StaticMenuItem item = new StaticMenuItem(CinemaActivity.films.get(i).getTitle(), 0, i);
							Bitmap filmImage  = CinemaActivity.films.get(i).getImage(); 
							
							
							if (filmImage == null) {
								filmImage = defaultImage;
							}

							item.setImage(filmImage);
							items.add(item);
						}
						adapter.notifyDataSetChanged(); //reload adapter
				    }
				});
			}finally {
				// Runs on every return path; the spinner is removed only if this is still the same
				// view.
				isLoading = false;
				xmlString = null;
				
				if(context.getCurrentViewIndex() == AppContext.getGlobalViewIndex()) {
					stopProgress();
				}
			}
		}
	}
	
	/**
	 * Builds the film tree from SAX events: each runDate attaches to the last event and each
	 * performance to the last runDate, and text elements fill the most recent object, so the feed
	 * must nest them in that order.
	 */
	private class DataHandler extends DefaultHandler {
		/**
		 * Cleared at every start tag, so at an end tag it holds only the text read since the last
		 * start tag.
		 */
		StringBuffer  currentlyParsedText = new StringBuffer();
		Film          currentlyFilm       = null;
		FilmRunDate   currentlyFilmDate   = null;
		ArrayList<Film> currentlyFilms    = new ArrayList<Film>();
		FilmPerformance currentlyPerformance = null;
		
		SimpleDateFormat dateFormat     = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		
		public DataHandler () {
		}
		
		
		@Override
		public void characters(char[] ch, int start, int length)  {
			this.currentlyParsedText.append(ch, start, length);
		}
		
		/**
		 * Builds the film list from event, runDate and performance elements;
		 * runDate dates are yyyyMMdd, performance times yyyyMMddHHmmss.
		 */
		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) {
			
			if(localName.equals("event")) {
				currentlyFilm = new Film();
				this.currentlyFilms.add(currentlyFilm);
				// A missing or non-numeric code attribute throws NumberFormatException, which
				// stops the parse and reaches the loader's catch.
				currentlyFilm.setCode(Long.parseLong(attributes.getValue("code")));
				
			} else if(localName.equals("runDate")) {
				currentlyFilmDate = new FilmRunDate();
				currentlyFilm.getDates().add(currentlyFilmDate);
				
				try {
					// An unparsable date is logged and the run date keeps no date.
					currentlyFilmDate.setDate(this.dateFormat.parse(attributes.getValue("date")));
					
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
			} else if(localName.equals("performance")) {
				currentlyPerformance = new FilmPerformance();
				currentlyFilmDate.getPerformances().add(currentlyPerformance);
				currentlyPerformance.setCode(Long.parseLong(attributes.getValue("code")));
			}
			
			this.currentlyParsedText.setLength(0);
		}
		
		@Override
		public void endElement(String uri, String localName, String qName){
			if(localName.equals("title")) {
				currentlyFilm.setTitle(this.currentlyParsedText.toString());
				
			} else if(localName.equals("rating")) {
				currentlyFilm.setRating(this.currentlyParsedText.toString());
				
			} else if(localName.equals("runTime")) {
				// Run time is read as whole minutes; CinemaItemActivity shows it with " min"
				// appended.
				currentlyFilm.setRunTime(Integer.parseInt(this.currentlyParsedText.toString()));
				
			} else if(localName.equals("image")) {
				currentlyFilm.setImageUrl(this.currentlyParsedText.toString());
				
			} else if(localName.equals("hall")) {
				currentlyPerformance.setHall(this.currentlyParsedText.toString());
				
			} else if(localName.equals("time")) {
				
				try {
					// An unparsable time is logged and the performance keeps no time.
					currentlyPerformance.setTime(this.dateTimeFormat.parse(this.currentlyParsedText.toString()));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			} 
		}
		
		@Override
		public void endDocument() {
			System.out.println("End Doc");
		}
		
		/**
		 * Parser errors, fatal errors and warnings are all passed over without action.
		 */
		@Override
		public void error(SAXParseException arg0) {}
		
		@Override
		public void fatalError(SAXParseException arg0) {}
		
		@Override
		public void startDocument() {
			System.out.println("Start Doc");
		}
		
		@Override
		public void warning(SAXParseException arg0) {}
	}
	
	 protected void startProgress() {
		 // Posted to the UI thread: disables the list, empties its rows, and replaces any existing
		 // spinner and label with new ones centred in mainFrameLayout.
		 handler.post(new Runnable() {
			@Override
			public void run() {
				listView.setEnabled(false);
				adapter.notifyDataSetChanged();
				CinemaActivity.this.sections.get(0).getItems().clear();
				
				if(CinemaActivity.this.progress != null) {
					CinemaActivity.this.mainFrameLayout.removeView(CinemaActivity.this.progress);
				}
				CinemaActivity.this.progress = new ProgressBar(CinemaActivity.this, null);
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lp.gravity = Gravity.CENTER;
				CinemaActivity.this.progress.setLayoutParams(lp);
				CinemaActivity.this.mainFrameLayout.addView(CinemaActivity.this.progress);
				
				if(CinemaActivity.this.progressText != null) {
					CinemaActivity.this.mainFrameLayout.removeView(CinemaActivity.this.progressText);
				}
				CinemaActivity.this.progressText = new TextView(CinemaActivity.this, null);
				lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lp.gravity = Gravity.CENTER;
				// The bottom margin moves the label up from the exact centre of the frame.
				lp.bottomMargin  = 40;
				CinemaActivity.this.progressText.setLayoutParams(lp);
				CinemaActivity.this.progressText.setText("Loading movies...");
				CinemaActivity.this.mainFrameLayout.addView(CinemaActivity.this.progressText);
			 }
		});
	 }
	 
	 protected void stopProgress() {
		 // Fields are set to null after removal so the next startProgress does not try to remove
		 // views that are already gone.
		 handler.post(new Runnable() {
			@Override
			public void run() {
				listView.setEnabled(true);
				if(CinemaActivity.this.progress != null) {
					CinemaActivity.this.mainFrameLayout.removeView(CinemaActivity.this.progress);
					CinemaActivity.this.progress = null;
				}
				if(CinemaActivity.this.progressText != null) {
					CinemaActivity.this.mainFrameLayout.removeView(CinemaActivity.this.progressText);
					CinemaActivity.this.progressText = null;
				}
			 }
		});
	 }
}
