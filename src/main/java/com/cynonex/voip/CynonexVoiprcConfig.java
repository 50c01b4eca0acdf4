/*
 * Writes two fixed rc texts into the app's private files directory and returns their absolute
 * paths, so callers pass a path instead of the text. Both getters go through copyFromPackage. The
 * default file is written only when it does not exist yet. The factory file is rewritten on every
 * call, so edits made to it on disk do not survive the next call.
 */
package com.cynonex.voip;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 将通过代码创建的Voiprc文件内容写入Voiprc中
 */
public class CynonexVoiprcConfig
{

	/** 默认配置文件 **/
	private static String mDefaultConfig = "[sip]\n"
	        + "use_compression=0\n"
	        + "chat_use_call_dialogs=0\n"
	        + "use_info=0\n"
	        + "use_ipv6=0\n"
	        + "keepalive_period=60000\n"
	        + "\n"
	        + "[video]\n"
	        + "size=qcif\n"
	        + "capture=1\n"
	        + "display=1\n"
	        + "\n"
	        + "[sound]\n"
	        + "echocancellation=1\n";
	
	
	/** 出厂配置文件 **/
	private static String mFactoryConfig = "[net]\n"
			+ "mtu=1300\n"
			+ "\n"
			+ "[sip]\n"
			+ "inc_timeout=65\n"
			+ "in_call_timeout=180\n"
			+ "guess_hostname=1\n"
			+ "sip_random_port=1\n" 
			+ "use_staticimage=1\n"
			+ "\n"
			+ "[rtp]\n"
			+ "audio_rtp_port=7200-7500\n"
			+ "video_rtp_port=9200-9500\n"
			+ "audio_jitt_comp=60\n"
			+ "video_jitt_comp=60\n"
			+ "nortp_timeout=30\n" 
			+ "disable_upnp=1\n";
	

	/**
	 * Writes data to target as bytes in the platform default charset. When override is false, an
	 * existing file is left untouched. An IOException is only printed, so the caller gets no error
	 * either way.
	 */
	private static void copyFromPackage(String target, String data,
			boolean override)
	{
		File lFileToWrite = new File(target);
		if (!override && lFileToWrite.exists())
		{
			return;
		}
		// Declared outside the try so the finally block can flush and close it. It stays null if
		// opening the file threw.
		FileOutputStream lOutputStream = null;
		try
		{
			lOutputStream = new FileOutputStream(lFileToWrite);
			lOutputStream.write(data.getBytes());

		} catch (IOException e)
		{
			e.printStackTrace();
		} finally
		{
			if (null != lOutputStream)
			{
				try
				{
					lOutputStream.flush();
					lOutputStream.close();
				} catch (IOException e)
				{
				}

			}

		}
	}

	/**
	 * 获取默认配置文件路径
	 */
	public static String getDefaultConfig(Context context)
	{
		String filePath = context.getFilesDir().getAbsoluteFile() + "/"
				+ "default.rc";
		// With override false, a default.rc already on disk is kept, so it is written only the
		// first time or after it has been deleted.
		copyFromPackage(filePath, mDefaultConfig, false);
		return filePath;
	}
	
	/**
	 * 获取出厂配置文件路径
	 */
	public static String getFactoryConfig(Context context)
    {
        String filePath = context.getFilesDir().getAbsoluteFile() + "/"
                + "factory.rc";
        // With override true, factory.rc is rewritten from mFactoryConfig on every call.
        copyFromPackage(filePath, mFactoryConfig, true);
        return filePath;
    }

}
