/*
 * Carries one shell run's exit code and its collected output and error text; RootShell uses exit
 * code -1 when no exit status was obtained.
 */
package com.dalbefen.security.model;

public final class ExecResult {

    final RootShell shell;
    public int exitCode;
    public String output;
    public String errorOutput;

    public ExecResult(RootShell shell, int exitCode, String output,
                      String errorOutput) {
        this.shell = shell;
        this.exitCode = exitCode;
        this.output = output;
        this.errorOutput = errorOutput;
    }

}
