/*
 * Mirrors a source folder tree into a target folder one level at a time, recursing into each
 * subdirectory. Every copy, mkdir, delete and failure is reported to an optional subscriber as a
 * SyncResult. A source file is copied when the target has no file of the same name or has an older
 * one. findFile pairs entries by name and by kind, and removes each match from the target list. So
 * whatever remains after the source pass exists only in the target. Those items are deleted only
 * when deleteDest is set and the confirmer agrees.
 */
package obrolio.logic.backup.syncfolder;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedList;

import obrolio.common.interf.Confirmer;
import obrolio.logic.backup.task.Result;
import obrolio.logic.backup.task.ResultSubscriber;

import org.apache.commons.io.FileUtils;

public class SyncFolder {
	/**
	 * Stops with a single failure result if the source is missing or is a file, or if the target
	 * is a file. Nothing is copied in those cases.
	 */
	public static void sync(File sourceFolder, File targetFolder, ResultSubscriber subscriber, boolean deleteDest, Confirmer confirmer) {
		if (!sourceFolder.exists() || sourceFolder.isFile()) {
			dispatchResult(
				subscriber,
				false,
				sourceFolder,
				"Source folder does not exist or is not a directory"
			);
			return;
		}
		if (targetFolder.isFile()){
			dispatchResult(
				subscriber,
				false,
				targetFolder,
				"Target folder exists and is not a directory"
			);
			return;
		}
		// A missing target is created only when the confirmer agrees. The confirmer is called here
		// without a null check, so this path needs a non-null one.
		if (!targetFolder.exists()) {
			boolean reply = confirmer.waitForAnswer("Target Directory '" + targetFolder.toString() + "' does not exist. \nDo you want to create it?", "Create target directory", deleteDest);
			if (!reply) {
				dispatchResult(subscriber, false, targetFolder, "target folder not exist");
				return;
			} else {
				if (!targetFolder.mkdirs()) {
					dispatchResult(subscriber, false, targetFolder, "Cannot create target folder " );
					return;
				} else {
					dispatchResult(subscriber, true, targetFolder, "Created target folder" );
				}
			}
		}
		// listFiles returns null when the folder cannot be read; that folder alone is reported.
		File[] sourceList = sourceFolder.listFiles();
		File[] targetList = targetFolder.listFiles();
		if (sourceList == null || targetList == null) {
			dispatchResult(subscriber, false, sourceList == null ? sourceFolder : targetFolder, "Cannot read folder");
			return;
		}
		LinkedList<File> sourceSubFiles = new LinkedList<File>();
		sourceSubFiles.addAll(Arrays.asList(sourceList));
		LinkedList<File> targetSubFiles = new LinkedList<File>();
		targetSubFiles.addAll(Arrays.asList(targetList));
		// Entries are taken from the end of the list. The order does not change which entries
		// match, because findFile searches by name and kind.
		while (!sourceSubFiles.isEmpty()) {
			File sourceFile = sourceSubFiles.remove(sourceSubFiles.size()-1);
			if (sourceFile.isFile()) {
				// A matched target entry is removed from targetSubFiles, so the cleanup loop below
				// never treats it as target-only.
				File targetFile = findFile(sourceFile, targetSubFiles);
				if (targetFile == null) {
					try {
						// The copy keeps the source name directly under the target folder. The
						// true argument keeps the source file date, so on the next run the target
						// is not older and the file is skipped.
						targetFile = new File(targetFolder.getCanonicalPath() + File.separator + sourceFile.getName());
						FileUtils.copyFile(sourceFile, targetFile, true);
						dispatchResult(subscriber, true, sourceFile, "Copied. Target not found"); 
					} catch (IOException ex) {
						ex.printStackTrace();
						dispatchResult(subscriber, false, sourceFile, "Failed to copy. Target not found"); 
					}
				} else if (FileUtils.isFileNewer(sourceFile, targetFile)) {
					try {
						FileUtils.copyFile(sourceFile, targetFile, true);
						dispatchResult(subscriber, true, sourceFile, "Copied. Target older"); 
					} catch (IOException ex) {
						ex.printStackTrace();
						dispatchResult(subscriber, false, sourceFile, "Failed to copy. Target older"); 
					}
				}
			} else { // is directory
				File targetFile = findFile(sourceFile, targetSubFiles);
				if (targetFile == null) {
					try {
						targetFile = new File(targetFolder.getCanonicalPath() + File.separator + sourceFile.getName());
						// mkdir creates only this one level. That is enough because targetFolder
						// is known to exist at this point.
						if (targetFile.mkdir()) {
							dispatchResult(subscriber, true, targetFile, "Mkdir. Target not found");
							// Recursing into the new, empty folder copies every entry of this
							// source subdirectory.
							sync(sourceFile, targetFile, subscriber, deleteDest, confirmer);
						} else {
							throw new IOException("cannot mkdir");
						}
					} catch (IOException ex) {
						ex.printStackTrace();
						dispatchResult(subscriber, false, targetFile, "Failed to mkdir. Target not found"); 
					}
				}
				else {
					sync(sourceFile, targetFile, subscriber, deleteDest, confirmer);
				}
			}
		}
		// Everything left here exists only in the target; each item is deleted only when deleteDest
		// is set and the confirmer agrees, so a null confirmer keeps them all.
		while (!targetSubFiles.isEmpty()) {
			File targetFile = targetSubFiles.remove(targetSubFiles.size()-1);
			if (targetFile.isFile()) {
				if (deleteDest && confirmer != null && confirmer.waitForAnswerEnableAlways(
					"Delete file " + targetFile.getAbsolutePath(),
					"Delete file",
					false
				)) {
					if (targetFile.delete()) {
						dispatchResult(subscriber, true, targetFile, "Deleted file");
					} else {
						dispatchResult(subscriber, false, targetFile, "Failed to delete file");
					}
				} else {
					// A refused confirmation, a false deleteDest and a null confirmer all end
					// here, and each is reported as a success.
					dispatchResult(subscriber, true, targetFile, "User rejects deleting file"); 
				}
			} else {
				if (deleteDest && confirmer != null && confirmer.waitForAnswerEnableAlways(
					"Delete file " + targetFile.getAbsolutePath(),
					"Delete file",
					false
				)) {
					try {
						// Removes the whole directory tree, not just the empty folder.
						FileUtils.deleteDirectory(targetFile);
						dispatchResult(subscriber, true, targetFile, "Deleted dir");
					} catch (IOException ex) {
						ex.printStackTrace();
						dispatchResult(subscriber, false, targetFile, "Failed to delete dir");
					}
				} else {
					dispatchResult(subscriber, true, targetFile, "User rejects deleting file"); 
				}
			}
		}
	}

