/*
 * Checks that a label fed through an autoflushing PrintStream keeps the last non-empty line, so a
 * trailing empty println leaves it unchanged.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.PrintStream;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

class CustomOutputStreamTest {

	@Test
	void labelShowsTheLastWholeLine(){
		JLabel label = new JLabel();
		PrintStream out = new PrintStream(new CustomOutputStream(label), true);
		out.println("first");
		out.println("second");
		out.println();
		assertEquals("second", label.getText());
	}
}
