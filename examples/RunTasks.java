/*
 * Runs the selected tasks from the task list on the console instead of in a window. main picks the
 * tasks marked as selected and hands them to a MonitorThread. It waits for that thread to end.
 * Events are printed through an anonymous IGUIEventChannel, and questions go through
 * ConsoleConfirmer, which reads answers from standard input.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import obrolio.common.interf.Confirmer;
import obrolio.logic.backup.ConfigBackup;
import obrolio.logic.backup.task.IGUIEventChannel;
import obrolio.logic.backup.task.MonitorThread;
import obrolio.logic.backup.task.Task;
import obrolio.logic.backup.task.TaskManager;
import obrolio.logic.backup.task.execproc.ExecResult;

/**
 * Does the window's part on the console: runs the selected tasks of Tasks.xml, prints each event
 * and result, and asks the questions on the console.
 */
public class RunTasks {
	public static void main(String[] args) throws InterruptedException {
		// ConfigBackup is set up before the task manager is first reached; TaskManagerTest keeps
		// the same order.
		ConfigBackup.initInstance();
		List<Task> tasks = new ArrayList<Task>();
		// Only tasks with getIsSelected true are passed on, in list order; an empty selection
		// still starts the monitor with an empty list.
		for (Task task : TaskManager.getTaskManager().getTaskArrayList().getTasks()) {
			if (task.getIsSelected()) {
				tasks.add(task);
			}
		}
		IGUIEventChannel printer = new IGUIEventChannel() {
			@Override
			public void dispatch(Task task, TaskEvent event, Object value) {
				// An ExecResult is flattened to its type and one line, for example "STDOUT hi";
				// any other value is printed through its toString.
				if (value instanceof ExecResult) {
					value = ((ExecResult) value).getType() + " " + ((ExecResult) value).getOneLine();
				}
				// Prints identifier, quoted name and event, and adds ": value" only when a value
				// is present.
				System.out.println(task.getTaskIdentifier() + " '" + task.getName() + "' " + event
					+ (value == null ? "" : ": " + value));
			}

			@Override
			public void dispatch(GlobalEvent event) {
				System.out.println("Run " + event);
			}
		};
		MonitorThread monitor = new MonitorThread(tasks, printer, new ConsoleConfirmer());
		monitor.start();
		// main blocks here until the monitor thread has run every task or stopped.
		monitor.join();
	}

	/**
	 * Reads y or n, or a for "always yes" where the question allows it; an empty answer or the end
	 * of input takes the default.
	 */
	static class ConsoleConfirmer implements Confirmer {
		private final BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		private boolean always;

		/**
		 * Synchronized so that two questions asked at once cannot print over each other or take
		 * each other's answer line.
		 */
		private synchronized boolean ask(String message, String title, boolean defaultAnswer, boolean enableAlways) {
			System.out.print(title + ": " + message + (enableAlways ? " [y/n/a] " : " [y/n] "));
			String answer = null;
			try {
				answer = in.readLine();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			// readLine gives null at end of input, and answer stays null after an IOException, so
			// both fall back to defaultAnswer, as a blank line does.
			if (answer == null || answer.trim().isEmpty()) {
				return defaultAnswer;
			}
			answer = answer.trim().toLowerCase();
			// Any answer starting with "a", such as "always", sets the flag, but only when the
			// question allows it.
			if (enableAlways && answer.startsWith("a")) {
				always = true;
			}
			// Example: " Yes " is trimmed and lowercased to "yes" and gives true; "n" gives false
			// unless always is set.
			return always || answer.startsWith("y");
		}

		@Override
		public boolean waitForAnswer(String message, String title, boolean defaultAnswer) {
			return ask(message, title, defaultAnswer, false);
		}

		@Override
		public boolean waitForAnswerEnableAlways(String message, String title, boolean defaultAnswer) {
			// Once always is set, this returns true without printing or reading anything.
			return always || ask(message, title, defaultAnswer, true);
		}

		@Override
		public void clearAlwaysResponse() {
			// After clearing, the next waitForAnswerEnableAlways prompts the person again.
			always = false;
		}
	}
}
