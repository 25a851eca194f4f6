package com.lordavia.thermometerhygrometer.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

/**
 * open or save the cache file
 */
public class CacheFileUtils
{
	/**
	 * File format: the first line is the expiry time in epoch milliseconds, and the rest is
	 * content. Returns null when the file is missing, expired, or the first line cannot be parsed.
	 */
	public static String readCache(Context context, String cacheFileName)
	{
		String result = null;
		File cacheDir = context.getCacheDir();
		File file = new File(cacheDir, cacheFileName);
		if (file.exists())
		{
			BufferedReader br = null;
			try
			{
				br = new BufferedReader(new FileReader(file));
				// An empty file yields null here, and parseLong then throws. The catch below
				// leaves the result null.
				String readyTime = br.readLine();
				long ready = Long.parseLong(readyTime);
				// The cache is valid only while now is strictly before the stored expiry.
				if (System.currentTimeMillis() < ready)
				{
					StringBuffer sb = new StringBuffer();
					String line = br.readLine();
					while (line != null)
					{
						// Lines are joined without separators, so "a\nb" comes back as "ab".
						sb.append(line);
						line = br.readLine();
					}
					result = sb.toString();
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			} finally
			{
				try
				{
					if (br != null)
					{
						br.close();
					}
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 *  write the cache file
	 * @param context Context
	 * @param content writing content
	 * @param cacheFileName  写缓存文件名称
	 * @return true if the cache file was written
	 */
	public static boolean writeCache(Context context, String content, String cacheFileName)
	{
		boolean result = true;
		File cacheDir = context.getCacheDir();
		File cache = new File(cacheDir, cacheFileName);

		FileWriter fw = null;
		try
		{
			// Overwrites any existing file of the same name.
			fw = new FileWriter(cache);
			// Expiry is 30 minutes ahead: 1000*60*30 = 1,800,000 ms, added to a long.
			fw.write((System.currentTimeMillis() + 1000 * 60 * 30) + "\n");
			fw.write(content);
			fw.flush();
		} catch (IOException e)
		{
			result = false;
			e.printStackTrace();
		} finally
		{
			try
			{
				if (fw != null)
				{
					fw.close();
				}
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 *  read the whole stream into a string
	 * @param inputStream the stream to read
	 * @return the content, or null if reading failed
	 */
	public static String readStream(InputStream inputStream)
	{
		byte[] b = new byte[1024];
		int n;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try
		{
			while ((n = inputStream.read(b)) != -1)
			{
				baos.write(b, 0, n);
			}
			// Decodes with the default charset. The stream is not closed here; the caller owns it.
			return new String(baos.toByteArray());
		} catch (IOException e)
		{
			e.printStackTrace();
			return null;
		}
		
	}
	

}
