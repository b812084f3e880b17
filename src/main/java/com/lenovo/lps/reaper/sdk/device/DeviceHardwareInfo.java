package com.lenovo.lps.reaper.sdk.device;

import android.os.Environment;
import android.os.StatFs;

import com.lenovo.lps.reaper.sdk.util.ArrayUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * Hardware facts for the initial event, read once from /proc and /sys: CPU model, cores and
 * frequencies (kHz), memory ("MemTotal" of /proc/meminfo) and the size of the data partition in
 * bytes. What the kernel does not show is empty.
 */
public final class DeviceHardwareInfo {

    private final String cpuModel;
    private final String cpuMaxFrequency;
    private final String cpuMinFrequency;
    private final String totalMemory;

    public DeviceHardwareInfo() {
        cpuModel = findValue("/proc/cpuinfo", new String[] { "Hardware", "model name", "Processor" });
        cpuMaxFrequency = firstLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
        cpuMinFrequency = firstLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq");
        totalMemory = findValue("/proc/meminfo", new String[] { "MemTotal" });
    }

    static String firstLine(String path) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(path));
            String line = reader.readLine();
            return line == null ? "" : line.trim();
        } catch (Exception e) {
            return "";
        } finally {
            ArrayUtils.closeQuietly(reader);
        }
    }

    /**
     * The value after the colon of the first line that starts with one of the names.
     */
    private static String findValue(String path, String[] names) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(path));
            String line;
            while ((line = reader.readLine()) != null) {
                int colon = line.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                String name = line.substring(0, colon).trim();
                for (String wanted : names) {
                    if (wanted.equals(name)) {
                        return line.substring(colon + 1).trim();
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            ArrayUtils.closeQuietly(reader);
        }
        return "";
    }

    public String getCpuModel() {
        return cpuModel;
    }

    public int getCpuCores() {
        return Runtime.getRuntime().availableProcessors();
    }

    public String getCpuMaxFrequency() {
        return cpuMaxFrequency;
    }

    public String getCpuMinFrequency() {
        return cpuMinFrequency;
    }

    public String getTotalMemory() {
        return totalMemory;
    }

    public long getRomTotal() {
        try {
            File data = Environment.getDataDirectory();
            StatFs stat = new StatFs(data.getPath());
            return stat.getTotalBytes();
        } catch (Exception e) {
            return 0;
        }
    }
}
