/*
 * Reads a binary map file record by record: each record starts with a UTF tag string, and the
 * branch that tag matches decides which fixed sequence of fields follows and which MNM list
 * receives the result. The three public loaders differ only in the mode passed to parseFile: "all"
 * keeps everything, "nav" stops at the first linear gradient record, and "vis" reads navigation
 * records but drops them. The stream, the map being built and the EOF flag are instance state, so
 * one load must finish before another starts on the same instance. A missing file yields an empty
 * MNM instead of null.
 */
package garsavo.maps.mnm;

import android.util.Log;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import garsavo.maps.svg.navigation.NavigationLine;
import garsavo.maps.svg.navigation.NavigationPoint;

public class MNMParser {
	private static final String TAG = "MNMParser";
	
	/**
	 * Ends the loop in parseFile. It is set by EOFException, by any other IOException and by nav
	 * mode at a linear gradient record, and the loaders reset it after closing so the next load on
	 * this instance can run.
	 */
	private boolean EOF                = false;
	
	/**
	 * Replaced by a new MNM on each load and returned to the caller, so results of earlier loads
	 * are not shared.
	 */
	private MNM map                    = null;
	private DataInputStream file = null;
	
	/**
	 * Загрузка полного .mnm файла с SD карты
	 * @param mapName путь к файлу карты
	 * @return загруженная карта
	 */
	public MNM loadMapFromSD(String mapName) {
		// On a missing path the returned map has size 0×0 and empty lists, so drawing it with
		// rasterize set would fail in Bitmap.createBitmap.
		FileInputStream fs = null;
		try {
			fs = new FileInputStream(mapName);
		} catch (FileNotFoundException e1) {
			Log.e(TAG, "Error, " + mapName + " not found");
			e1.printStackTrace();
			return new MNM();
		}
		
		file = new DataInputStream(fs);
		map = new MNM();
		
		// Read errors never reach the caller: parseFile stops on them, and the map keeps whatever
		// records were complete before the failure.
		parseFile("all");
		
		try {
			file.close();
			fs.close();
			EOF = false;
		} catch (IOException e) {
			Log.e(TAG, "Error. Can't close file");
			e.printStackTrace();
		}
		
		return map;
	}
	
	/**
	 * Загрузка только навигационных данных .mnm файла с SD карты
	 * @param mapName путь к файлу карты
	 * @return загруженная карта
	 */
	public MNM loadNavigationMapFromSD(String mapName) {
		FileInputStream fs = null;
		try {
			fs = new FileInputStream(mapName);
		} catch (FileNotFoundException e1) {
			Log.e(TAG, "Error, " + mapName + " not found");
			e1.printStackTrace();
			return new MNM();
		}
		
		file = new DataInputStream(fs);
		map = new MNM();
		
		// Because "nav" stops at the first linear gradient, only records stored before it are
		// collected.
		parseFile("nav");
		
		try {
			file.close();
			fs.close();
			EOF = false;
		} catch (IOException e) {
			Log.e(TAG, "Error. Can't close file");
			e.printStackTrace();
		}
		
		return map;
	}
	
	/**
	 * Загрузка только визуальных данных .mnm файла с SD карты
	 * @param mapName путь к файлу карты
	 * @return загруженная карта
	 */
	public MNM loadVisibleMapFromSD(String mapName) {
		FileInputStream fs = null;
		try {
			fs = new FileInputStream(mapName);
		} catch (FileNotFoundException e1) {
			Log.e(TAG, "Error, " + mapName + " not found");
			e1.printStackTrace();
			return new MNM();
		}
		
		file = new DataInputStream(fs);
		map = new MNM();
		
		// Navigation records are still read in "vis" mode so the stream stays aligned on the next
		// tag.
		parseFile("vis");
		
		try {
			file.close();
			fs.close();
			EOF = false;
		} catch (IOException e) {
			Log.e(TAG, "Error. Can't close file");
			e.printStackTrace();
		}
		
		return map;
	}
	
	/**
	 * Чтение количества элементов из файла
	 * @return неотрицательное количество элементов
	 */
	private short readCount() throws IOException {
		// Negative values are rejected here because they would make the array allocation throw
		// NegativeArraySizeException, which is not an IOException and would escape the catch
		// blocks in parseFile; valid counts are 0..32767.
		short count = file.readShort();
		if (count < 0) {
			throw new IOException("Invalid element count: " + count);
		}
		return count;
	}
	
