/*
 * Static file helpers for the game's local files: reading and writing UTF-8 lines, recursive
 * deletion, and the marker file that keeps media scanning out. None of them report failure to the
 * caller; I/O errors are printed and the method returns normally.
 */
package com.classic.fish.nzhy;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class FileUtil {

	public static boolean fileIsExists(String path) {
		return new File(path).exists();
	}

	public static List<String> readTextFile(String path) {
		List<String> lines = new ArrayList<String>();
		// A missing file raises FileNotFoundException, which is an IOException, so the result is
		// an empty list. An error partway through returns the lines read so far.
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8))) {
			String line;
			while ((line = reader.readLine()) != null) {
				lines.add(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return lines;
	}

	public static void writeTextFile(String path, List<String> lines) {
		File file = new File(path);
		file.getParentFile().mkdirs();
		try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
			for (String line : lines) {
				// Every line, the last one included, ends in "\n", so ["2"] becomes "2\n". The
				// file is replaced, not appended to.
				writer.write(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void deleteDir(String path) {
		deleteAll(new File(path));
	}

	private static void deleteAll(File file) {
		// listFiles returns null for a plain or missing file, which is where the recursion stops.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteAll(child);
			}
		}
		// Runs after the children because File.delete removes only empty directories. Results are
		// ignored, so a failed delete leaves that entry and its parents in place without notice.
		file.delete();
	}

	public static void deleteFile(String path) {
		new File(path).delete();
	}

	// 空的 .nomedia 文件, 让相册不扫描游戏资源
	public static void writeNoMediaFile(String dir) {
		try {
			// Returns false without error if the file already exists. If dir does not exist, an
			// IOException is printed.
			new File(dir, ".nomedia").createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
