/*
 * Runs an external command and reports its outcome to an optional subscriber as ExecResult values.
 * Two gobbler threads drain stderr and stdout; after exit and both joins, one EXIT_CODE result
 * follows, while a start or wait failure yields one EXCEPTION result instead.
 */
package obrolio.logic.backup.task.execproc;

import java.io.IOException;
import java.util.List;

import obrolio.logic.backup.task.ResultSubscriber;
import obrolio.logic.backup.task.execproc.ExecResult.OutputType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Exec {

    private final static Logger logger = LoggerFactory.getLogger(Exec.class);

    /**
     * Blocks the caller; cmdList holds the program then its arguments, run without a shell, and a
     * null subscriber just skips the callbacks.
     */
    public static void start(List<String> cmdList, ResultSubscriber s) {
        try {

            ProcessBuilder pb = new ProcessBuilder(cmdList);
            Process proc = pb.start();

            //create thread to read from process
            StreamGobbler errorGobbler = new StreamGobbler(proc.getErrorStream(), s, OutputType.STDERR);
            StreamGobbler outputGobbler = new StreamGobbler(proc.getInputStream(), s, OutputType.STDOUT);

            //gobble
            errorGobbler.start();
            outputGobbler.start();

            // Blocks until exit and until both streams are read, so every output line reaches the
            // subscriber before the exit code.
            int exitVal = proc.waitFor();
            errorGobbler.join();
            outputGobbler.join();
            if (s != null) s.onReceive(new ExecResult(OutputType.EXIT_CODE, String.valueOf(exitVal)));
            logger.debug("process finished:" + exitVal);

        } catch (IOException ex) {
            logger.error("unexpected cmd error", ex);
            if (s != null) s.onReceive(new ExecResult(OutputType.EXCEPTION, ex.toString()));

        } catch (InterruptedException ex) {
            logger.error("interrupted exception", ex);
            if (s != null) s.onReceive(new ExecResult(OutputType.EXCEPTION, ex.toString()));
        }
    }
}
