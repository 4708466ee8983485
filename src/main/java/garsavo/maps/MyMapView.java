package garsavo.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.PictureDrawable;
import android.util.AttributeSet;
import android.view.Display;
import android.widget.ImageView;

public class MyMapView extends ImageView {
	private PictureDrawable pic;
	private Bitmap bitmap;
	 private Matrix matrix = new Matrix();
	    

	public MyMapView(Context context) {
		super(context);
	}

	public MyMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Call setMap first, because the picture size is read from it. The picture is fitted into w
	 * by h with its aspect ratio kept and then centred. For example, 200x100 in 400x400 scales by
	 * 2 to 400x200 and shifts down 100.
	 */
	public void centerSvgMap(Display display, int w, int h) {
	        Matrix m = getImageMatrix();
	        RectF drawableRect = new RectF(0,0, pic.getPicture().getWidth(),pic.getPicture().getHeight());
	        RectF viewRect = new RectF(0, 0, w, h);
	        m.setRectToRect(drawableRect, viewRect, Matrix.ScaleToFit.CENTER);
	        setImageMatrix(m);
	        matrix.set(m);
	    }
	
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		this.setImageBitmap(bitmap);
	}

	public void setMap(PictureDrawable map) {
		pic = map;
		this.setImageDrawable(pic);
	}
	
	
	/**
	 * Overrides View.getMatrix to return the matrix stored by centerSvgMap or setMatrix.
	 */
	@Override
	public Matrix getMatrix() {
		 return matrix;
	 }
	 
    public void setMatrix(Matrix matrix) {
		 this.matrix = matrix;
	 }
    
	
}
