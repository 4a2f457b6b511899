import java.io.IOException;
import java.io.OutputStream;

import javax.swing.JLabel;

public class CustomOutputStream extends OutputStream {

	private JLabel textArea;
	private StringBuilder line = new StringBuilder();

	public CustomOutputStream(JLabel textArea) {
		this.textArea = textArea;
	}

	@Override
	public void write(int b) throws IOException {
		//redirects data to the label, a whole line at a time (blank lines are skipped)
		if (b != '\n') line.append((char) b);
		else if (line.length() > 0) {
			textArea.setText(line.toString());
			line.setLength(0);
		}
	}
}
