/*
 * Runs one task on its own thread with the monitor as its result subscriber. It stores the
 * returned success flag, then wakes the monitor through taskFinished.
 */
package obrolio.logic.backup.task;

public class TaskThread extends Thread {
	private MonitorThread monitorThread;
	private Task task;
	private boolean result;

	public TaskThread(MonitorThread monitorThread, Task task) {
		this.result = false;
		this.monitorThread = monitorThread;
		this.task = task;
		this.task.setSubscriber(monitorThread);
	}
	
	@Override
	public void run() {
		result = task.performTask();
		monitorThread.taskFinished();
	}
	
	public boolean getResult() {
		return result;
	}
}
