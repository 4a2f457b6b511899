/*
 * Tests Aircraft against real git repositories made in a temporary folder. Aircraft keeps its
 * records and counters in static fields, so reset points Main.acfolderpath at a fresh aircraft
 * folder and clears them before each test. bare builds a bare repository to clone from, records
 * writes the URL list and reads it as the program does, and downloaded combines both with a
 * download. The tests then check sorting, the start scan, download, switching versions, update
 * detection and merging, and disabling and enabling.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AircraftTest {

	@TempDir
	File tmp;
	File acfolder;

	@BeforeEach
	void reset(){
		acfolder = new File(tmp, "aircraft");
		acfolder.mkdir();
		Main.acfolderpath = acfolder.getPath();
		// totalaircraft is not reset here because Main.scan sets it from the record count.
		Aircraft.aircraftrecords.clear();
		Aircraft.totalinstalled = 0;
		Aircraft.totalupdatesavailable = 0;
	}

	static String git(File dir, String... args) throws Exception {
		// The -c settings let commits succeed where git has no user configured.
		List<String> command = new ArrayList<String>(List.of("git", "-c", "user.name=test", "-c", "user.email=test@test"));
		command.addAll(List.of(args));
		// Error output is merged so that a failing exit code reports git's own message in the
		// assertion.
		Process process = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
		String out = new String(process.getInputStream().readAllBytes()).trim();
		assertEquals(0, process.waitFor(), out);
		return out;
	}

	//a bare repository with branches master and dev, made from the work folder tmp/NAME
	String bare(String name) throws Exception {
		File work = new File(tmp, name);
		// -b master fixes the first branch name whatever git's default is.
		git(tmp, "init", "-q", "-b", "master", name);
		// The empty commit gives master a commit, which git branch needs before dev can be made
		// from it.
		git(work, "commit", "-q", "--allow-empty", "-m", "first");
		git(work, "branch", "dev");
		// The bare copy lives in tmp/remote, so from the work folder tmp/NAME it is
		// ../remote/NAME.git.
		git(tmp, "clone", "-q", "--bare", name, "remote/" + name + ".git");
		return "file://" + new File(tmp, "remote/" + name + ".git").getAbsolutePath();
	}

	//the records, read from fgmembers.txt as the program does
	void records(String... urls) throws Exception {
		// The relative path puts fgmembers.txt in the working directory, one URL per line.
		Files.write(new File("fgmembers.txt").toPath(), List.of(urls));
		Aircraft.initializerecords();
	}

	Aircraft downloaded(String name) throws Exception {
		records(bare(name));
		Aircraft a = Aircraft.getAircraftByName(name);
		assertTrue(a.downloadAircraft());
		return a;
	}

	@Test
	void recordsAreSortedIgnoringCaseAndFoundByName() throws Exception {
		// Names are the last URL part without .git, sorted ignoring case, so Alpha comes before
		// beta.
		records("https://github.com/FGMEMBERS/beta.git", "https://github.com/FGMEMBERS/Alpha.git", "https://github.com/FGMEMBERS/charlie.git");
		assertEquals("Alpha", Aircraft.aircraftrecords.get(0).name);
		assertEquals("beta", Aircraft.aircraftrecords.get(1).name);
		assertSame(Aircraft.aircraftrecords.get(2), Aircraft.getAircraftByName("charlie"));
		assertNull(Aircraft.getAircraftByName("zulu"));
	}

	@Test
	void startScanFindsInstalledAndDisabledAircraft() throws Exception {
		records(bare("beta"), bare("Alpha"), bare("charlie"));
		Aircraft.getAircraftByName("beta").downloadAircraft();
		Aircraft.getAircraftByName("Alpha").downloadAircraft();
		Aircraft.getAircraftByName("Alpha").disableAircraft();
		// Two rounds check that a second reload gives the same state and that scan resets
		// totalinstalled rather than adding to it: 2 both times.
		for (int i = 0; i < 2; i++){ //as the start, then as Reload list
			Aircraft.updaterecords();
			Main.scan();
			Aircraft alpha = Aircraft.aircraftrecords.get(0), beta = Aircraft.aircraftrecords.get(1), charlie = Aircraft.aircraftrecords.get(2);
			assertEquals(List.of("Alpha", "beta", "charlie"), List.of(alpha.name, beta.name, charlie.name));
			assertTrue(beta.cloned && beta.enabled);
			assertTrue(alpha.cloned && !alpha.enabled);
			assertFalse(charlie.cloned || charlie.enabled);
			assertEquals(3, Aircraft.totalaircraft);
			assertEquals(2, Aircraft.totalinstalled);
		}
	}

	@Test
	void downloadClonesAndFindsVersions() throws Exception {
		Aircraft a = downloaded("alpha");
		assertTrue(new File(acfolder, "alpha/.git").isDirectory());
		// Versions are listed sorted, and index 1, master, is current because the clone checks out
		// the remote's HEAD.
		assertEquals(List.of("dev", "master"), a.branches);
		assertEquals(List.of(false, false), a.branchupdate);
		assertEquals(1, a.currentbranch);
		assertTrue(a.cloned && a.enabled);
		assertEquals(1, Aircraft.totalinstalled);
		assertEquals("alpha has been downloaded. 2 version(s) available.", GUI.outputarea.getText());
		// A second download fails, and the installed count stays at 1.
		assertFalse(a.downloadAircraft()); //the folder exists, so the clone fails
		assertEquals(1, Aircraft.totalinstalled);
	}

	@Test
	void switchBranchChecksOutTheVersion() throws Exception {
		Aircraft a = downloaded("alpha");
		assertTrue(a.switchBranch("dev"));
		// dev is index 0 in the sorted list.
		assertEquals(0, a.currentbranch);
		assertEquals("dev", git(new File(acfolder, "alpha"), "rev-parse", "--abbrev-ref", "HEAD"));
	}

	@Test
	void checkFlagsOnlyTheChangedBranchAndUpdateMergesIt() throws Exception {
		Aircraft a = downloaded("alpha");
		File clone = new File(acfolder, "alpha"), work = new File(tmp, "alpha");
		a.switchBranch("dev");
		// Each round adds a commit to master only, while the clone is on dev.
		for (int i = 0; i < 2; i++){ //the first round updates one aircraft, the second all
			git(work, "commit", "-q", "--allow-empty", "-m", "new" + i);
			git(work, "push", "-q", "../remote/alpha.git", "master");
			// Checking twice shows a repeated check still counts one update, not two.
			Aircraft.checkInstalledForUpdates();
			Aircraft.checkInstalledForUpdates();
			assertEquals(List.of("dev", "master"), a.branches);
			assertEquals(List.of(false, true), a.branchupdate);
			assertTrue(a.updateavailable);
			assertEquals(1, Aircraft.totalupdatesavailable);
			if (i == 0) a.updateAircraft();
			else Aircraft.updateAll();
			// After the update the clone's master matches the work folder, while HEAD stays on
			// dev.
			assertEquals(git(work, "rev-parse", "master"), git(clone, "rev-parse", "master"));
			assertEquals(List.of(false, false), a.branchupdate);
			assertFalse(a.updateavailable);
			assertEquals(0, Aircraft.totalupdatesavailable);
			assertEquals("dev", git(clone, "rev-parse", "--abbrev-ref", "HEAD"));
			assertEquals(0, a.currentbranch);
		}
	}

	@Test
	void disableAndEnableMoveTheFolder() throws Exception {
		Aircraft a = downloaded("alpha");
		assertTrue(a.disableAircraft());
		assertFalse(new File(acfolder, "alpha").exists());
		// Disabling again fails because the folder is already gone.
		assertFalse(a.disableAircraft());
		new File(acfolder, "alpha").mkdir();
		// An empty folder with the same name blocks enabling, and the refusal reaches
		// GUI.outputarea.
		assertFalse(a.enableAircraft());
		assertEquals("An aircraft of the same name already exists in the aircraft folder.", GUI.outputarea.getText());
		new File(acfolder, "alpha").delete();
		assertTrue(a.enableAircraft());
		assertTrue(a.enabled);
		assertTrue(new File(acfolder, "alpha/.git").isDirectory());
		assertEquals(1, new CheckBoxListener().sampleMethod(1));
	}
}
