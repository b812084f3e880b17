/*
 * Checks whether a root shell really runs commands for this package by writing a shell script,
 * running it through a subclass and inspecting the file it produces. testRoot creates the script
 * if missing, runs it with execScript, reads the reply with readResponse, then calls
 * checkRootWorks, which needs root ownership or a passing isTestFileBad check, plus the expected
 * marker line. The verdict is passed to onRootStatus and then returned.
 */
package galdevio;

import android.os.Build;
import android.os.FileUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

abstract class RootTester {
    private final static boolean debug = NacFiles.isInstalled();
    private final File scriptDir;
    private final File testDir;
    private final File testFile;
    private final String packageName;

    public RootTester(String packageName, File scriptDir, File testDir) {
        this.packageName = packageName;
        this.scriptDir = scriptDir;
        this.testDir = testDir;
        this.testFile = new File(this.testDir, "testr");
    }

    /**
     * Receives testRoot's verdict, also when writing or running the script threw an IOException.
     */
    protected abstract void onRootStatus(boolean ok);

    /**
     * A true return makes testRoot read a response and delete the script.
     */
    protected abstract boolean execScript(String script);

    protected abstract RootResponse readResponse();

    /**
     * A file whose directory is writable is never bad; otherwise it is bad when it is
     * unreadable or a directory.
     */
    private boolean isTestFileBad() {
        return !testDir.canWrite() && (!testFile.canRead() || testFile.isDirectory());
    }

    // The test file counts as written by root when its uid and gid are both 0.
    private boolean determineRootStatus() {
        boolean result = false;
        Throwable underlying = null;

        try {
            Reflect libcore = new Reflect("libcore.io.Libcore");
            // When Libcore has no os field nothing is thrown, so control falls through to the
            // older FileUtils path or to false.
            if (libcore.hasField("os")) {
                final Reflect os = new Reflect("libcore.io.Os", libcore.getField("os"));
                Object stat = os.invoke("stat", new Class[]{String.class}, testFile.getAbsolutePath());
                Reflect st = new Reflect("libcore.io.StructStat", stat);
                int uid = st.getInt("st_uid");
                int gid = st.getInt("st_gid");

                // Returns directly, so a successful stat skips both the fallback and the warning
                // below.
                return uid == 0 && gid == 0;
            }
        } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException | InvocationTargetException e) {
            underlying = e;
        }

        if (underlying != null) {
            Log.e("galdevio-nac", "Determine test root file status", underlying);
        }

        // The FileUtils.getFileStatus fallback is tried only on API levels below JELLY_BEAN_MR1;
        // newer versions end with the warning and false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Reflect fileStatus = new Reflect("android.os.FileUtils$FileStatus");

            try {
                Object stat = fileStatus.newInstance();
                if (stat != null) {
                    Reflect file = new Reflect(FileUtils.class);
                    file.invoke("getFileStatus", new Class[]{
                            String.class, fileStatus.getTargetClass()
                    }, testFile.getAbsolutePath(), stat);

                    int uid = fileStatus.getInt("uid");
                    int gid = fileStatus.getInt("gid");

                    return uid == 0 && gid == 0;
                }
            } catch (InstantiationException | InvocationTargetException | NoSuchFieldException | NoSuchMethodException | ClassNotFoundException | IllegalAccessException e) {
                underlying = e;
            }
        }

        if (underlying != null) {
            Log.e("galdevio-nac", "Determine test root file status", underlying);
        }

        Log.w("galdevio-nac", "Cannot be able to determine test root file status.");
        return result;
    }

    private boolean checkRootWorks() {
        boolean result = false;

        // A missing test file leaves result false without any warning.
        if (testFile.exists()) {
            // Ownership by root alone is enough; otherwise the file must pass the isTestFileBad
            // check to be read.
            if (determineRootStatus() || !isTestFileBad()) {
                final BufferedReader reader;
                try {
                    reader = new BufferedReader(new FileReader(testFile));
                    try {
                        // For package com.a the marker is lnss:com.a; a line such as LNSS:com.a
                        // with surrounding spaces still matches because of trim and the
                        // case-insensitive compare.
                        String search = "lnss:" + packageName;

                        String line;
                        while ((line = reader.readLine()) != null) {
                            boolean match = search.equalsIgnoreCase(line.trim());
                            if (match) {
                                result = true;
                                break;
                            }
                        }
                    } finally {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            // never mind
                        }
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                Log.w("galdevio-nac", "Test root file status error");
                return false;
            }
        }

        if (debug) {
            Log.i("galdevio-nac", "Root can work for me: " + (result ? "Yes" : "No"));
        }

        return result;
    }

    protected boolean testRoot() {
        boolean status = false;

        try {
            final File testCmd = new File(scriptDir, "testa.sh");
            // An existing testa.sh is reused as is, without being rewritten for the current paths.
            if (!testCmd.exists()) {
                StringBuilder sb = new StringBuilder();
                sb.append("rm -f ");
                sb.append(testFile.getAbsolutePath());
                sb.append("; ");
                sb.append("echo lnss:");
                sb.append(packageName);
                sb.append(" > ");
                sb.append(testFile.getAbsolutePath());
                sb.append(" && chmod 666 ");
                sb.append(testFile.getAbsolutePath());
                // Resulting script for package com.a: rm -f T; echo lnss:com.a > T && chmod 666 T,
                // where T is the test file path; chmod 666 lets the app read the file even when
                // root created it.
                sb.append(" \n");

                String content = sb.toString();
                FileUtil.writeFile(testCmd.getAbsolutePath(), content);
                // onlyOwner is false, so read and execute are granted to all users, not just the
                // owner.
                FileUtil.setPermissions(testCmd, true, true, false);
            }

            if (execScript(testCmd.getAbsolutePath())) {
                RootResponse response = readResponse();
                if (response != null) {
                    Log.i("galdevio-nac", "Test Root Workable: [" + response.isOk() + "]");
                    // Both the server's ok reply and the marker check must pass; a null response
                    // leaves status false.
                    if (response.isOk() && checkRootWorks()) {
                        status = true;
                    }
                }

                // The script is deleted only when execScript returned true; otherwise it stays and
                // is reused next time.
                if (!testCmd.delete()) {
                    Log.w("galdevio-nac", "Remove File Failed: " + testCmd.getName());
                }
            }
        } catch (IOException e) {
            Log.w("galdevio-nac", "Test Root Workable: Error[" + e.getLocalizedMessage() + "]");
        }

        onRootStatus(status);
        return status;
    }
}
