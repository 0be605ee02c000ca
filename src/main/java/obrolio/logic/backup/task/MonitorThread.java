package obrolio.logic.backup.task;

import java.util.List;

import obrolio.common.interf.Confirmer;
import obrolio.logic.backup.task.IGUIEventChannel.GlobalEvent;
import obrolio.logic.backup.task.IGUIEventChannel.TaskEvent;

/**
 * Runs the tasks one after another, each on its own TaskThread, and forwards their results to the
 * GUI as MESSAGE events.
 */
public class MonitorThread extends Thread implements ResultSubscriber {
	
	private List<Task> tasks;
	private IGUIEventChannel guiEventDispatcher;

	// When cancelled is set to true, do not perform the next tasks and return.
	private volatile boolean isCancelled;
	private volatile Task activeTask;
	private Confirmer confirmer;

	public MonitorThread(List<Task> tasks, IGUIEventChannel guiEventDispatcher, Confirmer confirmer) {
		this.confirmer = confirmer;
		this.tasks = tasks;
		this.guiEventDispatcher = guiEventDispatcher;
	}

	/**
	 * Holding this monitor for the whole run is what lets wait() release it to taskFinished and
	 * cancellAll.
	 */
	@Override
	public synchronized void run() {
		guiEventDispatcher.dispatch(GlobalEvent.START);
		for (Task task : tasks) {
			// some task gui event
			activeTask = task;
			if (task instanceof SyncFolderTask) {
				((SyncFolderTask) task).setConfirmer(confirmer);
			}
			TaskThread taskThread = new TaskThread(this, activeTask);
			guiEventDispatcher.dispatch(activeTask, TaskEvent.START, null);
			taskThread.start();
			// Wait until task finished
			try {
				// A wake-up from TaskThread or cancellAll ends the wait; if taskFinished fires
				// before this wait begins it blocks until it takes the monitor, and notifyAll
				// reaches this wait even while a caller joins this thread, so the notify cannot
				// be lost.
				wait();
				if (isCancelled) {
					guiEventDispatcher.dispatch(activeTask, TaskEvent.INTERRUPTED, null);
					// Thread.stop kills the task mid-operation, which can leave partly copied
					// files behind.
					taskThread.stop();
					break;
				}
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
			if (taskThread.getResult()) {
				guiEventDispatcher.dispatch(activeTask, TaskEvent.FINISHED, null);
			} else {
				guiEventDispatcher.dispatch(activeTask, TaskEvent.FAIL, null);
			}
		}
		guiEventDispatcher.dispatch(GlobalEvent.FINISH);
	}
	
	/**
	 * Sets the flag before notifying so the woken run loop sees the cancel and skips the remaining
	 * tasks.
	 */
	public synchronized void cancellAll() {
		isCancelled = true;
		notifyAll();
	}

	// Is called from TaskThread
	public synchronized void taskFinished() {
		notifyAll();
	}

	public static void main(String[] args) {
	}

	/**
	 * Called from the task thread; activeTask is volatile so it is read as the current task.
	 */
	@Override
	public void onReceive(Result result) {
		guiEventDispatcher.dispatch(activeTask, TaskEvent.MESSAGE, result);
	}
}
