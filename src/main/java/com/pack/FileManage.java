/*
 * Copies and deletes files, returning success flags instead of throwing. copyFile streams in 8 KB
 * chunks, and its finally block closes both streams through close, which logs close errors and
 * ignores them.
 */
package com.pack;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件操作
 */
public class FileManage {

	/** 复制文件，目标已存在时覆盖；成功返回 true */
	public boolean copyFile(String src, String dst) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(src);
			out = new FileOutputStream(dst);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.flush();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			close(in);
			close(out);
		}
	}

	/** 删除文件；不存在或已删除返回 true */
	public boolean deleteFile(File file) {
		// Short-circuits, so a null or missing file counts as already deleted.
		return file == null || !file.exists() || file.delete();
	}

	private static void close(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
