/*
 * Thread that copies the shell process's standard output, line by line, into the StringBuilder it
 * shares with RootShell.runCommands; readLine returns null once the exited shell's stream ends,
 * which lets the join there return.
 */
package com.dalbefen.security.model;

import com.dalbefen.security.util.IoUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

final class StdoutReader extends Thread {

    final RootShell shell;
    final StringBuilder output;

    StdoutReader(RootShell shell, StringBuilder output) {
        this.shell = shell;
        this.output = output;
    }

    @Override
    public final void run() {
        BufferedReader reader = null;
        InputStream is = null;

        try {
            if (shell.process == null) return;
            is = shell.process.getInputStream();
            reader = new BufferedReader(new InputStreamReader(is));

            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips each terminator, so "\r\n" and a missing final newline both come
                // out as a single "\n".
                output.append(line + "\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.close(is);
            IoUtils.close(reader);
        }

    }

}
