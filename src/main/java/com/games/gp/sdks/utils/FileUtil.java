/*
 * Reads and writes a JSONArray as UTF-8 text in a file.
 */
package com.games.gp.sdks.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;

public class FileUtil {

    /** Returns null when the file does not exist. */
    public static JSONArray readJSONArray(File file) throws Exception {
        if (!file.exists()) {
            return null;
        }
        // A file that exists but does not hold a valid JSON array makes the constructor throw to
        // the caller, unlike a missing file.
        return new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    public static void writeJSONArray(String path, JSONArray array) throws Exception {
        // FileOutputStream truncates an existing file, so the array replaces the old contents; an
        // empty array leaves a file of two bytes, [].
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(array.toString().getBytes(StandardCharsets.UTF_8));
        }
    }
}
