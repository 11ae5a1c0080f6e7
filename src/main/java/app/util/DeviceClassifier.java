/*
 * Decides whether the running device should be treated as low-end. isLowEndDevice runs a chain of
 * checks and returns true at the first that hits: a performance tier of 0, screen density, pixel
 * size, a fixed brand-model list, then RAM combined with a 32-bit ARM ABI. The tier comes from
 * getPerformanceTier, which buckets total RAM and the highest CPU frequency read from sysfs,
 * falling back to /proc/cpuinfo, and combines the two buckets. readCpuRange and parseCpuFrequency
 * serve those file reads, and no state is kept between calls.
 */
package app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.cj.App;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

final public class DeviceClassifier {
	/**
	 * Entries take the form Build.BRAND and Build.MODEL joined by a hyphen, as built in
	 * isLowEndDevice, and are matched by substring in either direction rather than by equality.
	 */
	private static final String[] lowEndModels = {
            "RCA-RCT6973W43R", "JOYAR-100011886", "motorola-moto g pure",
            "Xiaomi-M2006C3LG", "LGE-LGL322DL", "TCL-A509DL", "TCL-9032Z",
            "samsung-SM-T290", "LGE-LGL355DL", "motorola-moto e", "samsung-SM-A107F",
            "samsung-SM-A102U", "LGE-LM-K500", "samsung-SM-A115M", "LGE-LM-Q730",
            "motorola-moto g play", "LGE-LM-Q730", "samsung-SM-A025F",
            "samsung-SM-A125F", "samsung-SM-A015M", "samsung-SM-A125U",
            "samsung-SM-A215U","samsung-SM-T510","samsung-SM-A505FN",
            "OnePlus-DE2118","LGE-LM-Q720","samsung-SM-G960U"
    };
	private static final CpuDirFilter cpuDirFilter = new CpuDirFilter();

	// parses the first number found on the current line, -1 if there is none
	private static int parseCpuFrequency(byte[] bytes, int offset) {
		for (; offset < bytes.length; offset++) {
			byte b = bytes[offset];
			if (b == '\n') {
				break;
			}
			if (Character.isDigit(b)) {
				int end;
				for (end = offset + 1; end < bytes.length && Character.isDigit(bytes[end]); end++) {}
				// The digit run stops at the first non-digit, so a line such as "cpu MHz :
				// 1804.000" yields 1804; a run too long for an int throws NumberFormatException,
				// which the caller catches.
				return Integer.parseInt(new String(bytes, 0, offset, end - offset));
			}
		}
		return -1;
	}

	/**
	 * Turns a range like "0-7" into a core count of 8 by taking the number after "0-" plus one; a
	 * missing or empty file, or any other form such as "0" or "0-3,5", gives -1.
	 */
	private static int readCpuRange(String path) {
		FileInputStream stream = null;
		try {
			stream = new FileInputStream(path);
			BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
			String line = reader.readLine();
			reader.close();
			if (line != null && line.matches("0-[\\d]+$")) {
				return Integer.valueOf(line.substring(2)) + 1;
			}
		} catch (IOException e) {
			return -1;
		} finally {
			try {
				if (stream != null) {
					stream.close();
				}
			} catch (IOException ignored) {}
		}
		return -1;
	}

