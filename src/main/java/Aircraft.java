/*
 * Keeps a static, name-sorted list of aircraft repositories read from fgmembers.txt, and manages
 * each one as a git clone under Main.acfolderpath by running git commands as child processes.
 * Install state comes from scanning the aircraft folder and its FGWingsDisabled subfolder,
 * matching each folder's origin URL against the records' links; disabling and enabling move a
 * clone between those two folders by renaming it. Update checks fetch, walk every remote branch
 * and record in branchupdate, index-aligned with branches, whether origin has commits the local
 * branch lacks; updating then merges each flagged branch and returns to the branch that was
 * current. Static counters track installed aircraft and pending branch updates, and results go to
 * the console and GUI.outputarea. The indices in currentbranch and branchupdate only mean
 * something after discoverBranches has filled branches.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Scanner;

public class Aircraft implements Comparable<Aircraft>
{

	/**
	 * Shared by every static method; after initializerecords it is in case-insensitive name order.
	 */
	public static ArrayList<Aircraft> aircraftrecords = new ArrayList<Aircraft>();

	/**
	 * Raised by downloadAircraft, checkAllInstalled and checkForDeactivated; nothing in this class
	 * resets it.
	 */
	public static int totalinstalled = 0;
	public static int totalaircraft = aircraftrecords.size();
	/**
	 * Count of flagged branches across all aircraft; reset by checkInstalledForUpdates and lowered
	 * by updateBranch after each merge.
	 */
	public static int totalupdatesavailable = 0;

	public String giturl;
	public String name;
	public boolean cloned;
	public boolean enabled;
	public boolean updateavailable; //could be redundant (same as branchupdate.contains(true))

	public ArrayList<String> branches = new ArrayList<String>();
	/**
	 * One flag per entry of branches at the same index, true when origin has commits that the
	 * local branch lacks.
	 */
	public ArrayList<Boolean> branchupdate = new ArrayList<Boolean>();

	/**
	 * Index into branches of the checked-out branch; stays -1 until discoverBranches finds a
	 * match.
	 */
	public int currentbranch = -1;

	//constructor
	public Aircraft(String gitlink){
		giturl = gitlink;
		// For a link ending in /planes/glider.git this keeps the text after the last slash minus
		// its last four characters, giving glider.
		name = giturl.substring(giturl.lastIndexOf("/") + 1, giturl.length() -4); //remove whole path and .git from the string, and assign to name
		cloned = false;
		enabled = false;
		updateavailable = false;
	}


	public static void initializerecords() throws Exception
	{
		System.out.println("Initialiazing Records...");

		try (BufferedReader br = new BufferedReader(new FileReader("fgmembers.txt"))) //for every github repo link in fgmembers.txt
		{
			String line;
			while ((line = br.readLine()) != null) {
				aircraftrecords.add(new Aircraft(line)); //create object and add to aircraft records
			}
		}
		// Sorting here keeps getAircraftByName-independent listings in alphabetical order
		// regardless of the file's order.
		Collections.sort(aircraftrecords); //sort the aircraftrecords alphabetically by name (as per the comparable)

	}

	public static void updaterecords() throws Exception
	{
		System.out.println("Updating Records...");
		// Clearing first stops initializerecords from appending duplicates; the fresh objects
		// start uncloned and disabled until the install scans run again.
		aircraftrecords.clear();
		initializerecords();
	}

	@Override
	public int compareTo(Aircraft other)
	{
		// Both names are lower-cased, so "b747" sorts before "Concorde" although plain comparison
		// would put upper case first.
		return this.name.toLowerCase().compareTo(other.name.toLowerCase());//compare by name
	}

	public static Aircraft getAircraftByName(String n)
	{
		for (Aircraft thisplane : aircraftrecords){
			// Unlike compareTo this match is exact and case-sensitive; the first equal name wins
			// and null means none matched.
			if (thisplane.name.equals(n))
			{
				return thisplane;
			}
		}
		return null;
	}


	public boolean downloadAircraft(){

		Runtime rt = Runtime.getRuntime();
		try
		{
			// exec splits this single string on whitespace into the git arguments; the clone lands
			// in acfolderpath/name, the folder the other git calls use.
			Process proc = rt.exec("git clone --progress " + giturl + " " + Main.acfolderpath + "/" + name);
			BufferedReader stdInput = new BufferedReader(new
				InputStreamReader(proc.getInputStream()));

			BufferedReader stdError = new BufferedReader(new
				InputStreamReader(proc.getErrorStream()));

			// read the error output from the command
			String s = null;
			System.out.println("Here is the standard error of the command (if any):\n");
			// stderr is drained first; git clone writes --progress output there, and reading it to
			// the end blocks until the clone finishes.
			while ((s = stdError.readLine()) != null) {
				System.out.println(s);
			}
			// Standard output is read only once standard error has closed.
			while ((s = stdInput.readLine()) != null) {
				System.out.println(s);
			}
			stdInput.close();
			stdError.close();
			if (proc.waitFor() != 0) { //the clone failed, e.g. the folder exists or the link is unreachable
				GUI.outputarea.setText("There was an error downloading the aircraft.");
				return false;
			}
			// Fills branches from the new clone and sets currentbranch, so the flags added below
			// line up with it.
			discoverBranches(); //to get branches
			for (String b : this.branches){ //as a newly downloaded aircraft is up to date, add 'false' to each branch available
				branchupdate.add(false);
			}
			enabled = true;
			cloned = true;
			// Keeps the shared installed count in step with the newly cloned aircraft.
			totalinstalled++;
			GUI.outputarea.setText(name + " has been downloaded. " + branches.size() + " version(s) available.");
			return true;
		}
		catch (IOException | InterruptedException e)
		{
			e.printStackTrace();
			GUI.outputarea.setText("There was an error downloading the aircraft.");
			return false;
		}
	}

	/**
	 * Runs git branch -a in the clone folder: a line containing "* " gives the checked-out branch
	 * from index 2 on, and each origin remote line other than origin/HEAD adds a branch taken from
	 * index 17 on. currentbranch becomes the index of the listed branch equal to the checked-out
	 * one and keeps its old value if none is equal.
	 */
	public void discoverBranches(){

		try {
			branches.clear();
			ProcessBuilder builder = new ProcessBuilder("git", "branch", "-a");
			builder.directory(new File(Main.acfolderpath + "/" + name).getAbsoluteFile());
			// Merging error output into the same stream lets a single reader drain the process so
			// it cannot stall on a full pipe.
			builder.redirectErrorStream(true);
			Process process = builder.start();
			Scanner s = new Scanner(process.getInputStream());
			StringBuilder text = new StringBuilder();
			String cbranch = "";
			while (s.hasNextLine()) {
				String temp = s.nextLine();
				text.append(temp);
				if(temp.indexOf("* ") != -1)cbranch = temp.substring(2);
				else if(temp.indexOf("remotes/origin") != -1 && temp.indexOf("remotes/origin/HEAD") == -1)branches.add(temp.substring(17));
				text.append("\n");
			}
			for(int i = 0; i<branches.size(); i++)
			if(branches.get(i).equals(cbranch))
			currentbranch = i;
			s.close();
			process.waitFor();
			cloned = true;
			System.out.println(text);
			System.out.println("branches: " + branches);
			System.out.println("current branch " + currentbranch);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}




	/**
	 * Checks out the given branch and sets currentbranch to its index in branches, -1 if it is not
	 * listed; it returns true whenever the process ran, whatever git's exit status.
	 */
	public boolean switchBranch(String name){

		try {
			ProcessBuilder builder = new ProcessBuilder("git", "checkout", name);
			builder.directory(new File(Main.acfolderpath + "/" + this.name).getAbsoluteFile());
			builder.redirectErrorStream(true);
			Process process = builder.start();
			Scanner s = new Scanner(process.getInputStream());
			StringBuilder text = new StringBuilder();
			while (s.hasNextLine()) {
				text.append(s.nextLine());
				text.append("\n");
			}
			s.close();
			process.waitFor();
			currentbranch = branches.indexOf(name);

			System.out.println(text);

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * updateBranch only merges into the checked-out branch, so each flagged branch is checked out
	 * first; afterwards the branch that was current is checked out again.
	 */
	public void updateBranches(){
		// Saved because every switchBranch call below overwrites currentbranch.
		int previous = this.currentbranch;
		for(int i = 0; i<this.branches.size(); i++){
			if(this.branchupdate.get(i)){
				switchBranch(this.branches.get(i));
				updateBranch(this.branches.get(i));
			}
		}
		switchBranch(this.branches.get(previous));
	}


	public void updateAircraft(){
		// The flag is set by checkACForUpdates and cleared in updateBranch once no branch stays
		// flagged.
		if(this.updateavailable){
			updateBranches();
		}
	}

	/**
	 * Each subfolder that git reports as a work tree and whose origin URL equals a record's giturl
	 * exactly marks that record cloned and enabled.
	 */
	public static void checkAllInstalled(){
		System.out.println("Looking for Installed Aircraft...");

		String directory = Main.acfolderpath;
		File file = new File(directory);

		String[] directories = file.list(new FilenameFilter() {
			@Override
			public boolean accept(File current, String name) {
				return new File(current, name).isDirectory();
			}
		});

		if(directories == null) return; //the folder is missing or unreadable, so nothing is installed
		for(int i = 0; i<directories.length; i++) {
			String temp = checkIfGit(directory + "/" + directories[i]);
			if(temp != null){
				for(int j = 0; j<aircraftrecords.size(); j++){
					if(aircraftrecords.get(j).giturl.equals(temp)){
						aircraftrecords.get(j).cloned = true;
						aircraftrecords.get(j).enabled = true;
						System.out.println("Intalled plane found in " + directory + "/" + directories[i]);
						totalinstalled++;
						// Stopping at the first matching record counts each folder once.
						break;
					}
				}
			}
		}
	}

	/**
	 * Returns the folder's origin URL, or null when the folder is not a git work tree or a git
	 * call throws.
	 */
	public static String checkIfGit(String folderpath){

		try {
			ProcessBuilder builder = new ProcessBuilder("git", "rev-parse", "--is-inside-work-tree");
			builder.directory(new File(folderpath).getAbsoluteFile());

			builder.redirectErrorStream(true);
			Process process = builder.start();
			Scanner s = new Scanner(process.getInputStream());
			StringBuilder text = new StringBuilder();
			while (s.hasNextLine()) {
				// Lines are joined without separators, so the single-line answer compares directly
				// with "true".
				text.append(s.nextLine());
			}

			s.close();

			process.waitFor();
			// Output from a folder outside a repository is an error message merged into this
			// stream, so it fails this test.
			if(text.toString().equals("true")){
				try {

					ProcessBuilder builder2 = new ProcessBuilder("git", "config", "--get", "remote.origin.url");
					builder2.directory(new File(folderpath).getAbsoluteFile());
					builder2.redirectErrorStream(true);
					Process process2 = builder2.start();
					Scanner s2 = new Scanner(process2.getInputStream());
					StringBuilder text2 = new StringBuilder();
					while (s2.hasNextLine()) {
						text2.append(s2.nextLine());

					}
					s2.close();
					process2.waitFor();
					// When no origin is configured git prints nothing, so the result is an empty
					// string rather than null.
					return text2.toString();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}


		} catch (Exception e) {
			e.printStackTrace();
		}
		return null; //The folder is not a git managed aircraft

	}



	public static void checkInstalledForUpdates(){ //for each installed plane, check for updates
		System.out.println("Checking Installed Planes For Updates...");
		// Reset so the count is rebuilt from the flags found in this pass.
		totalupdatesavailable = 0;
		for(int i = 0; i<aircraftrecords.size(); i++){
			aircraftrecords.get(i).checkACForUpdates();
		}
	}

	/**
	 * Only cloned, enabled aircraft are checked: branches are rediscovered, git fetch refreshes
	 * the origin refs, then each branch is checked out and compared with its origin counterpart.
	 */
	public void checkACForUpdates(){
		if(this.cloned && this.enabled){
			System.out.print(this.name + " is installed, checking for updates... " );
			GUI.outputarea.setText(this.name + " is installed, checking for updates... ");
			discoverBranches();
			System.out.println("Aircraft has " + this.branches.size() + " branches...");
			try {
				//fetch
				ProcessBuilder builder = new ProcessBuilder("git", "fetch");
				builder.directory(new File(Main.acfolderpath + "/" + this.name).getAbsoluteFile());
				builder.redirectErrorStream(true);
				Process process = builder.start();
				process.waitFor();
			} catch (Exception e) { e.printStackTrace();	}

			// Rebuilt from scratch so each flag matches the index of the branch just discovered.
			this.branchupdate.clear();
			for(int j = 0; j<this.branches.size(); j++){

				try {
					ProcessBuilder builder = new ProcessBuilder("git", "checkout", this.branches.get(j));
					builder.directory(new File(Main.acfolderpath + "/" + this.name).getAbsoluteFile());
					builder.redirectErrorStream(true);
					Process process = builder.start();
					Scanner s = new Scanner(process.getInputStream());
					StringBuilder text = new StringBuilder();
					while (s.hasNextLine()) {
						text.append(s.nextLine());
						text.append("\n");
					}
					s.close();
					process.waitFor();
					System.out.print(text.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}


				try {

					// The two-dot range lists only the commits on origin that the branch lacks.
					ProcessBuilder builder2 = new ProcessBuilder("git", "log", this.branches.get(j) + "..origin/" + this.branches.get(j), "--oneline");
					builder2.directory(new File(Main.acfolderpath + "/" + this.name).getAbsoluteFile());
					builder2.redirectErrorStream(true);
					Process process2 = builder2.start();
					Scanner s2 = new Scanner(process2.getInputStream());
					StringBuilder text2 = new StringBuilder();
					while (s2.hasNextLine()) {
						text2.append(s2.nextLine());
						text2.append("\n");
					}
					s2.close();
					process2.waitFor();
					System.out.print(text2.toString());

					System.out.println(text2);
					// No log lines means nothing to pull; for example two commit lines flag the
					// branch true and raise the shared count by one.
					if(text2.toString().length() == 0){
						System.out.println("length is 0");
						this.branchupdate.add(false);
					}
					else{
						System.out.println("length is not ");
						this.updateavailable = true;
						this.branchupdate.add(true);
						totalupdatesavailable++;
					}


				} catch (Exception e) {
					e.printStackTrace();
				}


			}

			// The per-branch checkouts moved HEAD, so the branch recorded before the loop is
			// restored.
			switchBranch(this.branches.get(this.currentbranch));
		}
	}

	/**
	 * Moves the clone folder into FGWingsDisabled under a name built from giturl; returns false if
	 * the aircraft is already disabled or the rename fails.
	 */
	public boolean disableAircraft(){
		boolean exists = this.enabled;
		// mkdirs also returns false when the folder already exists, so the message appears on
		// every call after the first.
		boolean success = (new File(Main.acfolderpath + "/FGWingsDisabled")).mkdirs();
		if (!success) {
			System.out.println("tried to make directory but failed");
		}


		System.out.println("Disabling " + this.name);
		if(exists) System.out.println("Plane is enabled, disabling now.");
		else{
			System.out.println("Plane is already disabled");
			return false;
		}

		try
		{
			File plane = new File(Main.acfolderpath + "/" + this.name);
			System.out.println(Main.acfolderpath + "/" + this.name);



			System.out.println(plane);
			// Drops the link's first 19 and last four characters and turns slashes into hyphens;
			// enableAircraft builds the same name to find the folder again.
			String newName = this.giturl.substring(19,this.giturl.length() -4).replaceAll("/", "-");
	    File dest = new File(Main.acfolderpath + "/FGWingsDisabled/" + newName);
	    // renameTo reports failure by returning false rather than throwing.
	    if (plane.renameTo(dest))
	    {
				System.out.println("File is moved successful!");
	      GUI.outputarea.setText(this.name + " disabled successfully.");
				this.enabled = false;
				return true;
	    }
	    else
	    {
				System.out.println("File is failed to move!");
				GUI.outputarea.setText("Failed to disable " + this.name);
				return false;
	    }
		}
		catch(Exception e)
		{
			GUI.outputarea.setText("Error while disabling" + this.name);
			e.printStackTrace();
			return false;
		}

	}

	/**
	 * Same scan as checkAllInstalled but over FGWingsDisabled, marking matches cloned and
	 * disabled; they are counted in totalinstalled too.
	 */
	public static void checkForDeactivated(){
		File f = new File(Main.acfolderpath + "/FGWingsDisabled");
		if (f.exists() && f.isDirectory())
		{
			System.out.println("Looking for Disabled Aircraft...");
			String directory = Main.acfolderpath + "/FGWingsDisabled";
			File file = new File(directory);

			String[] directories = file.list(new FilenameFilter() {
				@Override
				public boolean accept(File current, String name) {
					return new File(current, name).isDirectory();
				}
			});

			if(directories == null) return; //the folder is unreadable
			for(int i = 0; i<directories.length; i++) {
				String temp = checkIfGit(directory + "/" + directories[i]);
				if(temp != null){
					for(int j = 0; j<aircraftrecords.size(); j++){
						if(aircraftrecords.get(j).giturl.equals(temp)){
							aircraftrecords.get(j).cloned = true;
							aircraftrecords.get(j).enabled = false;
							System.out.println("Intalled plane found in " + directory + "/" + directories[i]);
							totalinstalled++;
							break;
						}
					}
				}
			}
		}
	}

	public boolean isACnameTaken(){
		// Any existing file or folder with this name counts as taken.
		File f = new File(Main.acfolderpath + "/" + this.name);
		if (f.exists()) {
			return true;
		}
		else return false;
	}

	/**
	 * Moves the disabled folder back to acfolderpath/name, refusing when that path already exists
	 * so no other aircraft is overwritten.
	 */
	public boolean enableAircraft(){

		System.out.println("Enabling aircraft...");
		if(!isACnameTaken()){
			System.out.println("Name is not taken, continuing...");
			try
			{
				File plane = new File(Main.acfolderpath + "/FGWingsDisabled/" + giturl.substring(19,this.giturl.length() -4).replaceAll("/", "-"));
		    File dest = new File(Main.acfolderpath + "/" + this.name);
		    if (plane.renameTo(dest))
		    {
					System.out.println("File is moved successful!");
		      GUI.outputarea.setText(this.name + " enabled.");
					this.enabled = true;
					return true;
		    }
		    else{
					GUI.outputarea.setText("Failed to enable " + this.name);
					System.out.println("File is failed to move!");
					return false;
		    }

			}
			catch(Exception e)
			{
				GUI.outputarea.setText("Error enabling aircraft.");
				e.printStackTrace();
				return false;
			}
		}
		else{
			System.out.println("Name is already taken, aborted.");
			GUI.outputarea.setText("An aircraft of the same name already exists in the aircraft folder.");
			return false;
		}
	}

	public static void updateAll(){
		for(int i = 0; i<aircraftrecords.size(); i++){
			// Each aircraft acts only when its updateavailable flag is set.
			aircraftrecords.get(i).updateAircraft();
		}
	}

	/**
	 * Merges origin/n only when n is the checked-out branch; otherwise it does nothing.
	 */
	public void updateBranch(String n){

		if(this.branches.get(this.currentbranch).equals(n)){
			try {
				//merge
				ProcessBuilder builder = new ProcessBuilder("git", "merge", "origin/" + n);
				builder.directory(new File(Main.acfolderpath + "/" + this.name).getAbsoluteFile());
				builder.redirectErrorStream(true);
				Process process = builder.start();
				Scanner s = new Scanner(process.getInputStream());
				StringBuilder text = new StringBuilder();
				while (s.hasNextLine()) {
					text.append(s.nextLine());
					text.append("\n");
				}
				s.close();
				process.waitFor();
				System.out.print(text.toString());
				int count = 0;
				// The merged branch is cleared (set returns its old flag) before the flags still set are counted.
				for(int i = 0; i<this.branches.size();i++){
					if(this.branches.get(i).equals(n) && this.branchupdate.set(i, false))totalupdatesavailable--;
					if(this.branchupdate.get(i))count++;
				}
				// Example: flags true, false, true and merging the first branch leave count at 1,
				// so updateavailable stays true.
				if(count == 0) this.updateavailable = false;
			} catch (Exception e) { e.printStackTrace();	}
	}



	}

}
