/*
 * Keeps drawing settings in one lazily created shared instance: shop highlight and stroke colors,
 * path line color and width. Callers change its public fields directly.
 */
package garsavo.maps.mnm.config;

import android.graphics.Color;

public class MnmConfig {
	
	private static MnmConfig instance = null;
	
	
	public int shopBacklight = Color.BLUE;
	public int shopStrokeLight = Color.BLUE;
	public int pathLineColor = Color.BLUE;
	public int pathLineSize = 2;
	
	private MnmConfig(){
		
	}
	
	public static MnmConfig getInstance() {
		
		if(instance==null) {
			instance = new MnmConfig();
		}
		return instance;
		
	}
	
}
