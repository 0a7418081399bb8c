/*
 * Holds one shared zero-length JSONObject array that both getters return, so callers get an empty
 * array and never null. Also reads a whole file as UTF-8 text.
 */
package com.esri.arcgis.discovery.util;

import com.esri.arcgis.discovery.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class FileUtil {

	private static final JSONObject[] objects = new JSONObject[0];

	public static JSONObject[] getObjects() {
		return objects;
	}

	public static JSONObject[] getJsonObjects() {
		return objects;
	}

	public static String readFileAsString(String filePath) throws IOException {
		return new String(Files.readAllBytes(Paths.get(filePath)), StandardCharsets.UTF_8);
	}
}
