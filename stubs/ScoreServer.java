// Stand-in for the game's score server, which is not here: an HTTP server on 127.0.0.1 that
// answers a POST to the submit path with 200 and prints each submission as it was sent.
// Start it with: java stubs/ScoreServer.java 8080
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;

public class ScoreServer
{
	public static void main(String[] args) throws Exception
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/scripts/sms/j2me/submitscore.asp", exchange ->
		{
			int status = 405;
			if (exchange.getRequestMethod().equals("POST"))
			{
				status = 200;
				String query = exchange.getRequestURI().getRawQuery();
				System.out.println("submission: " + URLDecoder.decode(String.valueOf(query), "UTF-8").replace('&', ' '));
			}
			exchange.sendResponseHeaders(status, -1);
			exchange.close();
		});
		server.start();
		System.out.println("score server on http://127.0.0.1:" + port);
	}
}
