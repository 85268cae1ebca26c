// Replacement for the log service's server: prints each log group posted to /<project>/logstores/<logstore>, answers 200.
// Run: java stubs/logserver/LogServer.java <port>
package logserver;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

public class LogServer {
	public static HttpServer start(int port, Consumer<String> out) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			out.accept(exchange.getRequestURI().getPath() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException { start(Integer.parseInt(args[0]), System.out::println); }
}
