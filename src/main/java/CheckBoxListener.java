/**
 * Holds an integer, zero by default, that sampleMethod adds to its argument.
 */
public class CheckBoxListener {


	private int x = 0;

	public int sampleMethod(int y) {
		return x + y;
	}

}
