/*
 * Keeps favorites as "id/type" lines in an app-private file, which the constructor creates if it
 * is absent. Reads turn every line back into a FavoriteObject. Adding appends a line unless the id
 * is already stored. Removing rewrites the whole file from the filtered list, deleting and
 * recreating it first.
 */
package com.dornevan.quaratix.fav;

import android.app.Activity;
import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

public class FavoritesFileManager {

	private String fileName = "favorites";
	/**
	 * Absolute path built once in the constructor; every method opens the file through it.
	 */
	private String fName = "";

	public FavoritesFileManager(Activity act) throws Exception {
		File directory = act.getDir("data", Context.MODE_PRIVATE);

		fName = directory.getAbsolutePath() + "/" + fileName;

		File favoritesFile = new File(fName);
		if (!favoritesFile.exists()) {
			favoritesFile.createNewFile();
		}
	}

	/**
	 * Recreates the file empty afterwards, so getFavorites can still open it without a
	 * missing-file error.
	 */
	public void deleteFile() {
		File favoritesFile = new File(fName);
		if (favoritesFile.isFile())
			favoritesFile.delete();
		File fav = new File(fName);
		try {
			fav.createNewFile();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void addToFile(FavoriteObject fav) throws Exception {
		String data = fav.getId() + "/" + fav.getType() + "\n";
		FileWriter writer = new FileWriter(fName, true);
		if (canAdd(fav))
			writer.append(data);
		writer.close();
	}

	/**
	 * Matches on id alone, so the same id with another type is still refused; with an empty file
	 * the loop finds nothing and adding is allowed.
	 */
	private boolean canAdd(FavoriteObject fav) throws Exception {
		boolean result = true;
		for (FavoriteObject f : getFavorites()) {
			if (f.getId().equals(fav.getId())) {
				result = false;
				break;
			}
		}
		if (getFavorites().size() == 0)
			result = true;
		return result;
	}

	public void removeFromFile(String id) throws Exception {
		List<FavoriteObject> temp = new ArrayList<FavoriteObject>();
		for (FavoriteObject f : getFavorites()) {

			if (!f.getId().equals(id)) {
				temp.add(f);
			}
		}

		writeList(temp);

	}

	/**
	 * deleteFile empties the file, then each entry is appended in list order.
	 */
	private void writeList(List<FavoriteObject> list) throws Exception {
		deleteFile();
		FileWriter writer = new FileWriter(fName, true);

		for (FavoriteObject favoriteObject : list) {
			String data = favoriteObject.getId() + "/"
					+ favoriteObject.getType() + "\n";
			writer.append(data);
		}

		writer.close();
	}

	/**
	 * The first segment is the id and the second the type; a line without "/" throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private FavoriteObject getFromLine(String line) {
		String[] tab = line.split("/");
		return new FavoriteObject(tab[0], tab[1]);
	}

	public List<FavoriteObject> getFavorites() throws Exception {
		List<FavoriteObject> list = new ArrayList<FavoriteObject>();
		BufferedReader read = new BufferedReader(new FileReader(fName));
		String line;

		while (true) {
			line = read.readLine();
			if (line == null)
				break;

			list.add(getFromLine(line));
		}

		read.close();
		return list;

	}

}
