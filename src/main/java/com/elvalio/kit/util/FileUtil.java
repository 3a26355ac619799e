package com.elvalio.kit.util;

import com.elvalio.kit.development.DebugLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads and writes whole UTF-8 text files.
 */
public class FileUtil {

	/** the file's text, or null when it does not exist or cannot be read */
	public static String read(File f) {
		if (!f.exists()) {
			return null;
		}
		try {
			InputStream in = new FileInputStream(f);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
				return out.toString("UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			DebugLog.e("FileUtil", "Could not read " + f + ": " + e);
			return null;
		}
	}

	/** @return false when the file could not be written */
	public static boolean write(File f, String text) {
		try {
			OutputStream out = new FileOutputStream(f);
			try {
				out.write(text.getBytes("UTF-8"));
			} finally {
				out.close();
			}
			return true;
		} catch (IOException e) {
			DebugLog.e("FileUtil", "Could not write " + f + ": " + e);
			return false;
		}
	}
}
