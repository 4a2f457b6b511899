import javax.swing.SwingUtilities;

public class Main {

	public static String acfolderpath;

	public static void main(String[] args) throws Exception {
		// Without an argument this throws before any window opens.
		acfolderpath = args[0]; //the simulator's aircraft folder
		Aircraft.initializerecords();
		scan();
		SwingUtilities.invokeLater(GUI::new);
	}

	//finds installed and disabled aircraft; run again after the records are reloaded
	public static void scan(){
		Aircraft.totalaircraft = Aircraft.aircraftrecords.size();
		Aircraft.totalinstalled = 0;
		Aircraft.totalupdatesavailable = 0;
		Aircraft.checkAllInstalled();
		Aircraft.checkForDeactivated();
	}
}
