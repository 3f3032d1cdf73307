/*
 * Runs the builder and publisher through RunBuild against one MbtServer, started for the whole
 * class on a free port, with Login and Smoke Test passing and Checkout failing. Each build stores
 * its console in a field that the following assertions read. Every check therefore has to come
 * after its own build call and before the next one.
 */
package com.solmetec.models.app;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.MbtServer;
import standin.RunBuild;

/** Builds that run a model on the server stand-in (J1, J2). */
class SolmeTecBuilderTest {

	private static HttpServer server;
	private static String url;

	@TempDir
	File workspace;

	private String console;

	@BeforeAll
	static void startServer() throws Exception {
		// Port 0 makes the server take a free port; the port actually bound is read back to build
		// the URL.
		server = MbtServer.start(0, "admin", "secret", Map.of("Login", "passed", "Checkout", "failed", "Smoke Test", "passed"));
		url = "http://localhost:" + server.getAddress().getPort() + "/MbtSvr";
	}

	@AfterAll
	static void stopServer() {
		server.stop(0);
	}

	private boolean build(String step, String modelName, String url) throws Exception {
		// runId holds $today, which the expected statDesc shows replaced by LocalDate.now() in its
		// ISO form.
		Map<String, String> form = Map.of("url", url, "modelName", modelName, "mbtMode", "OptimalSequence",
				"runId", "nightly $today", "browserType", "Chrome", "loginId", "admin", "password", "secret");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		boolean success = RunBuild.build(step, form, workspace, new PrintStream(out, true, StandardCharsets.UTF_8));
		console = out.toString(StandardCharsets.UTF_8);
		return success;
	}

	@Test
	void builderPassesWithAPassedModel() throws Exception {
		assertTrue(build("builder", "Login", url), console);
		assertTrue(console.contains("\"statDesc\": \"nightly " + LocalDate.now() + "\""), console);
		assertTrue(console.contains("\"status\":\"closed\""), console);
		// The password sent to the server must not appear anywhere in the console.
		assertFalse(console.contains("secret"), console);

		assertTrue(build("builder", "Smoke Test", url), console);
	}

	@Test
	void aUrlWithoutAPortNamesTheHostAlone() throws Exception {
		build("builder", "Login", "http://localhost/MbtSvr");
		// With no port in the URL, the server line is expected to show the scheme and host only.
		assertTrue(console.lines().anyMatch("solmetec server: http://localhost"::equals), console);
	}

	@Test
	void builderFailsOnAFailedModelAnErrorOrAnException() throws Exception {
		assertFalse(build("builder", "Checkout", url));
		assertTrue(console.contains("\"status\": \"failed\""), console);

		assertFalse(build("builder", "Search", url));
		assertTrue(console.contains("unknown model Search"), console);

		// An empty URL makes the request itself fail, which must be reported in the console and
		// fail the build.
		assertFalse(build("builder", "Login", ""));
		assertTrue(console.contains("Exception from server"), console);
	}

	@Test
	void publisherPassesWithAPassedModel() throws Exception {
		assertTrue(build("publisher", "Login", url), console);
		assertTrue(console.contains("Model Execution Status ->passed"), console);
	}
}
