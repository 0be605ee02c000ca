/*
 * Runs real tasks through MonitorThread and records each dispatched event as a string, in order,
 * then compares the whole list. One run mixes a copy with a missing source, a sync into a new
 * folder and an echo command. The other run checks that cancellAll stops a sleeping task and skips
 * the task after it.
 */
package obrolio.logic.backup.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import obrolio.logic.backup.FixedConfirmer;
import obrolio.logic.backup.syncfolder.SyncResult;
import obrolio.logic.backup.task.execproc.ExecResult;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MonitorThreadTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * CopyOnWriteArrayList because the monitor thread adds events while the test thread reads the
	 * list in its polling loop.
	 */
	private final List<String> events = new CopyOnWriteArrayList<String>();

	private final IGUIEventChannel recorder = new IGUIEventChannel() {
		@Override
		public void dispatch(Task task, TaskEvent event, Object value) {
			// Results are flattened to text: an ExecResult becomes "TYPE line" and a SyncResult
			// becomes its message, as in "exec MESSAGE STDOUT hi".
			if (value instanceof ExecResult) {
				value = ((ExecResult) value).getType() + " " + ((ExecResult) value).getOneLine();
			} else if (value instanceof SyncResult) {
				value = ((SyncResult) value).getMessage();
			}
			events.add(task.getName() + " " + event + (value == null ? "" : " " + value));
		}

		@Override
		public void dispatch(GlobalEvent event) {
			events.add("run " + event);
		}
	};

	private static <T extends Task> T task(T task, String name, String source, String destination) {
		task.setName(name);
		task.setSource(source);
		task.setDestination(destination);
		return task;
	}

	@Test
	public void runsEachTaskAndReportsItsResults() throws Exception {
		File source = tmp.newFolder("source");
		new File(source, "a.txt").createNewFile();
		File missing = new File(tmp.getRoot(), "missing");
		// Empty source and destination: this task only uses its param.
		RuntimeExecTask exec = task(new RuntimeExecTask(), "exec", "", "");
		exec.setParam("echo hi");
		List<Task> tasks = Arrays.<Task>asList(
			task(new CopyFolderTask(), "copy", missing.getPath(), tmp.getRoot().getPath()),
			task(new SyncFolderTask(), "sync", source.getPath(), new File(tmp.getRoot(), "target").getPath()),
			exec);

		MonitorThread monitor = new MonitorThread(tasks, recorder, new FixedConfirmer(true));
		monitor.start();
		// The timeout keeps a hung monitor from blocking the test forever; the list comparison
		// then fails instead.
		monitor.join(10000);
		assertEquals(Arrays.asList(
			"run START",
			"copy START", "copy FAIL",
			"sync START", "sync MESSAGE Created target folder", "sync MESSAGE Copied. Target not found",
			"sync FINISHED",
			"exec START", "exec MESSAGE STDOUT hi", "exec MESSAGE EXIT_CODE 0", "exec FINISHED",
			"run FINISH"), events);
	}

	@Test
	public void cancellAllInterruptsTheRun() throws Exception {
		// performTask swallows the interrupt and returns true, yet the expected events show
		// INTERRUPTED rather than FINISHED.
		Task endless = new Task() {
			@Override
			public boolean performTask() {
				try {
					Thread.sleep(60000);
				} catch (InterruptedException ex) {
				}
				return true;
			}

			@Override
			public String getTaskIdentifier() {
				return "endless";
			}
		};
		endless.setName("endless");
		Task next = task(new CopyFolderTask(), "next", "", "");
		MonitorThread monitor = new MonitorThread(Arrays.asList(endless, next), recorder, null);
		monitor.start();
		// Polls until START is recorded, so cancellAll arrives while the task is asleep rather
		// than before it begins.
		while (!events.contains("endless START")) {
			Thread.sleep(10);
		}
		monitor.cancellAll();
		monitor.join(10000);
		assertFalse(monitor.isAlive());
		// "next" never appears, so cancelling drops the remaining tasks, while "run FINISH" is
		// still sent.
		assertEquals(Arrays.asList("run START", "endless START", "endless INTERRUPTED", "run FINISH"), events);
	}
}