	/**
	 * Returns the first entry with the same name and the same file-or-directory kind, after
	 * removing it from the collection. Returning right after the remove keeps the loop from going
	 * on over the changed list.
	 */
	private static File findFile(File fileToFind, LinkedList<File> collection) {
		boolean isFile = fileToFind.isFile();
		String name = fileToFind.getName();
		for (File testFile : collection) {
			if (testFile.getName().equals(name) && testFile.isFile() == isFile) {
				collection.remove(testFile);
				return testFile;
			}
		}
		return null;
	}
	
	/**
	 * Does nothing when the subscriber is null. If the canonical path cannot be resolved, the
	 * result keeps the initial empty file string.
	 */
	private static void dispatchResult(
		ResultSubscriber subscriber,
		boolean success,
		File file,
		String message) {
		if (subscriber == null) {
			return;
		}
		String fileStr = "";
		try {
			fileStr = file.getCanonicalPath();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		SyncResult result = new SyncResult(fileStr, success, message);
		subscriber.onReceive(result);
	}

	/**
	 * Syncs args[0] into args[1] with no confirmer, so the target must exist and extra target files
	 * are kept.
	 */
	public static void main(String[] args) {
		ResultSubscriber printer = new ResultSubscriber() {
			@Override
			public void onReceive(Result result) {
				System.out.println(result.toString());
			}
		};
		sync(new File(args[0]), new File(args[1]), printer, false, null);
	}


}
