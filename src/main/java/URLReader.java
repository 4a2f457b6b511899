/*
 * Prints the clone URL of each repository in an organization's GitHub repository listing. main
 * calls printGithubData for the unpaged address and then each numbered page, and each call reads
 * the whole response into one string and cuts the URLs out by text position.
 */
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

public class URLReader {

    public static ArrayList<String> cloneurls = new ArrayList<>();
    
    public static void main(String[] args) throws Exception {

        String api = System.getProperty("github.api", "https://api.github.com"); //the API's base address
        printGithubData(api + "/orgs/fgmembers/repos");
        // Covers pages 2 through 24, since the bound is exclusive.
        for (int i = 2; i < 25; i++) {
            printGithubData(api + "/orgs/fgmembers/repos?page=" + i);
        }
    }

    public static void printGithubData(String url) throws Exception {
        URL githuburl = new URL(url);
        BufferedReader in = new BufferedReader(
                new InputStreamReader(githuburl.openStream()));

        String inputLine;
        String data = "";
        while ((inputLine = in.readLine()) != null) {
            data += inputLine;
        }

        ArrayList<Integer> clonepos = new ArrayList<>();
        int i = -1;
        // Searching from i + 1 finds each occurrence once, and starting at -1 begins at index 0.
        while ((i = data.indexOf("clone_url", i + 1)) != -1) {
            clonepos.add(i);
        }

        ArrayList<Integer> svnpos = new ArrayList<>();
        int j = -1;
        while ((j = data.indexOf("svn_url", j + 1)) != -1) {
            svnpos.add(j);
        }

        // The clone URL value sits between the "clone_url" key and the following "svn_url" key
        for (int k = 0; k < clonepos.size(); k++) {
            // The 12 skips the 9-character key plus its closing quote, colon and opening quote;
            // the 3 drops the value's closing quote, comma and the next key's opening quote.
            System.out.println(data.substring(clonepos.get(k) + 12, svnpos.get(k) - 3));
        }

        in.close();

    }
}
