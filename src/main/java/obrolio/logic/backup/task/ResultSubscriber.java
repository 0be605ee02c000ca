/*
 * Callback that each task and the sync code send their Result objects to.
 */
package obrolio.logic.backup.task;

public interface ResultSubscriber {
	public void onReceive(Result result);
}
