/*
 * Holds one imported map: the recorded vector drawing, its size, the navigation graph and the
 * lists of gradients, clickable and visible elements that MNMParser fills. drawImage must run
 * first, once width, height and visible are set, because every create method replays the picture
 * it records. Each create method starts a new Picture, replays the base map into it, adds
 * highlights and/or route segments, and wraps the result in a PictureDrawable. With rasterize set,
 * that recording is flattened into one ARGB_8888 bitmap and re-recorded as a single drawBitmap
 * call.
 */
package garsavo.maps.mnm;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;

import java.util.ArrayList;
import java.util.List;

import garsavo.maps.mnm.config.MnmConfig;
import garsavo.maps.svg.navigation.NavigationLine;
import garsavo.maps.svg.navigation.NavigationPoint;
import garsavo.maps.svg.navigation.Points;

public class MNM {
	/**
	 * Empty until drawImage records into it; every create method reads it, so calling one before
	 * drawImage yields an empty image.
	 */
	public Picture picture = new Picture(); // Отрисованные объекты импортированной карты
	
	/**
	 * Only valid between beginRecording and endRecording inside drawImage; after that it must not
	 * be drawn on.
	 */
	private Canvas canvas; // Холст, на котором отрисовываются объекты
	
	/**
	 * Stored as short, so the usable range is 0..32767, and the parser rejects negatives. With
	 * rasterize set, Bitmap.createBitmap throws IllegalArgumentException if either side is 0.
	 */
	public short width  = 0; // Ширина импортированной карты
	public short height = 0; // Высота импортированной карты
	
	public List<NavigationPoint> navPoints = new ArrayList<NavigationPoint>(); // Точки навигационного графа
	public List<NavigationLine> navLines   = new ArrayList<NavigationLine>(); // Линии навигационного графа
	
	public ArrayList<ClickableElement> clickable = new ArrayList<ClickableElement>(); 
	public ArrayList<Gradient> gradients         = new ArrayList<Gradient>();
	public ArrayList<Element> visible            = new ArrayList<Element>();
	
	public MNM(){}
	
	/**
	 * Рисование изображения, хранящегося в классе
	 */
	public void drawImage() {
		// Restarts the recording, so each call replaces the previous content of picture rather
		// than adding to it.
		canvas = picture.beginRecording(width, height);
		
		// Отрисовка всех объектов, хранящихся в списке
		for (int i = 0; i < visible.size(); i++) {
			Element tmp = visible.get(i);
			// Elements are drawn in list order, so an element later in visible paints over earlier
			// ones where they overlap.
			tmp.draw(canvas);
		}
		
		picture.endRecording();
	}
	
	/**
	 * Метод для создания PictureDrawable из хранящегося в классе Picture
	 * @param rasterize - параметр, отвечающий за то, нужно из векторного изображения составить растровое для более быстрого вывода на экран
	 * @return Создаваемое изображение
	 */
	public Drawable createPictureDrawable(boolean rasterize) {
		PictureDrawable pdrawable = null;
		if (!rasterize) {
			pdrawable = new PictureDrawable(picture);
		} else {
			// The bitmap costs 4 bytes per pixel: a 1000×800 map takes 3,200,000 bytes while it
			// lives.
			Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(bmp);
			c.drawPicture(picture, new Rect(0, 0, width, height));
			c = new Canvas(bmp);
			Picture svg_pic = new Picture();
			// The new recording holds only the bitmap, so playback draws one image instead of
			// replaying every vector command.
			c = svg_pic.beginRecording(width, height);
			c.drawBitmap(bmp, 0, 0, null);
			svg_pic.endRecording();
			pdrawable = new PictureDrawable(svg_pic);
		}
		
		return pdrawable;
	}
	
