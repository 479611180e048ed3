/*
 * Reads CPU details from Linux proc and sysfs sources and keeps them in static caches. getSnapshot
 * combines the Hardware and Processor entries of /proc/cpuinfo with the core count and maximum
 * frequency into an immutable CpuSnapshot; each part is fetched by its own static method that
 * returns the cached value when present.
 */
package com.galnovex.mipm.sdk.monitor;

import android.content.Context;

import com.galnovex.mipm.sdk.util.FileUtils;
import com.galnovex.mipm.sdk.util.HashUtils;
import com.galnovex.mipm.sdk.util.TextFileReader;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.regex.Pattern;

public class CpuInfo {
	/**
	 * Filled by Properties.load, which splits each line at the first ':' or whitespace; keys are
	 * case sensitive and a repeated key keeps its last value.
	 */
	private static Properties properties = new Properties();
	private static Integer cachedCoreCount = null;
	private static Integer cachedMaxFrequency = null;

	public static final CpuSnapshot getSnapshot(Context context) {
		Properties info = getCpuInfoProperties();
		String modelInfo = info.getProperty("Hardware", null);
		String procInfo = info.getProperty("Processor", null);
		int coreCount = getCoreCount();
		int freq = getMaxFrequency();
		return new CpuSnapshot(procInfo, modelInfo, coreCount, freq);
	}

	public static Properties getCpuInfoProperties() {
		// The file is reread only while the cache is empty, so a failed or empty read is tried
		// again on the next call.
		if (properties.isEmpty()) {
			try {
				TextFileReader reader = new TextFileReader("/proc/cpuinfo");
				properties.load(reader);
				FileUtils.closeQuietly(reader);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return properties;
	}

	public static int getCoreCount() {
		if (cachedCoreCount != null) {
			return cachedCoreCount.intValue();
		} else {
			try {
				File dir = new File("/sys/devices/system/cpu/");
				class CpuDirFilter implements FileFilter {

					@Override
					public boolean accept(File pathname) {
						// Matches names like cpu0 or cpu12 and bare cpu, but not cpufreq or
						// cpuidle.
						if (Pattern.matches("^cpu[0-9]*$", pathname.getName())) {
							return true;
						}
						return false;
					}
				}

				File[] files = dir.listFiles(new CpuDirFilter());
				// listFiles returns null when the directory cannot be listed; the resulting
				// NullPointerException lands in the catch and the count falls back to 1.
				cachedCoreCount = new Integer(files.length);
			} catch (Exception e) {
				e.printStackTrace();
				cachedCoreCount = new Integer(1);
			}

			return cachedCoreCount.intValue();
		}
	}

	public static int getMaxFrequency() {
		if (cachedMaxFrequency != null) {
			return cachedMaxFrequency.intValue();
		} else {
			String data = "0";

			try {
				String freqPath = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";
				String[] cmd = new String[] { "/system/bin/cat", freqPath };
				ProcessBuilder bulder = new ProcessBuilder(cmd);
				Process process = bulder.start();
				InputStream in = process.getInputStream();
				// Cleared once the process has started so only the command's output is parsed.
				data = "";
				byte[] data_byte = new byte[24];

				int read;
				// Output is read in 24-byte chunks, each decoded and appended in turn.
				while ((read = in.read(data_byte)) != -1) {
					data += new String(data_byte, 0, read);
				}

				FileUtils.closeQuietly(in);

			} catch (IOException e) {
				e.printStackTrace();
				data = "0";
			}

			data = data.trim();
			// A cached 0 is never retried; for output "1804800\n" the trimmed text gives 1804800.
			cachedMaxFrequency = data.length() > 0 ? new Integer(HashUtils.parseIntOrZero(data)) : new Integer(0);
			return cachedMaxFrequency.intValue();
		}
	}

	public static class CpuSnapshot {
		public final String processor;
		public final String model;
		public final int cores;
		public final int maxFrequency;

		private CpuSnapshot(String cpuinfo, String model, int cores, int mhz) {
			this.processor = cpuinfo;
			this.model = model;
			this.cores = cores;
			this.maxFrequency = mhz;
		}

		@Override
		public String toString() {
			return "model=" + this.model + "\n" + "cores=" + this.cores + "\n" + "maxfrequency=" + this.maxFrequency + "\n" + "processor=" + this.processor;
		}
	}
}
