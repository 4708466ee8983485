/*
 * Counts finished tasks as observed objects notify it, and reports progress and completion through
 * overridable hooks.
 */
package garsavo.util;

import android.util.Log;

import java.util.Observable;
import java.util.Observer;

public class GarsavoObserver implements Observer {

	public String tag = "GarsavoObserver";
	
	
	private int counter = 0;
	private int tasks = 0;
	
	public synchronized int getCounter() {
		return counter;
	}
	
	public synchronized int getTasksSize() {
		return tasks;
	}
	
	public synchronized int getPercentFinished(){
		// Integer percentage, truncated. For example, counter 1 and tasks 3 gives 100/3 = 33.33,
		// which returns 33.
		float val =  (float) (Math.floor(counter*100)/(tasks));
		return (int)val;
	}
	
	public void setTasks(int tasks){
		this.tasks = tasks;
	}
	
	private synchronized void increment(){
		counter++;
		// With tasks set to 3, the third update calls onComplete, before onUpdate runs for that
		// update.
		if(counter>=tasks) onComplete();		
	}
	
	
	/**
	 * Runs on the thread that called notifyObservers, so the hooks can run off the UI thread.
	 */
	public void update(Observable arg0, Object arg1) {
		Log.i(tag, "Finished " + arg1);
		
		increment();
		onUpdate();
		
	}
	
	public void onStart() {
		
	}
	
	public void onUpdate() {
		
	}
	
	public void onComplete() {
		
	}

}
