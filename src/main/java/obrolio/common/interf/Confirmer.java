package obrolio.common.interf;

/**
 * Asks the person a yes or no question and waits for the answer; the window implements it.
 */
public interface Confirmer {
	/**
	 * Blocks the calling thread until there is an answer.
	 */
	public boolean waitForAnswer(String message, String title, boolean defaultAnswer);

	/**
	 * The person may also answer "always", which is kept as the answer to every later question
	 * until clearAlwaysResponse.
	 */
	public boolean waitForAnswerEnableAlways(String message, String title, boolean defaultAnswer);

	/**
	 * Ends a kept always answer, so later questions are asked again.
	 */
	public void clearAlwaysResponse();
}
