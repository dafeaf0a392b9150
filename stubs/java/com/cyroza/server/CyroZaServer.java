/*
 * Stand-in for the CyroZa tracking server (see README): prints each request (method, path,
 * parameters) and answers {"ret":0,"data":{}}.
 */
package com.cyroza.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CyroZaServer {

	/** Every request received, as printed. */
	public static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	/** Serves on the port of serverAddress (the CyroZaSDK.xml setting), on this machine. */
	public static HttpServer start(String serverAddress) throws IOException {
		HttpServer server = HttpServer.create(
				new InetSocketAddress("localhost", URI.create(serverAddress).getPort()), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				InputStream in = exchange.getRequestBody();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0;) {
					body.write(buffer, 0, n);
				}
				String params = exchange.getRequestURI().getRawQuery();
				if (body.size() > 0) {
					params = body.toString("UTF-8");
				}
				String request = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath()
						+ " " + (params == null ? "" : URLDecoder.decode(params, "UTF-8"));
				requests.add(request);
				System.out.println("CyroZa server: " + request);
				byte[] answer = "{\"ret\":0,\"data\":{}}".getBytes("UTF-8");
				exchange.getResponseHeaders().set("Content-Type", "application/json");
				exchange.sendResponseHeaders(200, answer.length);
				OutputStream out = exchange.getResponseBody();
				out.write(answer);
				out.close();
			}
		});
		server.start();
		return server;
	}
}
