/*
 * Sets up an EditText as a single-line, centered search box that starts out showing a default text
 * with the keyboard hidden. Touching the box clears it, and releasing the touch shows the
 * keyboard. Enter hides the keyboard. Each text change goes to onSearch or onResetSearch, which
 * subclasses override to react.
 */
package garsavo.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class GarsavoEditSearcher {

	private EditText editText;
	private String defaultText = "Search";
	private Context ctx;
	
	public GarsavoEditSearcher(EditText editText, String defaultText, Context ctx){
		this.editText = editText;
		this.defaultText = defaultText;
		this.ctx = ctx;
		// The setup needs ctx to be non-null because it looks up the input method service.
		init();
	}
	
	private void init(){

		
		// This runs before the TextWatcher is added, so showing the default text calls neither
		// hook.
		this.editText.setText(this.defaultText);
		this.editText.setLines(1);
		this.editText.setGravity(Gravity.CENTER);
		this.editText.setMaxLines(1);
		this.editText.setSingleLine();
		
		final InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		// Posted so the hide runs on a later pass of the UI thread, once the view can have a
		// window token.
		editText.post(new Runnable(){
			public void run(){
				imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
			}
		});
		editText.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				editText.setText("");
			}
		});
		editText.setOnTouchListener(new View.OnTouchListener() {
    	    public boolean onTouch(View v, MotionEvent event) {
    	    	// Clearing fires the TextWatcher with an empty string, so onResetSearch is called
    	    	// on every touch event.
    	    	editText.setText("");
    	    	if (event.getAction() == MotionEvent.ACTION_UP)
            		editText.post(new Runnable() {
                        public void run() {
                        	editText.setText("");
        					InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        					imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                        }
            		});
    	    	
    	    	// Returning false lets the EditText still handle the touch itself, for focus and
    	    	// the cursor.
    	    	return false;
    	    }
    	});
		
		editText.setOnKeyListener(new View.OnKeyListener(){
			public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Only key-down is handled, so Enter is consumed once per press. Key-up and other keys
			// fall through to the default handling.
			if(event.getAction()==KeyEvent.ACTION_DOWN) {
			     switch(keyCode) {
			     case KeyEvent.KEYCODE_ENTER:
			    	 editText.post(new Runnable(){
							public void run(){
								imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
							}
						});
			         return true;
			     }
			}
			return false;
			}
		});
		
		

        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            	// A change counts as a reset while the text still holds the default text or has at
            	// most two characters. For example, "ab" calls onResetSearch and "abc" calls
            	// onSearch.
            	if(s.toString().contains(defaultText) || (editText.getText().toString().length()<=2)) {
            		onResetSearch(s+"");
            	} else {
            		onSearch(s+"");
            	}
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        
        
        
	}
	
	public void onSearch(String val) {
		
	}
	
	public void onResetSearch(String val) {
		
	}
	
	
}
