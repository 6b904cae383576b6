/*
 * Static helpers for device queries and screen wake state: a keep-screen-on toggle applied on the
 * UI thread, total memory in bytes, and a manufacturer and model string.
 */
package com.gallador.cocoskit.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import com.gallador.cocoskit.OutplayActivity;
import com.gallador.ogk.ThreadHelper;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class DeviceUtils {
	public static void allowSleep(final boolean canSleep)
	{
		ThreadHelper.callOnUIThread(new Runnable(){
			@Override
			public void run() {
				final Window window = OutplayActivity.getActivity().getWindow();
				// A canSleep value of true clears FLAG_KEEP_SCREEN_ON and false sets it, so
				// repeated calls with the same value leave the window unchanged.
				if(canSleep)
				{
					window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
				else
				{
					window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
			}

		});
	}
	
	@SuppressLint("NewApi")
	public static int getTotalSystemMemory()
	{
		// Fetch real physical memory for newer versions of android.
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
		{
			ActivityManager am = (ActivityManager)OutplayActivity.getActivity().getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
			am.getMemoryInfo(mi);
			// totalMem is reported in bytes, matching the unit of the fallback branch below.
			return (int)mi.totalMem;
		}
		else
		{
			// Regular expression defines as one or more consecutive whitespace characters.
			final String numSeparator = "\\s+";
			String memInfoPath = "/proc/meminfo";
			long initial_memory = -1;
			try {
				FileReader fileReader = new FileReader(memInfoPath);
				BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);

				// Reads only the first line, e.g. "MemTotal:   2048000 kB", which splits into
				// "MemTotal:", "2048000" and "kB"; token 1 times 1024 gives 2097152000 bytes.
				String[] lineArray = bufferedReader.readLine().split(numSeparator);
				initial_memory = Integer.valueOf(lineArray[1]).intValue() * 1024;

				bufferedReader.close();
			} catch (IOException e) {
			}
			// The value stays -1 when the file cannot be opened or read.
			return (int)initial_memory;
		}
	}
	
	/**
	 * Returns the device id.
	 * 
	 * @return String with the device id
	 */
	public static String getDeviceId()
	{
		// Joins manufacturer and model with a comma, so "Maker" and "X1" give "Maker,X1".
		String deviceID ="";
		deviceID += Build.MANUFACTURER;
		deviceID += ",";
		deviceID += Build.MODEL;
		return deviceID;
	}
}
