/*
 * Holds a recursive delete and whole-file text read and write helpers; failures are printed and
 * swallowed, not thrown, so callers see "" or nothing happens.
 */
package com.quavatra.base.manager.support;

import com.quavatra.base.util.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils2 {

	/**
	 * Deletes a file, or a directory with everything in it.
	 */
	public static void deleteFile(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		// listFiles is null for a plain file, which goes straight to its own delete; children are
		// deleted first because a non-empty directory cannot be deleted.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		file.delete();
	}

	/**
	 * The file's text (UTF-8), or "" when it is missing or unreadable.
	 */
	public static String readTextFile(String path) {
		File file = new File(path);
		if (!file.isFile()) {
			return "";
		}
		try {
			InputStream in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			// All bytes are gathered first and decoded once, so a multi-byte character split
			// across two 4096-byte reads still decodes correctly.
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Writes content (UTF-8) to AppConfig.cacheDir + name + ".txt", replacing it.
	 */
	public static void writeTextFile(String content, String name) {
		try {
			File file = new File(AppConfig.cacheDir + name + ".txt");
			File dir = file.getParentFile();
			// Parent folders are created first, since FileOutputStream fails when the directory is
			// missing.
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			OutputStream out = new FileOutputStream(file);
			out.write(content.getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