	/**
	 * Парсинг MNM файла
	 * @param mode all, nav, vis
	 */
	private void parseFile(String mode) {
		// One record per iteration inside one try, so an exception partway through a record leaves
		// that record out of the map.
		while(!EOF) {
			try {
				// Tags are matched with contains in branch order, so order matters: "cpp" is
				// tested before "cp" because any tag containing "cpp" also contains "cp". A tag
				// matching no branch consumes only its own string, and the next iteration reads
				// the following bytes as a new tag.
				String tag = file.readUTF();

				if (tag.contains("size")) { // Размеры изображения
					short width  = file.readShort();
					short height = file.readShort();
					// Checked before assignment, so a bad size leaves map at 0×0 and parsing stops
					// through the IOException handler.
					if (width < 0 || height < 0) {
						throw new IOException("Invalid map size: " + width + "x" + height);
					}
					map.width  = width;
					map.height = height;
				} else if (tag.contains("np")) { // Точки навграфа
					String  id        = file.readUTF();
					float   x         = file.readFloat();
					float   y         = file.readFloat();
					short   arr_count = readCount();
					// Holds the ids of neighbouring points as read; arr_count 0 gives an empty
					// array, not null.
					String[] childrens = new String[arr_count];
					for (int i = 0; i < arr_count; i++) {
						childrens[i] = file.readUTF();
					}
					if (!mode.equals("vis")) {
						map.navPoints.add(new NavigationPoint(id, x, y, childrens, null));
					}
				} else if (tag.contains("nl")) { // Линии навграфа
					String start = file.readUTF();
					String end   = file.readUTF();
					float  len   = file.readFloat();

					// Lines whose two ends are the same point are dropped. The line id is the
					// plain concatenation of both ends, so start "a1" and end "b2" give "a1b2".
					if (!start.equals(end) && !mode.equals("vis")) {
						map.navLines.add(new NavigationLine(start + end, start, end, len));
					}
				} else if (tag.contains("lg")) { // Линейный градиент
					// Parsing ends here without reading the gradient fields, so everything after
					// the first linear gradient is ignored in "nav" mode.
					if (mode.equals("nav")) { // Пропуск до операции EOF, тк градиента у навграфа нет
						EOF = true;
					} else {
						String      id        = file.readUTF();
						float       x1        = file.readFloat();
						float       y1        = file.readFloat();
						float       x2        = file.readFloat();
						float       y2        = file.readFloat();
						short       arr_count = readCount();
						float[]     offset    = new float[arr_count];
						for (int i = 0; i < arr_count; i++) {
							offset[i]  = file.readFloat();
						}
						// Four shorts per stop, stored consecutively: with arr_count 3, three
						// offsets are read and then 12 shorts, stop i taking color[4i] to
						// color[4i+3].
						short[]     color     = new short[arr_count*4];
						for (int i = 0; i < arr_count; i++) {
							color[4*i + 0] = file.readShort();
							color[4*i + 1] = file.readShort();
							color[4*i + 2] = file.readShort();
							color[4*i + 3] = file.readShort();
						}
						
						map.gradients.add(new GradientLinear("linear", id, x1, y1, x2, y2, offset, color));
					}
				} else if (tag.contains("rg")) { // Радиальный градиент
					// Unlike the linear case there is no mode check, so radial gradients reached
					// before any linear one are added in every mode.
					String      id        = file.readUTF();
					float       cx        = file.readFloat();
					float       cy        = file.readFloat();
					float       r         = file.readFloat();
					short       arr_count = readCount();
					float[]     offset    = new float[arr_count];
					for (int i = 0; i < arr_count; i++) {
						offset[i]  = file.readFloat();
					}
					short[]     color     = new short[arr_count*4];
					for (int i = 0; i < arr_count; i++) {
						color[i*4+0] = file.readShort();
						color[i*4+1] = file.readShort();
						color[i*4+2] = file.readShort();
						color[i*4+3] = file.readShort();
					}
					
					map.gradients.add(new GradientRadial("radial", id, cx, cy, r, offset, color));
				} else if (tag.contains("cr")) { // Кликабельный прямоугольник
					String  id       = file.readUTF();
					float[] params   = new float[4];
					params[0] = file.readFloat();
					params[1] = file.readFloat();
					params[2] = file.readFloat();
					params[3] = file.readFloat();
 					float   rx       = file.readFloat();
					float   ry       = file.readFloat();
					// The flag decides whether six matrix floats follow; when false mat stays null
					// and nothing more is read. Every shape record below uses the same layout.
					boolean matrix   = file.readBoolean();
					float[] mat      = null;
					if (matrix) {
						mat = new float[6];
						mat[0] = file.readFloat();
						mat[1] = file.readFloat();
						mat[2] = file.readFloat();
						mat[3] = file.readFloat();
						mat[4] = file.readFloat();
						mat[5] = file.readFloat();
					}
					map.clickable.add(new ClickableRect("rect", id, params, rx, ry, mat));
				} else if (tag.contains("cpp")) { // Кликабельный Path
					String  id       = file.readUTF();
					String  path     = file.readUTF();
					boolean matrix   = file.readBoolean();
					float[] mat      = null;
					if (matrix) {
						mat = new float[6];
						mat[0] = file.readFloat();
						mat[1] = file.readFloat();
						mat[2] = file.readFloat();
						mat[3] = file.readFloat();
						mat[4] = file.readFloat();
						mat[5] = file.readFloat();
					}
					map.clickable.add(new ClickablePath("path", id, path, mat));
				} else if (tag.contains("cp")) { // Кликабельный полигон
					String              id           = file.readUTF();
					// The count is a number of floats, not points: the loop steps by 2 and reads
					// one x, y pair per step, so a count of 6 yields 3 points.
					int                 count_points = file.readInt();
					ArrayList<ClickableElement.Point>    points       = new ArrayList<ClickableElement.Point>();
					for (int i = 0; i < count_points; i += 2) {
						ClickableElement.Point cPoint = new ClickableElement.Point(file.readFloat(), file.readFloat());
						points.add(cPoint);
					}
					
					boolean matrix    = file.readBoolean();
					float[] mat       = null;
					if (matrix) {
						mat = new float[6];
						mat[0] = file.readFloat();
						mat[1] = file.readFloat();
						mat[2] = file.readFloat();
						mat[3] = file.readFloat();
						mat[4] = file.readFloat();
						mat[5] = file.readFloat();
					}
					map.clickable.add(new ClickablePolygon("polygon", id, points, mat));
				} else if (tag.contains("rc")){ // Видимый прямоугольник, поддержка градиентов
					float   x    = file.readFloat();
					float   y    = file.readFloat();
					float   w    = file.readFloat();
					float   h    = file.readFloat();
					float   rx   = file.readFloat();
					float   ry   = file.readFloat();
					boolean use_mat = file.readBoolean();
					float[] mat     = null;
					if (use_mat) {
						mat = new float[6];
						mat[0] = file.readFloat();
						mat[1] = file.readFloat();
						mat[2] = file.readFloat();
						mat[3] = file.readFloat();
						mat[4] = file.readFloat();
						mat[5] = file.readFloat();
					}
					String fill      = file.readUTF();
					short[] fillRGBA  = new short[4];
					// Only the literal "null" means four explicit RGBA shorts follow; any other
					// value reads no colour bytes, fills fillRGBA with fixed values and passes the
					// fill string together with map.gradients to the element.
					if (fill.equals("null")) {
						fillRGBA[0] = file.readShort();
						fillRGBA[1] = file.readShort();
						fillRGBA[2] = file.readShort();
						fillRGBA[3] = file.readShort();
					} else {
						fillRGBA[0] = 255;
						fillRGBA[1] = 0;
						fillRGBA[2] = 255;
						fillRGBA[3] = 255;
					}
					
					float stroke_width = file.readFloat();
					short[] strokeRGBA  = null;
					String line_caps   = null;
					String line_joins  = null;
					// Stroke colour, cap and join are present only for a positive width; at zero
					// or below they stay null and no bytes are read for them.
					if (stroke_width > 0) {
						strokeRGBA = new short[4];
						strokeRGBA[0] = file.readShort();
						strokeRGBA[1] = file.readShort();
						strokeRGBA[2] = file.readShort();
						strokeRGBA[3] = file.readShort();
						line_caps  = file.readUTF();
						line_joins  = file.readUTF();
					}
					map.visible.add(new ElementRect(x, y, w, h, rx, ry, mat, fill, fillRGBA, strokeRGBA, stroke_width, line_caps, line_joins, map.gradients));
				} else if (tag.contains("ln")) { // Видимая линия
					float   x1          = file.readFloat();
					float   y1          = file.readFloat();
					float   x2          = file.readFloat();
					float   y2          = file.readFloat();
					boolean use_mat     = file.readBoolean();
					float[] mat         = null;
					if (use_mat) {
						mat = new float[6];
						mat[0] = file.readFloat();
						mat[1] = file.readFloat();
						mat[2] = file.readFloat();
						mat[3] = file.readFloat();
						mat[4] = file.readFloat();
						mat[5] = file.readFloat();
					}
					// Unlike filled shapes, a line always carries stroke colour, cap and join,
					// whatever the width.
					float stroke_width = file.readFloat();
					short[] stroke  = new short[4];
					stroke[0] = file.readShort();
					stroke[1] = file.readShort();
					stroke[2] = file.readShort();
					stroke[3] = file.readShort();
					String line_caps  = file.readUTF();
					String line_joins  = file.readUTF();
					
					map.visible.add(new ElementLine(x1, y1, x2, y2, mat, stroke, stroke_width, line_caps, line_joins));
				} else if (tag.contains("pl")) { // Ломаная линия
					// Same float-count encoding as the clickable polygon: the count is halved into
					// x, y pairs.
					int                 count_points = file.readInt();
					ArrayList<ClickableElement.Point>    points       = new ArrayList<ClickableElement.Point>();
					for (int i = 0; i < count_points; i += 2) {
						ClickableElement.Point cPoint = new ClickableElement.Point(file.readFloat(), file.readFloat());
						points.add(cPoint);
					}
					
					boolean use_matrix = file.readBoolean();
					float[] mat        = null;
					if (use_matrix) {
						mat = new float[6];
						mat[0] = file.readFloat();
						mat[1] = file.readFloat();
						mat[2] = file.readFloat();
						mat[3] = file.readFloat();
						mat[4] = file.readFloat();
						mat[5] = file.readFloat();
					}
					float stroke_width = file.readFloat();
					short[] stroke  = new short[4];
					stroke[0] = file.readShort();
					stroke[1] = file.readShort();
					stroke[2] = file.readShort();
					stroke[3] = file.readShort();
					String line_caps  = file.readUTF();
					String line_joins  = file.readUTF();
					
					// A polyline has no fill field; its stroke fields are always present, as in
					// the line record.
					map.visible.add(new ElementPolyline(points, mat, stroke, stroke_width, line_caps, line_joins));
				} else if (tag.contains("po")) { // Полигон, поддержка градиентов
					int                 count_points = file.readInt();
					ArrayList<ClickableElement.Point>    points      = new ArrayList<ClickableElement.Point>();
					for (int i = 0; i < count_points; i += 2) {
						ClickableElement.Point cPoint = new ClickableElement.Point(file.readFloat(), file.readFloat());
						points.add(cPoint);
					}
					
					boolean use_matrix  = file.readBoolean();
					float[] mat         = null;
					if (use_matrix) {
						mat = new float[6];
						mat[0] = file.readFloat();
						mat[1] = file.readFloat();
						mat[2] = file.readFloat();
						mat[3] = file.readFloat();
						mat[4] = file.readFloat();
						mat[5] = file.readFloat();
					}
					String fill        = file.readUTF();
					short[] fillRGBA    = new short[4];
					if (fill.equals("null")) {
						fillRGBA[0] = file.readShort();
						fillRGBA[1] = file.readShort();
						fillRGBA[2] = file.readShort();
						fillRGBA[3] = file.readShort();
					} else {
						fillRGBA[0] = 255;
						fillRGBA[1] = 0;
						fillRGBA[2] = 255;
						fillRGBA[3] = 255;
					}
					float stroke_width = file.readFloat();
					short[] strokeRGBA  = null;
					String line_caps   = null;
					String line_joins  = null;
					if (stroke_width > 0) {
						strokeRGBA  = new short[4];
						strokeRGBA[0] = file.readShort();
						strokeRGBA[1] = file.readShort();
						strokeRGBA[2] = file.readShort();
						strokeRGBA[3] = file.readShort();
						line_caps   = file.readUTF();
						line_joins  = file.readUTF();
					}
					
					map.visible.add(new ElementPolygon(points, mat, fill, fillRGBA, strokeRGBA, stroke_width, line_caps, line_joins, map.gradients));
				} else if (tag.contains("pa")) { // Path, поддержка градиентов
					// The path data is kept as one UTF string, so a single path is limited by
					// readUTF's encoded length of 65535 bytes.
					String  d          = file.readUTF();
					boolean use_matrix = file.readBoolean();
					float[] mat        = null;
					if (use_matrix) {
						mat = new float[6];
						mat[0] = file.readFloat();
						mat[1] = file.readFloat();
						mat[2] = file.readFloat();
						mat[3] = file.readFloat();
						mat[4] = file.readFloat();
						mat[5] = file.readFloat();
					}
					String fill        = file.readUTF();
					short[] fillRGBA = new short[4];
					if (fill.equals("null")) {
						fillRGBA[0] = file.readShort();
						fillRGBA[1] = file.readShort();
						fillRGBA[2] = file.readShort();
						fillRGBA[3] = file.readShort();
					} else {
						fillRGBA[0] = 255;
						fillRGBA[1] = 0;
						fillRGBA[2] = 255;
						fillRGBA[3] = 255;
					}
					float stroke_width = file.readFloat();
					short[] strokeRGBA = null;
					String line_caps   = null;
					String line_joins  = null;
					if (stroke_width > 0) {
						strokeRGBA  = new short[4];
						strokeRGBA[0] = file.readShort();
						strokeRGBA[1] = file.readShort();
						strokeRGBA[2] = file.readShort();
						strokeRGBA[3] = file.readShort();
						line_caps   = file.readUTF();
						line_joins  = file.readUTF();
					}
					
					map.visible.add(new ElementPath(d, mat, fill, fillRGBA, strokeRGBA, stroke_width, line_caps, line_joins, map.gradients));
				} else if (tag.contains("ci")) { // Круг, поддержка градиентов
					// Circle records follow the rectangle layout after centre and radius: optional
					// matrix, fill with the same "null" rule, then stroke gated by width.
					float   cx         = file.readFloat();
					float   cy         = file.readFloat();
					float   r          = file.readFloat();
					boolean use_matrix = file.readBoolean();
					float[] mat        = null;
					if (use_matrix) {
						mat = new float[6];
						mat[0] = file.readFloat();
						mat[1] = file.readFloat();
						mat[2] = file.readFloat();
						mat[3] = file.readFloat();
						mat[4] = file.readFloat();
						mat[5] = file.readFloat();
					}
					String fill = file.readUTF();
					short[] fillRGBA = new short[4];
					if (fill.equals("null")) {
						fillRGBA[0] = file.readShort();
						fillRGBA[1] = file.readShort();
						fillRGBA[2] = file.readShort();
						fillRGBA[3] = file.readShort();
					} else {
						fillRGBA[0] = 255;
						fillRGBA[1] = 0;
						fillRGBA[2] = 255;
						fillRGBA[3] = 255;
					}
					float stroke_width = file.readFloat();
					short[] strokeRGBA = null;
					String line_caps   = null;
					String line_joins  = null;
					if (stroke_width > 0) {
						strokeRGBA  = new short[4];
						strokeRGBA[0] = file.readShort();
						strokeRGBA[1] = file.readShort();
						strokeRGBA[2] = file.readShort();
						strokeRGBA[3] = file.readShort();
						line_caps   = file.readUTF();
						line_joins  = file.readUTF();
					}
					
					map.visible.add(new ElementCircle(cx, cy, r, mat, fill, fillRGBA, strokeRGBA, stroke_width, line_caps, line_joins, map.gradients));
				} else if (tag.contains("tx")) { // Текст
					String  text       = file.readUTF();
					float   x          = file.readFloat();
					float   y          = file.readFloat();
					boolean use_matrix = file.readBoolean();
					float[] mat        = null;
					if (use_matrix) {
						mat = new float[6];
						mat[0] = file.readFloat();
						mat[1] = file.readFloat();
						mat[2] = file.readFloat();
						mat[3] = file.readFloat();
						mat[4] = file.readFloat();
						mat[5] = file.readFloat();
					}
					// Text fill is always four explicit shorts; there is no fill string and no
					// gradient lookup for text.
					short[] fillRGBA = new short[4];
					fillRGBA[0] = file.readShort();
					fillRGBA[1] = file.readShort();
					fillRGBA[2] = file.readShort();
					fillRGBA[3] = file.readShort();
					float   size       = file.readFloat();
					String  weight     = file.readUTF();
					
					map.visible.add(new ElementText(text, x, y, mat, fillRGBA, size, weight));
				}
			} catch (EOFException e) {
				// Reaching end of stream between records is the normal way parsing ends; a file
				// cut off inside a record ends the same way, without that record.
				EOF = true;
			} catch (IOException e) {
				// The rest of the file can't be read in step, so the map keeps what came before.
				Log.e(TAG, "Error while reading .mnm file");
				e.printStackTrace();
				EOF = true;
			}
		}
	}
}
