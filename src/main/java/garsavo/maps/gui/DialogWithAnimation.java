/*
 * Shows a two-button AlertDialog and, when the positive button is pressed, flips a given
 * RelativeLayout before handing control to an overridable hook. The builder is created once in the
 * constructor and reused by each showDialog call. On the positive button, devices reporting an SDK
 * level below 12 call onPositiveClick at once. Other devices run openAnimation, which turns the
 * layout from 0 to 90 degrees, calls onPositiveClick when that half ends, and then runs
 * closeAnimation to turn it back from 90 to 0. The negative button only calls onNegativeClick.
 */
package garsavo.maps.gui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

public class DialogWithAnimation {
		
		public String tag="DialogWithAnimation";
		
		private RelativeLayout rel;
		private Context ctx;
		private AlertDialog.Builder builder;
		/**
		 * Length in milliseconds of the whole flip; each half gets totalTime/2, which is 350 ms
		 * with the default of 700.
		 */
		private int totalTime=700;
		
		public DialogWithAnimation(RelativeLayout relLayoutToAnimate,Context context){
			
			rel=relLayoutToAnimate;
			ctx=context;
			// Must run after ctx is assigned, because the builder is built from it.
			initDialog();
		}
		
		//onPositiveClick - Override this method to react to the positive button
		public void onPositiveClick(){
			
			
		}
		
		//onNegativeClick - Override this method to react to the negative button
		public void onNegativeClick(){
			
			
		}
		public void showDialog(String message,String posButton,String negButton){
			
	    	   // Both buttons share one listener, which tells them apart by its which argument.
	    	   builder.setMessage(message).setPositiveButton(posButton, dialogClickListener)
	    	   .setNegativeButton(negButton, dialogClickListener).show();
	    	  
	    	  }
		
		private void initDialog(){
			
			builder = new AlertDialog.Builder(this.ctx);
			
		}
	       
	       private DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		           @Override
		           public void onClick(DialogInterface dialog, int which) {
		        	   switch (which){
		        	   		case DialogInterface.BUTTON_POSITIVE:
		        	   			// Older devices skip the flip, so the hook runs straight away.
		        	   			if(!isDeviceFastEnough()){
		        	   				onPositiveClick();
		        	   			}else{
		        	   				openAnimation();
		        	   			}
		        	   				break;
		        	   		case DialogInterface.BUTTON_NEGATIVE:
		        	   			onNegativeClick();
		        	   			break;
		           				}
		           			}
		       };
		       
		       private void openAnimation(){
	       	 
		    		 float from=0;
		    		 float to=90;
		    		 // The pivot is the layout's centre in its own coordinates, using integer
		    		 // division, so a width of 301 gives 150; a layout that has not been measured
		    		 // yet gives a pivot of (0,0).
		    		 float centerX=rel.getWidth() / 2,centerY=rel.getHeight() / 2;
		    		 Flip3dAnimation rotation=
		    		 new Flip3dAnimation(from, to, centerX, centerY);
		    		 rotation.setDuration(totalTime/2);
		    		 // Keeps the layout at its 90-degree end state after this half, so it does not
		    		 // snap back before closeAnimation starts.
		    		 rotation.setFillAfter(true);
		    		 rotation.setInterpolator(new AccelerateInterpolator());
		    		 rotation.setAnimationListener(new Animation.AnimationListener(){

		   		  @Override
		   		  public void onAnimationStart(Animation animation) {
		   		  }

		   		  @Override
		   		  public void onAnimationRepeat(Animation animation) {
		   		  }

		   		  @Override
		   		  public void onAnimationEnd(Animation animation) {
		   			  // The hook runs while the layout is turned edge-on, before the return half
		   			  // begins.
		   			  onPositiveClick();
		      		  closeAnimation();
		   		  }
		   		 });
		    		 rel.startAnimation(rotation);
		    	 
		     }
		     private boolean isDeviceFastEnough(){
		    	 int k;
		    	 try {
					// Build.VERSION.SDK is a string; if it cannot be parsed, the exception is
					// swallowed and the method falls through to true, so the flip is used.
					k=Integer.parseInt(Build.VERSION.SDK);
					if(k<12){
								return false;
							}
				} catch (Exception e) {
				}
		    	return true;
		     }
		    		  

		    		 
		     private void closeAnimation(){
		    		 
		    		 float from=90;
		    		 float to=0;
		    		 float centerX=rel.getWidth() / 2,centerY=rel.getHeight() / 2;
		    		 Flip3dAnimation rotation=
		    		 new Flip3dAnimation(from, to, centerX, centerY);
		    		 rotation.setDuration(totalTime/2);
		    		 rotation.setFillAfter(true);
		    		 rotation.setInterpolator(new AccelerateInterpolator());
		    		 rel.startAnimation(rotation);
		    	 
		     	}
}
