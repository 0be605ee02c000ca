/*
 * Drains one process output stream on its own thread, line by line. Each line is logged at debug
 * level. When a subscriber is set, the line is also wrapped as an ExecResult carrying this
 * gobbler's output type.
 */
package obrolio.logic.backup.task.execproc;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import obrolio.logic.backup.task.ResultSubscriber;
import obrolio.logic.backup.task.execproc.ExecResult.OutputType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads a process stream line by line and hands each line to the subscriber; a null subscriber
 * only gets logging.
 */
public class StreamGobbler extends Thread {

    private final static Logger logger = LoggerFactory.getLogger(StreamGobbler.class);

    private InputStream is;
    private ResultSubscriber s;
    private OutputType type;

    public StreamGobbler(InputStream is, ResultSubscriber s, OutputType type) {
        this.is = is;
        this.s = s;
        this.type = type;
    }

    @Override
    public void run() {
        // Closing the reader closes the process stream once reading stops, whether at the end or
        // on an error.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
            String line;
            // readLine returns null only when the other side closes the stream, so the loop ends
            // when the process is done writing.
            while ((line = reader.readLine()) != null) {
                logger.debug(type + ": " + line);
                // onReceive runs on this gobbler thread, so a subscriber shared by several
                // gobblers gets calls from several threads.
                if (s != null) s.onReceive(new ExecResult(type, line));
            }
        } catch (IOException ex) {
            // On a read error the loop ends, and the subscriber receives nothing more from this
            // stream.
            logger.error("cannot read " + type, ex);
        }
    }
}
