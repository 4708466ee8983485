/*
 * Runnable whose run calls the overridable doInBack. Any Exception is printed, then passed to
 * onError.
 */
package garsavo.util;

public class GarsavoTask extends GarsavoObservable implements Runnable {

	public String tag = "GarsavoTask";
	

	@Override
	public void run() {
		try {
			doInBack();
		} catch (Exception e) {
			e.printStackTrace();
			onError();
		}
	}
	
	public void doInBack() throws Exception{
		
	}
	
	public void onError(){
		
	}
	

}
