import java.io.IOException;
import java.io.OutputStream;

import javax.swing.JLabel;

public class CustomOutputStream extends OutputStream {

	private JLabel textArea;

	public CustomOutputStream(JLabel textArea) {
		this.textArea = textArea;
	}

	@Override
	public void write(int b) throws IOException {
		//redirects data to the label
		textArea.setText(String.valueOf((char) b));
	}
}
