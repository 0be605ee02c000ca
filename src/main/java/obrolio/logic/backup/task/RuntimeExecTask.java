package obrolio.logic.backup.task;

import java.util.ArrayList;
import java.util.Arrays;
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
	 * Splits the trimmed param into arguments. Text inside single quotes is kept verbatim as one
	 * argument, and text outside them is split on runs of spaces. For example "ls -l 'my dir'"
	 * gives ["ls", "-l", "my dir"]. Always returns true.
	 */
	@Override
	public boolean performTask() {
		String param = this.param.trim();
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
							cmdList.addAll(Arrays.asList(str.trim().split("[ ]+")));
						}
					}
					break;
				}
				str =  param.substring(idx+1, nextIdx);
				if (inQuote) {
					cmdList.add(str);
				} else {
					if (!str.trim().isEmpty()) {
						cmdList.addAll(Arrays.asList(str.trim().split("[ ]+")));
					}
				}
				idx = nextIdx;
				inQuote = !inQuote;
			}
		}
		else {
			// With no quotes present, runs of spaces separate the arguments.
			for (String str : param.split("[ ]+")) {
				cmdList.add(str);
			}
		}
		Exec.start(cmdList, resultSubscriber);
		return true;
	}
}
