/*
 * Serves as a relative layout that stores a width and height it is handed, for a map pin's root
 * view.
 */
package garsavo.maps.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The root of a map pin layout; the map listener tells it the size it measured for it.
 */
public class GarsavoPinRelative extends RelativeLayout {

	private int w;
	private int h;

	public GarsavoPinRelative(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GarsavoPinRelative(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setW(int w) {
		this.w = w;
	}

	public void setH(int h) {
		this.h = h;
	}
}