	public static boolean isLowEndDevice(App app) {
		// Any exception in these checks is printed and the method falls through to false, so a
		// failing service lookup counts the device as not low-end.
		try {
			if (getPerformanceTier(app) == 0)
				return true;
			
			DisplayMetrics displaymetrics = null;
			displaymetrics = new DisplayMetrics();
			float density = app.getResources().getDisplayMetrics().densityDpi;
			if(density < 240.0f)
				return true;
			
			WindowManager windowService = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics metrics = new DisplayMetrics();
			windowService.getDefaultDisplay().getMetrics(metrics);
			
			int width = metrics.widthPixels;
			int height = metrics.heightPixels;
			
			if(width < 720 || height < 720)
			{
				return true;
			}
			String brand = Build.BRAND + "-" + Build.MODEL;

			boolean foundInList = false;
			for (String contains : lowEndModels) {
				// For example "samsung-SM-A125F" matches its entry exactly, and a longer
				// brand-model string that contains an entry matches too.
				if (contains.contains(brand) || brand.contains(contains)) {
					foundInList = true;
					break;
				}
			}

			if (foundInList) {
				return true;
			}

			ActivityManager activityManager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
			activityManager.getMemoryInfo(memoryInfo);
			float totalRamInGb = memoryInfo.totalMem / 1024.0f / 1024.0f / 1024.0f;
			// Reached only when every check above passed; at 2 GiB or less the result is true only
			// if the first supported ABI is 32-bit ARM.
			if (totalRamInGb <= 2) {
				String abi = Build.SUPPORTED_ABIS[0];
				boolean is32 = TextUtils.equals("armeabi", abi) || TextUtils.equals("armeabi-v7a", abi);
				return is32;
			}
		} catch (Exception x) {
			x.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns 0 when RAM is at most 3000 MiB or the top CPU frequency is at most 2000 MHz, 1 for
	 * 3001 to 4000 MiB with a faster CPU, and 2 otherwise.
	 */
	private static int getPerformanceTier(App app) {
		final ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(info);
		// totalMem is in bytes, so this is MiB; for example 3.5 GiB gives 3584, which falls in
		// class 2.
		long ram = info.totalMem / 1024 / 1024;
		int ramClass;
		if (ram <= 2000) {
			ramClass = 0;
		} else if (ram <= 3000) {
			ramClass = 1;
		} else if (ram <= 4000) {
			ramClass = 2;
		} else if (ram <= 6000) {
			ramClass = 3;
		} else {
			ramClass = 4;
		}

		int maxFreq = -1;
		try {
			int i = 0;
			while (true) {
				// the number of cores is read again on every pass
				int cpuCount;
				try {
					// possible is tried before present, and counting cpu directories is the last
					// resort; a null listing or a denied read leaves -1, which ends the loop at
					// once.
					cpuCount = readCpuRange("/sys/devices/system/cpu/possible");
					if (cpuCount == -1) {
						cpuCount = readCpuRange("/sys/devices/system/cpu/present");
					}
					if (cpuCount == -1) {
						cpuCount = new File("/sys/devices/system/cpu/").listFiles(cpuDirFilter).length;
					}
				} catch (SecurityException | NullPointerException e) {
					cpuCount = -1;
				}
				if (i >= cpuCount) {
					break;
				}
				final String path = "/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq";
				File file = new File(path);
				if (file.exists() && file.canRead()) {
					// cpuinfo_max_freq holds kHz, such as "2400000", so only the leading digits
					// are parsed and the highest value across cores is kept.
					byte[] buffer = new byte[128];
					FileInputStream stream = new FileInputStream(file);
					try {
						stream.read(buffer);
						int endIndex = 0;
						while (buffer[endIndex] >= '0' && buffer[endIndex] <= '9' && endIndex < buffer.length) {
							endIndex++;
						}
						final String str = new String(buffer, 0, endIndex);
						final Integer freqBound = Integer.parseInt(str);
						if (freqBound > maxFreq) {
							maxFreq = freqBound;
						}
					} catch (NumberFormatException e) {
						// a core without a readable frequency is skipped
					} finally {
						stream.close();
					}
				}
				i++;
			}

			// /proc/cpuinfo is consulted only when no core gave a frequency, and only its first
			// 1024 bytes are searched.
			if (maxFreq == -1) {
				FileInputStream stream = new FileInputStream("/proc/cpuinfo");
				int mhz = -1;
				try {
					byte[] buffer = new byte[1024];
					int len = stream.read(buffer);
					search:
					for (int number = 0; number < len; number++) {
						byte c = buffer[number];
						// A match for "cpu MHz" may begin only at the buffer start or right after
						// a newline; once all seven characters match, the number later on that
						// line is parsed.
						if (c == 10 || number == 0) {
							if (c == 10) {
								number++;
							}

							for (int j = number; j < len; j++) {
								if (buffer[j] != ("cpu MHz").charAt(j - number)) {
									break;
								}
								if (j - number == 6) {
									mhz = parseCpuFrequency(buffer, j);
									break search;
								}
							}
						}
					}
				} catch (IOException | NumberFormatException e) {
					// no frequency found, mhz stays -1
				} finally {
					stream.close();
				}
				// MHz is scaled to kHz to agree with the sysfs values; when nothing was found, -1
				// becomes -1000 and maxFreq stays -1.
				int cpuInfoFreq = mhz * 1000;
				if (cpuInfoFreq > maxFreq) {
					maxFreq = cpuInfoFreq;
				}
			}
		} catch (IOException ignore) {
			// An IOException from opening a core file or /proc/cpuinfo discards any frequency
			// already found.
			maxFreq = -1;
		}
		// With no frequency, -1 / 1000 is 0 in integer division, so the CPU lands in class 0 and
		// the tier is 0; 2400000 kHz gives 2400 MHz, class 2.
		int freqMhz = maxFreq / 1000;
		int freqClass;
		if (freqMhz <= 1600) {
			freqClass = 0;
		} else if (freqMhz <= 2000) {
			freqClass = 1;
		} else if (freqMhz <= 2500) {
			freqClass = 2;
		} else {
			freqClass = 3;
		}

		int perfClass;
		if (ramClass == 1 || ramClass == 0 || freqClass == 0 || freqClass == 1) {
			perfClass = 0;
		} else if (ramClass == 2 && freqClass >= 1) {
			perfClass = 1;
		} else if (ramClass <= 2 || freqClass <= 1) {
			perfClass = -1;
		} else {
			perfClass = 2;
		}
		return perfClass;
	}
}
