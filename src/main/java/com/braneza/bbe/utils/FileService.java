/*
 * Stores strings as files named by prepending "files" to a key, either in the app's private
 * storage or at the root of external storage. save and read work on the same private file. No
 * method here reads back what saveToSDCard writes.
 */
package com.braneza.bbe.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * IO操作文件
 */
public class FileService {
	/**
	 * Supplies openFileOutput and openFileInput, so it must be a live Context.
	 */
	private Context context;

	public FileService(Context context) {
		this.context = context;
	}

	/**
	 * 保存文件
	 * */
	public void save(String key, String recodesstr) throws IOException {
		// 默认是只能被本应用访问  MODE_PRIVATE
		Log.i("colleague", "执行files" + key);
		// MODE_PRIVATE replaces any existing file, so each save overwrites the earlier content for
		// that key; key "a" becomes file "filesa".
		FileOutputStream fileOutputStream = context.openFileOutput("files"
				+ key, Context.MODE_PRIVATE);
		// getBytes uses the platform default charset, and read decodes with that same default.
		fileOutputStream.write(recodesstr.getBytes());
		fileOutputStream.close();
	}

	/**
	 * 保存到SD卡
	 * */
	public void saveToSDCard(String key, String recodesstr) throws IOException {
		// The FileOutputStream constructor throws if external storage is not mounted and writable.
		File file = new File(Environment.getExternalStorageDirectory(), "files"
				+ key);
		FileOutputStream fileOutputStream = new FileOutputStream(file);
		fileOutputStream.write(recodesstr.getBytes());
		fileOutputStream.close();

	}

	/**
	 * 读取存储的文件
	 * */
	public String read(String key) throws IOException {
		// Throws FileNotFoundException when nothing was saved under this key.
		FileInputStream fileInputStream = context.openFileInput("files" + key);
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		byte data[] = new byte[1024];
		int len;
		try {
			// A 2500-byte file takes reads of 1024, 1024 and 452 bytes before read returns -1.
			while ((len = fileInputStream.read(data)) != -1) {
				byteArrayOutputStream.write(data, 0, len);

			}
		} finally {
			// Closes the input even when a read throws.
			fileInputStream.close();
		}
		byte[] result = byteArrayOutputStream.toByteArray();
		return new String(result);
	}

}
