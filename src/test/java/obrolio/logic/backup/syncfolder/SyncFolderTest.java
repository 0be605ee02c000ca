package obrolio.logic.backup.syncfolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.channels.ServerSocketChannel;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import obrolio.logic.backup.FixedConfirmer;
import obrolio.logic.backup.task.Result;
import obrolio.logic.backup.task.ResultSubscriber;
import obrolio.logic.backup.task.SyncFolderTask;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SyncFolderTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File source;
	private File target;
	private final List<String> results = new ArrayList<String>();
	/**
	 * Records each result as "name success message", for example "a.txt true Copied. Target not
	 * found".
	 */
	private final ResultSubscriber recorder = new ResultSubscriber() {
		@Override
		public void onReceive(Result result) {
			SyncResult syncResult = (SyncResult) result;
			results.add(new File(syncResult.getFileAffected()).getName() + " " + syncResult.isSuccess()
				+ " " + syncResult.getMessage());
		}
	};

	@Before
	public void makeSource() throws Exception {
		source = tmp.newFolder("source");
		write(new File(source, "a.txt"), "a", 2000);
		new File(source, "sub").mkdir();
		write(new File(source, "sub/b.txt"), "b", 2000);
		target = new File(tmp.getRoot(), "target");
	}

	private static void write(File file, String text, long seconds) throws Exception {
		Files.write(file.toPath(), text.getBytes());
		// Only the order of these times matters: the target's 1000 is older than the source's
		// 2000, its 3000 newer.
		file.setLastModified(seconds * 1000000);
	}

	/** The results in name order, since the order of a folder's listing is not fixed. */
	private String sorted() {
		List<String> sorted = new ArrayList<String>(results);
		Collections.sort(sorted);
		return sorted.toString();
	}

	private String read(String name) throws Exception {
		return new String(Files.readAllBytes(new File(target, name).toPath()));
	}

	@Test
	public void missingTargetIsMadeOnYesAndRefusedOnNo() throws Exception {
		// On no, the target is not made and the one result is the failure for the target itself.
		SyncFolder.sync(source, target, recorder, false, new FixedConfirmer(false));
		assertEquals("[target false target folder not exist]", sorted());
		assertFalse(target.exists());

		results.clear();
		// Making the target is reported once, and the sub folder gets its own Mkdir result.
		SyncFolder.sync(source, target, recorder, false, new FixedConfirmer(true));
		assertEquals("[a.txt true Copied. Target not found, b.txt true Copied. Target not found, "
			+ "sub true Mkdir. Target not found, target true Created target folder]", sorted());
		assertEquals("b", read("sub/b.txt"));
	}

	@Test
	public void newerFilesAreCopiedAndExtraFilesFollowTheAnswer() throws Exception {
		new File(target, "sub").mkdirs();
		write(new File(target, "a.txt"), "old a", 1000);
		// Newer in the target, so it is kept and gives no result.
		write(new File(target, "sub/b.txt"), "new b", 3000);
		write(new File(target, "extra.txt"), "extra", 2000);

		// The extra file is asked about; a no keeps it yet still counts as success.
		SyncFolder.sync(source, target, recorder, true, new FixedConfirmer(false));
		assertEquals("[a.txt true Copied. Target older, extra.txt true User rejects deleting file]",
			sorted());
		assertEquals("a", read("a.txt"));
		assertEquals("new b", read("sub/b.txt"));

		results.clear();
		// a.txt now matches, so only the extra file gives a result.
		SyncFolder.sync(source, target, recorder, true, new FixedConfirmer(true));
		assertEquals("[extra.txt true Deleted file]", sorted());
		assertFalse(new File(target, "extra.txt").exists());
	}

	@Test
	public void unreadableEntryIsReportedAndTheRestSynced() throws Exception {
		target.mkdir();
		write(new File(target, "extra.txt"), "extra", 2000);
		// A socket is neither a file nor a listable folder, so listFiles gives null for it.
		try (ServerSocketChannel socket = ServerSocketChannel.open(StandardProtocolFamily.UNIX)) {
			socket.bind(UnixDomainSocketAddress.of(new File(source, "sock").toPath()));
			// Runs while the socket still exists.
			SyncFolder.sync(source, target, recorder, true, new FixedConfirmer(false));
		}
		// The unreadable entry fails alone; the delete question and the rest of the tree still go
		// ahead.
		assertTrue(results.contains("sock false Cannot read folder"));
		assertTrue(results.contains("extra.txt true User rejects deleting file"));
		assertEquals("b", read("sub/b.txt"));
	}

	@Test
	public void mainPrintsEachResult() throws Exception {
		target.mkdir();
		write(new File(target, "extra.txt"), "extra", 2000);
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Auto-flush, so everything printed is in the buffer before it is read.
		System.setOut(new PrintStream(printed, true));
		try {
			SyncFolder.main(new String[] {source.getPath(), target.getPath()});
		} finally {
			// Restored even on failure, so later tests print to the console again.
			System.setOut(out);
		}
		// Printed paths are compared in canonical form.
		String extra = new File(target, "extra.txt").getCanonicalPath();
		assertTrue(printed.toString().contains(extra + " [true] User rejects deleting file"));
		// One line per result, four in all for this tree.
		assertEquals(4, printed.toString().split("\n").length);
		assertEquals("a", read("a.txt"));
	}

	@Test
	public void taskClearsAnEarlierAlwaysAnswer() throws Exception {
		target.mkdir();
		write(new File(target, "extra.txt"), "extra", 2000);
		FixedConfirmer confirmer = new FixedConfirmer(false);
		// A kept yes from earlier would delete extra.txt if the task did not clear it.
		confirmer.always = true;
		SyncFolderTask task = new SyncFolderTask();
		task.setSource(source.getPath());
		task.setDestination(target.getPath());
		task.setConfirmer(confirmer);
		task.setSubscriber(recorder);
		assertTrue(task.performTask());
		// Still there: the task cleared the kept always answer, so the fixed no decided.
		assertTrue(new File(target, "extra.txt").exists());
	}
}