	/**
	 * Создание изображения PictureDrawable со стилем активного элемента. Переданный элемент получит заранее определенный стиль
	 * @param cElement - выделяемый элемент
	 * @param rasterize - параметр, отвечающий за то, нужно из векторного изображения составить растровое для более быстрого вывода на экран
	 * @return Создаваемое изображение
	 */
	public Drawable createPictureDrawableWithSelection(ClickableElement cElement, boolean rasterize) {
		// The base map is replayed first so the highlight lands on top of it; a null element
		// yields a plain copy of the map.
		Canvas c = new Canvas();
		Picture svg_pic = new Picture();
		c = svg_pic.beginRecording(width, height);
		c.drawPicture(picture, new Rect(0, 0, width, height));
		if (cElement != null) {
			Paint p = new Paint();
			p.setAntiAlias(true);
			p.setStyle(Paint.Style.FILL);
			p.setColor(MnmConfig.getInstance().shopBacklight);
			// Drawn twice with the same Paint: the fill in shopBacklight first, then a 0.5-wide
			// outline in shopStrokeLight, so the outline stays visible over the fill.
			cElement.draw(c, p);
			p.setStyle(Paint.Style.STROKE);
			p.setStrokeWidth(0.5f);
			p.setColor(MnmConfig.getInstance().shopStrokeLight);
			cElement.draw(c, p);
		}
		svg_pic.endRecording();
		
		PictureDrawable pdrawable = null;
		if (rasterize) {
			Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas cb = new Canvas(bmp);
			cb.drawPicture(svg_pic, new Rect(0, 0, width, height));
			cb = new Canvas(bmp);
			Picture svg_nopic = new Picture();
			cb = svg_nopic.beginRecording(width, height);
			cb.drawBitmap(bmp, 0, 0, null);
			svg_nopic.endRecording();
			pdrawable = new PictureDrawable(svg_nopic);
		} else {
			pdrawable = new PictureDrawable(svg_pic);
		}
		
		return pdrawable;
	}
	
	/**
	 * Создание изображения PictureDrawable со стилем активных элементов. Переданные элементы получат заранее определенный стиль
	 * @param cElements - список выделяемых элементов
	 * @param rasterize - параметр, отвечающий за то, нужно из векторного изображения составить растровое для более быстрого вывода на экран
	 * @return Создаваемое изображение
	 */
	public Drawable createPictureDrawableWithSelection(List<ClickableElement> cElements, boolean rasterize) {
		Canvas c = new Canvas();
		Picture svg_pic = new Picture();
		c = svg_pic.beginRecording(width, height);
		c.drawPicture(picture, new Rect(0, 0, width, height));
		
		// Null entries are skipped and an empty list gives an unhighlighted copy; each element
		// gets a fresh Paint with the same two-pass fill then outline.
		for (int i = 0; i < cElements.size(); i++) {
			ClickableElement cElement = cElements.get(i);
			if (cElement != null) {
				Paint p = new Paint();
				p.setAntiAlias(true);
				p.setStyle(Paint.Style.FILL);
				p.setColor(MnmConfig.getInstance().shopBacklight); // Стиль выделенного элемента
				cElement.draw(c, p);
				p.setStyle(Paint.Style.STROKE);
				p.setStrokeWidth(0.5f);
				p.setColor(MnmConfig.getInstance().shopStrokeLight);
				cElement.draw(c, p);
			}
		}
		
		svg_pic.endRecording();
		
		PictureDrawable pdrawable = null;
		// Same flattening as in createPictureDrawable, applied to the recording that already
		// contains the highlights.
		if (rasterize) {
			Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			c = new Canvas(bmp);
			c.drawPicture(svg_pic, new Rect(0, 0, width, height));
			c = new Canvas(bmp);
			Picture svg_nopic = new Picture();
			c = svg_nopic.beginRecording(width, height);
			c.drawBitmap(bmp, 0, 0, null);
			svg_nopic.endRecording();
			pdrawable = new PictureDrawable(svg_nopic);
		} else {
			pdrawable = new PictureDrawable(svg_pic);
		}
		
		return pdrawable;
	}
	
