/*
 * Holds the backup settings loaded from ConfigBackup.xml in one shared instance. initInstance must
 * create that instance exactly once, and only then can getInstance be used. getPath returns the
 * value stored at the backup path node.
 */
package obrolio.logic.backup;

import obrolio.common.config.XMLConfigFile;

public class ConfigBackup extends XMLConfigFile {
	
	public static final String CONFIG_BACKUP = "ConfigBackup.xml";

	public static final String BACKUP_PATH = "/obrolio/backup/path";

	private static ConfigBackup theInstance = null;

	private ConfigBackup() throws ConfigMismatchException {
		super(CONFIG_BACKUP);
	}
	
	/**
	 * A second call exits the process, and so does a ConfigMismatchException from the parent
	 * constructor.
	 */
	public static ConfigBackup initInstance() {
		if (theInstance == null) {
			try {
				theInstance = new ConfigBackup();
			} catch (ConfigMismatchException ex) {
				ex.printStackTrace();
				System.exit(-1);
			}
		} else {
			System.err.println("Already have called ConfigBackup initInstance");
			System.exit(-1);
		}
		return theInstance;
	}
	
	public static ConfigBackup getInstance() {
		if (theInstance == null) {
			System.err.println("Need to call ConfigBackup initInstance");
			System.exit(-1);	
		}
		return theInstance;
	}

	public String getPath() {
		return getNodeValue(BACKUP_PATH);
	}
}
