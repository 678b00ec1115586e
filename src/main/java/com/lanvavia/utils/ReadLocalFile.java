/*
 * Loads a raw resource by id and returns its whole text as one string, read line by line through a
 * buffered reader.
 */
package com.lanvavia.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 *
 * 读取raw资源文件的文本内容（各行直接拼接）
 *
 */
public class ReadLocalFile {

	public static String readFile(Context context,int res) {

		InputStream in = context.getResources().openRawResource(res);
		StringBuffer sb = new StringBuffer();
		InputStreamReader isr = new InputStreamReader(in);
		try {
			BufferedReader br = new BufferedReader(isr);
			// 逐行读取数据
			String line;
			// readLine strips line terminators, so text "a\nb" returns as "ab"; an empty resource
			// yields "".
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		String position = sb.toString();
		return position;
	}
}
