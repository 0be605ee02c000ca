/*
 * Runs commands through RuntimeExecTask and collects each ExecResult its subscriber receives. The
 * tests check how the param is split into arguments and that all output arrives before the exit
 * code. They also check that a missing or empty command gives an EXCEPTION result.
 */
package obrolio.logic.backup.task;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import obrolio.logic.backup.task.execproc.ExecResult;
import obrolio.logic.backup.task.execproc.ExecResult.OutputType;

import org.junit.Test;

public class RuntimeExecTaskTest {
	private final List<ExecResult> results = new ArrayList<ExecResult>();

	private void run(RuntimeExecTask task) {
		task.setSubscriber(new ResultSubscriber() {
			@Override
			public synchronized void onReceive(Result result) {
				results.add((ExecResult) result);
			}
		});
		task.performTask();
	}

	private void run(String param) {
		RuntimeExecTask task = new RuntimeExecTask();
		task.setParam(param);
		run(task);
	}

	@Test
	public void quotesKeepSpacesAndTheRestIsSplit() {
		// Leading spaces are ignored, the unquoted "a  b" becomes two arguments, and the quoted
		// 'my  dir' stays one argument with both spaces. printf prints no newline, so there is one
		// output line plus the exit code.
		run("  printf '[%s]' a  b 'my  dir'");
		assertEquals(2, results.size());
		assertEquals("[a][b][my  dir]", results.get(0).getOneLine());
		assertEquals(OutputType.EXIT_CODE, results.get(1).getType());
		assertEquals("0", results.get(1).getOneLine());
	}

	@Test
	public void everyOutputLineComesBeforeTheExitCode() {
		run("sh -c 'seq 1000; seq 1000 >&2; exit 3'");
		// 1000 stdout lines, 1000 stderr lines and one exit code make 2001 results. The exit code
		// at index 2000 shows it is only sent after both streams are drained.
		assertEquals(2001, results.size());
		ExecResult last = results.get(2000);
		assertEquals(OutputType.EXIT_CODE, last.getType());
		assertEquals("3", last.getOneLine());
	}

	@Test
	public void missingOrEmptyCommandIsAnException() {
		run("no-such-program-here");
		run(new RuntimeExecTask());
		// Each bad command yields exactly one result, an EXCEPTION, and no exit code.
		assertEquals(2, results.size());
		assertEquals(OutputType.EXCEPTION, results.get(0).getType());
		assertEquals(OutputType.EXCEPTION, results.get(1).getType());
	}
}
