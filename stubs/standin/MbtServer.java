/*
 * Stands in for the SolmeTec server, which runs models in browsers on other machines: it checks the
 * login and the model, answers exec with the model's given status and what it received, and runs nothing.
 * MbtServer <port> <userid> <password> <model>:<status>...
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public final class MbtServer implements HttpHandler {

	private final String userid;
	private final String password;
	private final Map<String, String> models;

	private MbtServer(String userid, String password, Map<String, String> models) {
		this.userid = userid;
		this.password = password;
		this.models = models;
	}

	/** Listens on 127.0.0.1; port 0 takes a free one. */
	public static HttpServer start(int port, String userid, String password, Map<String, String> models) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new MbtServer(userid, password, models));
		server.start();
		return server;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		// the request's fields: those in its path (/<context>/app=websvc&action=...) and those of its form
		Map<String, String> in = new HashMap<>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String field : (exchange.getRequestURI().getRawPath() + "&" + body).split("[/&]")) {
			String[] pair = field.split("=", 2);
			if (pair.length == 2) {
				in.put(URLDecoder.decode(pair[0], StandardCharsets.UTF_8), URLDecoder.decode(pair[1], StandardCharsets.UTF_8));
			}
		}
		String action = in.get("action");
		String model = in.get("model");
		JSONObject answer = new JSONObject();
		if ("close".equals(action)) {
			answer.put("close", new JSONObject().put("model", model).put("status", "closed"));
		} else if (!"exec".equals(action)) {
			answer.put("error", "unknown action " + action);
		} else if (!userid.equals(in.get("userid")) || !password.equals(in.get("password"))) {
			answer.put("error", "invalid userid or password");
		} else if (!models.containsKey(model)) {
			answer.put("error", "unknown model " + model);
		} else {
			JSONObject exec = new JSONObject().put("model", model).put("status", models.get(model));
			for (String field : new String[] {"statDesc", "mbtMode", "mcase", "browser", "catCodes"}) {
				exec.put(field, in.get(field));
			}
			answer.put("modelExec", exec);
		}
		System.out.println(action + " " + model + ": " + answer);
		byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, out.length);
		exchange.getResponseBody().write(out);
		exchange.close();
	}

	public static void main(String[] args) throws IOException {
		Map<String, String> models = new LinkedHashMap<>();
		for (int i = 3; i < args.length; i++) {
			String[] model = args[i].split(":", 2);
			models.put(model[0], model[1]);
		}
		start(Integer.parseInt(args[0]), args[1], args[2], models);
		System.out.println("MbtServer on 127.0.0.1:" + args[0] + " with models " + models);
	}
}
