/*
 * Pairs an output kind with its text, both set only in the constructor; for EXIT_CODE the text is
 * the decimal exit value, for EXCEPTION the exception's toString.
 */
package obrolio.logic.backup.task.execproc;

import obrolio.logic.backup.task.Result;

public class ExecResult implements Result {

    private OutputType type;
    private String oneLine;

    public ExecResult(OutputType type, String oneLine) {
        this.type = type;
        this.oneLine = oneLine;
    }

    public static enum OutputType {

        STDOUT, STDERR, EXIT_CODE, EXCEPTION
    }

    public String getOneLine() {
        return oneLine;
    }

    public OutputType getType() {
        return type;
    }
}
