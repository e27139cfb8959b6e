package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in for the game's own server, which serves the ads and app-push configs and the push
 * images; not the real server. It serves the files of one folder (stubs/server by default) on
 * localhost:8613, the address that the app's settings name.
 */
public final class GameServer implements HttpHandler {

	private static final int PORT = 8613;
	private static HttpServer server = null;
	private static volatile File root = null;

	/** Serves the files of the given folder; the server starts with the first call. */
	public static synchronized void serve(File folder) throws IOException {
		root = folder;
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
			server.createContext("/", new GameServer());
			server.start();
		}
	}

	/** The folder being served, or null before the first call. */
	public static File root() {
		return root;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		File file = new File(root, exchange.getRequestURI().getPath());
		boolean found = file.isFile();
		byte[] body = found ? Files.readAllBytes(file.toPath()) : "Not found".getBytes();
		exchange.sendResponseHeaders(found ? 200 : 404, body.length);
		OutputStream output = exchange.getResponseBody();
		output.write(body);
		output.close();
	}
}
