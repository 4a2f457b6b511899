/*
 * Shows the aircraft records by name in a Swing window, with a version box and buttons that run
 * Aircraft operations on the chosen entry. Each click copies the current selection and version,
 * runs the operation on a new thread, then refreshes on the event thread. refresh rebuilds the
 * list from Aircraft.aircraftrecords and calls select, which updates the totals, the selected
 * field, the version box and the info line. System.out is sent into outputarea, so printed lines
 * appear at the bottom.
 */
import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.io.PrintStream;
import java.util.Vector;
import java.util.function.BiConsumer;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class GUI extends JFrame {

	/**
	 * Static, so tests can read its text without opening a window.
	 */
	public static JLabel outputarea = new JLabel(" ");

	private JList<String> list = new JList<String>();
	private JComboBox<String> versions = new JComboBox<String>();
	private JLabel info = new JLabel(" ");
	private JLabel totals = new JLabel(" ");
	/**
	 * Zero rows means any number of rows: the version box and eight buttons fill five columns, so
	 * they take two rows.
	 */
	private JPanel buttons = new JPanel(new GridLayout(0, 5));
	private Aircraft selected;

	public GUI(){
		super("Aircraft");
		// Autoflush true sends each println to the label at once.
		System.setOut(new PrintStream(new CustomOutputStream(outputarea), true)); //console lines show in the window
		list.addListSelectionListener(e -> select());
		buttons.add(versions);
		button("Download", (a, v) -> a.downloadAircraft());
		button("Switch version", (a, v) -> a.switchBranch(v));
		button("Check for updates", (a, v) -> Aircraft.checkInstalledForUpdates());
		button("Update", (a, v) -> a.updateAircraft());
		button("Update all", (a, v) -> Aircraft.updateAll());
		button("Disable", (a, v) -> a.disableAircraft());
		button("Enable", (a, v) -> a.enableAircraft());
		button("Reload list", (a, v) -> {
			try {
				Aircraft.updaterecords();
			} catch (Exception e) { e.printStackTrace(); }
			Main.scan();
		});
		JPanel status = new JPanel(new GridLayout(0, 1));
		status.add(info);
		status.add(totals);
		status.add(outputarea);
		add(buttons, BorderLayout.NORTH);
		add(new JScrollPane(list));
		add(status, BorderLayout.SOUTH);
		refresh();
		list.setSelectedIndex(0);
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		setSize(900, 600);
		setVisible(true);
	}

	//each job runs off the event thread, so its console lines show while it runs
	private void button(String label, BiConsumer<Aircraft, String> job){
		JButton b = new JButton(label);
		b.addActionListener(e -> {
			// The selection and version are read on the event thread before the job starts, so the
			// job keeps them even if another entry is selected meanwhile.
			Aircraft a = selected;
			String v = (String) versions.getSelectedItem();
			new Thread(() -> {
				job.accept(a, v);
				// Swing components are changed only from the event thread, hence invokeLater.
				SwingUtilities.invokeLater(this::refresh);
			}).start();
		});
		buttons.add(b);
	}

	private void refresh(){
		// The name is kept because setListData drops the selection; setSelectedValue restores it
		// if the name is still listed, otherwise nothing stays selected.
		String name = list.getSelectedValue();
		Vector<String> names = new Vector<String>();
		for (Aircraft thisplane : Aircraft.aircraftrecords){
			names.add(thisplane.name);
		}
		list.setListData(names);
		list.setSelectedValue(name, true);
		select();
	}

	private void select(){
		// Totals are set before the null check, so they update even with no selection.
		totals.setText("Aircraft: " + Aircraft.totalaircraft + ", installed: " + Aircraft.totalinstalled + ", updates available: " + Aircraft.totalupdatesavailable);
		selected = Aircraft.getAircraftByName(list.getSelectedValue());
		if (selected == null) return;
		if (selected.cloned && selected.enabled && selected.branches.isEmpty()) selected.discoverBranches();
		versions.setModel(new DefaultComboBoxModel<String>(new Vector<String>(selected.branches)));
		// A currentbranch of -1 clears the box and shows as unknown below; for example, branches
		// [dev, master] with currentbranch 1 show master.
		versions.setSelectedIndex(selected.currentbranch);
		info.setText(selected.name + " - installed: " + selected.cloned + ", enabled: " + selected.enabled + ", version: "
			+ (selected.currentbranch < 0 ? "unknown" : versions.getSelectedItem()) + ", update available: " + selected.updateavailable);
	}
}