	/**
	 * Создание изображения PictureDrawable с впечатанным маршрутом
	 * @param pathPoints - отрезки маршрута
	 * @param rasterize - параметр, отвечающий за то, нужно из векторного изображения составить растровое для более быстрого вывода на экран
	 * @return Создаваемое изображение
	 */
	public PictureDrawable createPictureDrawableWithRoute(Points[] pathPoints, boolean rasterize) {
		Picture svg_pic = new Picture(this.picture);
		// beginRecording starts a fresh recording, so the map content enters it through the draw
		// call on the next line.
		Canvas c = svg_pic.beginRecording(width, height);
		this.picture.draw(c);
		Paint stroke = new Paint();
		stroke.setColor(MnmConfig.getInstance().pathLineColor);
		stroke.setStyle(Paint.Style.STROKE);
		stroke.setStrokeJoin(Paint.Join.ROUND);
		stroke.setStrokeCap(Paint.Cap.ROUND);
		stroke.setAntiAlias(true);
		// Round joins and caps make consecutive segments that share an endpoint meet without a
		// visible notch at the corner.
		stroke.setStrokeWidth(MnmConfig.getInstance().pathLineSize);
		
		// Each Points entry is one independent segment from (x1, y1) to (x2, y2); an empty array
		// gives the map without a route.
		for (int i = 0; i < pathPoints.length; i++) {
			c.drawLine(pathPoints[i].x1, pathPoints[i].y1, pathPoints[i].x2, pathPoints[i].y2, stroke);
		}
		
		svg_pic.endRecording();
		
		PictureDrawable pdrawable = null;
		if (rasterize) {
			Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			c = new Canvas(bmp);
			c.drawPicture(svg_pic, new Rect(0, 0, width, height));
			c = new Canvas(bmp);
			Picture svg_pic_nopedia = new Picture();
			c = svg_pic_nopedia.beginRecording(width, height);
			c.drawBitmap(bmp, 0, 0, null);
			svg_pic_nopedia.endRecording();
			pdrawable = new PictureDrawable(svg_pic_nopedia);
		} else {
			pdrawable = new PictureDrawable(svg_pic);
		}
		
		return pdrawable;
	}
	
	/**
	 * Метод для создания PictureDrawable с подсвеченными выбранными элементами и впечатанным маршрутом
	 * @param pathPoints - Координаты маршрута
	 * @param selectedElements - список выбранных элементов
	 * @param rasterize - параметр, отвечающий за то, нужно из векторного изображения составить растровое для более быстрого вывода на экран
	 * @return Создаваемое изображение
	 */
	public PictureDrawable createPictureDrawableWithRouteAndSelection(Points[] pathPoints, List<ClickableElement> selectedElements, boolean rasterize) {
		// Layers are drawn in order: map, then highlighted elements, then the route, so route
		// lines stay on top of highlighted elements.
		Picture svg_pic = new Picture(this.picture);
		Canvas c = svg_pic.beginRecording(width, height);
		this.picture.draw(c);
		Paint stroke = new Paint();
		stroke.setColor(MnmConfig.getInstance().pathLineColor);
		stroke.setStyle(Paint.Style.STROKE);
		stroke.setStrokeJoin(Paint.Join.ROUND);
		stroke.setStrokeCap(Paint.Cap.ROUND);
		stroke.setAntiAlias(true);
		stroke.setStrokeWidth(MnmConfig.getInstance().pathLineSize);
		
		// Перерисовка выбранных элементов
		for (int i = 0; i < selectedElements.size(); i++) {
			ClickableElement cElement = selectedElements.get(i);
			if (cElement != null) {
				Paint p = new Paint();
				p.setAntiAlias(true);
				p.setStyle(Paint.Style.FILL);
				// Highlight colours here are fixed ARGB values, while the route stroke still takes
				// its colour and width from MnmConfig.
				p.setARGB(255, 216, 83, 83); // Стиль выделенного элемента
				cElement.draw(c, p);
				p.setStyle(Paint.Style.STROKE);
				p.setStrokeWidth(0.5f);
				p.setARGB(255, 51, 51, 51);
				cElement.draw(c, p);
			}
		}
		
		// Отрисовка маршрута
		for (int i = 0; i < pathPoints.length; i++) {
			c.drawLine(pathPoints[i].x1, pathPoints[i].y1, pathPoints[i].x2, pathPoints[i].y2, stroke);
		}
		
		svg_pic.endRecording();
		
		PictureDrawable pdrawable = null;
		// Flattening happens after endRecording so the bitmap contains map, highlights and route
		// together.
		if (rasterize) {
			Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			c = new Canvas(bmp);
			c.drawPicture(svg_pic, new Rect(0, 0, width, height));
			c = new Canvas(bmp);
			Picture svg_pic_nopedia = new Picture();
			c = svg_pic_nopedia.beginRecording(width, height);
			c.drawBitmap(bmp, 0, 0, null);
			svg_pic_nopedia.endRecording();
			pdrawable = new PictureDrawable(svg_pic_nopedia);
		} else {
			pdrawable = new PictureDrawable(svg_pic);
		}
		
		return pdrawable;
	}
}
