// Stand-in of the GitHub API's list of an organisation's repositories, so URLReader can run on this machine.
// GET /orgs/ORG/repos[?page=N] answers a JSON array of the bare repositories FOLDER/ORG/NAME.git,
// sorted by name, 30 a page, each with its file:// clone URL. Run: java stubs/GithubApi.java PORT FOLDER
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;

import com.sun.net.httpserver.HttpServer;

public class GithubApi {

	public static void main(String[] args) throws Exception {
		File folder = new File(args[1]).getAbsoluteFile();
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
		server.createContext("/orgs/", exchange -> {
			String[] path = exchange.getRequestURI().getPath().split("/"); //"", "orgs", ORG, "repos"
			String query = exchange.getRequestURI().getQuery();
			File org = new File(folder, path.length == 4 ? path[2] : "");
			String[] repos = org.list((dir, name) -> name.endsWith(".git"));
			if (path.length != 4 || !path[3].equals("repos") || repos == null) {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
			Arrays.sort(repos);
			// Only a leading page= is read and per_page is ignored, while GitHub honours per_page
			// up to 100.
			int page = query != null && query.startsWith("page=") ? Integer.parseInt(query.substring(5)) : 1;
			StringBuilder json = new StringBuilder("[");
			for (int i = (page - 1) * 30; i < Math.min(repos.length, page * 30); i++) {
				String url = "file://" + new File(org, repos[i]).getPath();
				if (json.length() > 1) json.append(",");
				json.append("{\"name\":\"" + repos[i].substring(0, repos[i].length() - 4) + "\",\"clone_url\":\"" + url
					+ "\",\"svn_url\":\"" + url.substring(0, url.length() - 4) + "\"}");
			}
			byte[] body = json.append("]").toString().getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		System.out.println("Serving " + folder + " on port " + args[0]);
	}
}
