/*
 * Writes three repositories as a JSON array to a temporary file and passes its file URI to
 * URLReader.printGithubData while System.out is captured. The test expects each clone_url on its
 * own line, in order.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class URLReaderTest {

	@Test
	void printsEachCloneUrl(@TempDir File tmp) throws Exception {
		File json = new File(tmp, "repos.json");
		String repos = "";
		for (String name : new String[] {"a", "b", "c"}){
			// The first entry opens the array and each later one is preceded by a comma and
			// newline, giving [{a},{b},{c}] once the closing bracket is added.
			repos += (repos.isEmpty() ? "[" : ",\n") + "{\"name\":\"" + name + "\",\"clone_url\":\"https://github.com/FGMEMBERS/" + name
				+ ".git\",\"svn_url\":\"https://github.com/FGMEMBERS/" + name + "\"}";
		}
		Files.writeString(json.toPath(), repos + "]");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream console = System.out;
		System.setOut(new PrintStream(out, true));
		try {
			URLReader.printGithubData(json.toURI().toString());
		} finally {
			// Restoring in finally keeps a failure from leaving System.out captured for later
			// tests.
			System.setOut(console);
		}
		assertEquals("https://github.com/FGMEMBERS/a.git\nhttps://github.com/FGMEMBERS/b.git\nhttps://github.com/FGMEMBERS/c.git\n", out.toString());
	}
}
