package obrolio.logic.backup.task;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import obrolio.logic.backup.task.execproc.Exec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@XmlType(name = "RuntimeExecTask")
@XmlAccessorType(XmlAccessType.FIELD)
public class RuntimeExecTask extends Task {
	private static final Logger logger = LoggerFactory.getLogger(RuntimeExecTask.class);

	@Override
	public String getTaskIdentifier() {
		return getIdentifier();
	}
	
	public static String getIdentifier() {
		return "Exec Command";
	}

	/**
	 * Splits param into arguments. Text inside single quotes is kept verbatim as one argument, and
	 * text outside them is trimmed and kept whole, not split on spaces. For example "ls 'my dir'"
	 * gives ["ls", "my dir"]. Always returns true.
	 */
	@Override
	public boolean performTask() {
		List<String> cmdList = new ArrayList<String>();
		logger.debug("Exec cmd: " + param);
		if (param.contains("'")) {
			int idx = -1;
			boolean inQuote = false;
			while (true) {
				int nextIdx = param.indexOf("'", idx+1);
				String str = null;
				if (nextIdx == -1) {
					str = param.substring(idx+1, param.length());
					if (inQuote) {
						cmdList.add(str);
					} else {
						if (!str.trim().isEmpty()) {
							cmdList.add(str.trim());
						}
					}
					break;
				}
				str =  param.substring(idx+1, nextIdx);
				if (inQuote) {
					cmdList.add(str);
				} else {
					if (!str.trim().isEmpty()) {
						cmdList.add(str.trim());
					}
				}
				idx = nextIdx;
				inQuote = !inQuote;
			}
		}
		else {
			// With no quotes present, runs of spaces separate the arguments; a leading space
			// yields an empty first argument.
			for (String str : param.split("[ ]+")) {
				cmdList.add(str);
			}
		}
		Exec.start(cmdList, resultSubscriber);
		return true;
	}
}
