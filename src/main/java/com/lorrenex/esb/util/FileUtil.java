/*
 * Static I/O helpers: null-tolerant close overloads, deletion of a file or of a directory tree by
 * age, and reading one serialized object from a file through a class filter. No method reports a
 * failure. The close and delete methods ignore errors, and readObject returns null.
 */
package com.lorrenex.esb.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;

/**
 * 文件工具
 * 
 */
public class FileUtil {

	/**
	 * 关闭流
	 * 
	 * @param is
	 */
	public static void close(InputStream is) {
		if (is != null) {
			try {
				// Any Throwable from close is discarded, so these overloads can run in finally
				// blocks without replacing an earlier exception.
				is.close();
			} catch (Throwable e) {
			}
		}
	}

	/**
	 * 关闭流
	 * 
	 * @param reader
	 */
	public static void close(Reader reader) {
		if (reader != null) {
			try {
				reader.close();
			} catch (Throwable e) {
			}
		}
	}

	/**
	 * 关闭流
	 * 
	 * @param writer
	 */
	public static void close(BufferedWriter writer) {
		if (writer != null) {
			try {
				writer.close();
			} catch (Throwable e) {
			}
		}
	}

	/**
	 * 关闭流
	 * 
	 * @param writer
	 */
	public static void close(OutputStreamWriter writer) {
		if (writer != null) {
			try {
				writer.close();
			} catch (Throwable e) {
			}
		}
	}

	/**
	 * 关闭流
	 * 
	 * @param os
	 */
	public static void close(OutputStream os) {
		if (os != null) {
			try {
				os.close();
			} catch (Throwable e) {
			}
		}
	}

	/**
	 * 删除文件
	 * 
	 * @param file
	 */
	public static void delete(File file) {
		if (file == null)
			return;
		if (!file.exists())
			return;
		try {
			// The boolean result of delete is ignored, so a file that cannot be removed stays
			// without any sign.
			file.delete();
		} catch (Throwable e) {
		}
	}

	/**
	 * 读取对象
	 * 
	 * @param file
	 *            文件
	 * @return 对象，失败为null
	 */
	public static Object readObject(File file) {
		if (file == null)
			return null;
		if (!file.exists())
			return null;

		InputStream is = null;
		ObjectInputStream ois = null;
		Object result = null;

		try {
			is = new FileInputStream(file);
			ois = new ObjectInputStream(is);
			// 只还原导出数据的类型，其他类型在还原前拒绝
			ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
					"com.lorrenex.esb.pub.SerializedObjects;com.lorrenex.esb.**.po.*;java.lang.*;java.util.*;java.math.*;java.sql.*;!*"));
			// A class rejected by the filter makes readObject throw; the catch below swallows it
			// and result stays null.
			result = ois.readObject();
		} catch (Throwable e) {
		} finally {
			// Closing both streams covers the case where the ObjectInputStream constructor failed,
			// leaving ois null and only is open.
			close(ois);
			close(is);
		}
		return result;
	}

	/**
	 * 删除目录文件
	 * 
	 * @param dir
	 *            目录地址
	 * @param lastModify
	 *            早于该修改时间的文件被删除，小于等于0则全部删除
	 * @param isDelDir
	 *            是否删除目录
	 */
	public static void delDir(String dir, long lastModify, boolean isDelDir) {
		File file = new File(dir);
		if (!file.exists())
			return;
		if (!file.isDirectory())
			return;

		File[] files = file.listFiles();
		if (files == null)
			return;
		for (File f : files) {
			if (f.isDirectory()) {
				// Subdirectories are always passed isDelDir true, but File.delete fails on a
				// non-empty directory, so a subdirectory that still holds newer files is kept.
				delDir(dir + "/" + f.getName(), lastModify, true);
			} else {
				// With lastModify 1000, a file modified at 999 is deleted and one modified at 1000
				// is kept; 0 or less deletes every file.
				if (lastModify <= 0)
					f.delete();
				else if (f.lastModified() < lastModify)
					f.delete();
			}
		}

		if (isDelDir) {
			file.delete();
		}
	}
}
