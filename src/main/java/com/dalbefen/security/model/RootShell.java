package com.dalbefen.security.model;

import android.os.SystemClock;
import android.text.TextUtils;

import com.dalbefen.security.util.IoUtils;

import java.io.DataOutputStream;
import java.io.File;
import java.util.HashMap;

/**
 * Runs commands through a new sh or su process per call and gathers stdout and stderr as text.
 */
public final class RootShell {

    /**
     * The shell process of the current call, read by the output readers.
     */
    Process process;

    /**
     * True only when all three files exist; if any one is missing the result is false.
     */
    public static boolean isDeviceRooted() {
        File superUserApk = new File("/system/app/SbSuperuser.apk");
        File daemonSU = new File("/system/bin/su");
        File sharedChattr = new File("/system/bin/chattr");
        return superUserApk.exists() && daemonSU.exists() && sharedChattr.exists();
    }

    /**
     * exitValue throws IllegalThreadStateException until the process ends, so the throw means it
     * is still running.
     */
    private static boolean isRunning(Process p) {
        try {
            p.exitValue();
            return false;
        } catch (IllegalThreadStateException ex) {
            return true;
        }
    }

    /**
     * Execute command in a shell
     *
     * @param cmd    Command to execute
     * @param asRoot Execute as a normal user or as root
     * @return ExecResult Structure with the result of the command
     */
    public final ExecResult runCommand(String cmd, boolean asRoot) {
        String[] cmds = {cmd};
        return runCommands(cmds, asRoot, null, 0);
    }

    /**
     * Execute commands in a shell
     *
     * @param commands        array of command to be executed
     * @param asRoot          Execute as a normal user or as root
     * @param path            The working directory to be set
     * @param timeoutMillis time to wait in milliseconds; 0 or less waits until the shell exits
     * @return ExecResult Structure with the result of the commands
     */
    public final ExecResult runCommands(String[] commands, boolean asRoot, String path, int timeoutMillis) {
        // An empty array starts no process and returns exit code -1 with null output.
        if (commands.length == 0) return new ExecResult(this, -1, null, null);

        StringBuilder stdoutbuff = new StringBuilder();
        StringBuilder stderrbuff = new StringBuilder();
        DataOutputStream stdin = null;
        int exitCode = -1;

        try {
            // With no working directory, the shell inherits this process's environment and
            // directory.
            if (TextUtils.isEmpty(path)) {
                if (asRoot) {
                    process = Runtime.getRuntime().exec("su");
                } else {
                    process = Runtime.getRuntime().exec("sh");
                }

            } else {
                File file = new File(path);
                // A directory that does not exist starts no process and returns -1 with null
                // output.
                if (!file.exists()) {
                    return new ExecResult(this, -1, null, null);
                }

                HashMap<String, String> environment = new HashMap<String, String>(System.getenv());
                String pathVarString = environment.get("PATH");
                // Puts the working directory first in PATH so programs there run by bare name,
                // e.g. "/system/bin" becomes ".:/system/bin".
                pathVarString = "." + ":" + pathVarString;
                environment.put("PATH", pathVarString);

                String[] environmentVariables = new String[environment.size()];
                int i = 0;
                for (String key : environment.keySet()) {
                    environmentVariables[i] = key + "=" + environment.get(key);
                    i++;
                }

                if (asRoot) {
                    process = Runtime.getRuntime().exec("su", environmentVariables, file);
                } else {
                    process = Runtime.getRuntime().exec("sh", environmentVariables, file);
                }
            }

            // Each non-null command is written on its own line; null entries are skipped.
            stdin = new DataOutputStream(process.getOutputStream());
            for (String command : commands) {
                if (command != null) {
                    stdin.write(command.getBytes());
                    stdin.writeBytes("\n");
                    stdin.flush();
                }
            }

            // The final exit ends the shell after the last command, which lets waitFor return and
            // the readers reach end of stream.
            stdin.writeBytes("exit\n");
            stdin.flush();

            // Launch background thread to collect all output
            Thread stdoutThread = new StdoutReader(this, stdoutbuff);
            // The readers read the process field, so it must be set before they start.
            stdoutThread.start();
            Thread stderrThread = new StderrReader(this, stderrbuff);
            stderrThread.start();

            if (timeoutMillis > 0) {
                // Wait for command complete or for timeout; a timeout leaves the exit code at -1
                long timeOut = SystemClock.elapsedRealtime() + timeoutMillis;
                boolean finished = false;
                do {
                    // Polls once a second, so every wait lasts at least one second and a finished
                    // shell can be noticed up to a second late.
                    SystemClock.sleep(1000);
                    if (!isRunning(process)) {
                        exitCode = process.exitValue();
                        finished = true;
                        break;
                    }
                } while (SystemClock.elapsedRealtime() <= timeOut);

                if (!finished) {
                    // Timed out: take the output collected so far
                    return new ExecResult(this, -1, stdoutbuff.toString(), stderrbuff.toString());
                }
            } else {
                // Wait for command complete
                exitCode = process.waitFor();
            }
            // The shell has exited: the readers reach end of stream once they have taken all of
            // its output.
            stdoutThread.join();
            stderrThread.join();
        } catch (Exception e) {
            // A failure to start or write falls through with exit code -1 and whatever output was
            // gathered.
            e.printStackTrace();
        } finally {
            IoUtils.close(stdin);

            // Runs on every path, including the timeout return, so no shell is left running.
            if (process != null) process.destroy();
        }

        return new ExecResult(this, exitCode, stdoutbuff.toString(), stderrbuff.toString());
    }

}
