package obrolio.logic.backup;

import obrolio.common.interf.Confirmer;

/**
 * Answers every question with the same answer; an "always" answer holds until cleared.
 */
public class FixedConfirmer implements Confirmer {
	public boolean answer;
	/**
	 * Public so a test can preset a kept always answer without any question.
	 */
	public boolean always;

	public FixedConfirmer(boolean answer) {
		this.answer = answer;
	}

	@Override
	public boolean waitForAnswer(String message, String title, boolean defaultAnswer) {
		return answer;
	}

	@Override
	public boolean waitForAnswerEnableAlways(String message, String title, boolean defaultAnswer) {
		// A kept always answer wins over the fixed one.
		return always || answer;
	}

	@Override
	public void clearAlwaysResponse() {
		always = false;
	}
}
