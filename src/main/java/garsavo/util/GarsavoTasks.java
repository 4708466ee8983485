/*
 * Collects tasks, registers one shared observer on each, and starts them all at once on separate
 * threads.
 */
package garsavo.util;

import java.util.ArrayList;
import java.util.List;

public class GarsavoTasks {

	private List<GarsavoTask> list = new ArrayList<GarsavoTask>();
	private GarsavoObserver observer;
	
	public GarsavoTasks(GarsavoObserver observer){
		this.observer = observer;
	}
	
	public void addToList(GarsavoTask task){
		this.list.add(task);
		task.addObserver(observer);
		
	}
	
	public int getListSize(){
		return this.list.size();
	}
	
	
	public void runAllTasks(){
		
		// The count is set first, so the observer's completion check compares against this list's
		// size.
		observer.setTasks(list.size());
		
		observer.onStart();
		
		if(list.size()==0) {
			// An empty list gets no updates, so completion is signalled directly.
			observer.onComplete();
		} else {
			for(GarsavoTask t: list){
				// Threads are started without waiting, so this method returns immediately.
				new Thread(t).start();
			}
		}
		
	}

}
