/*
 * Tests GlobalConfigPublisher's report lookup and its descriptor's saved settings, against a
 * temporary workspace and the JENKINS_HOME folder. The settings tests share the static DESCRIPTOR
 * and one settings file. That file is deleted once before all tests, so nothing saved is seen
 * before a test writes it. Each test that reads saved values first writes them itself through
 * configure or doSaveConnection, then reads them through a newly created descriptor.
 */
package com.solmetec.models.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solmetec.models.app.GlobalConfigPublisher.GlobalConfigPublisherDescriptor;

import hudson.FilePath;
import hudson.model.AbstractBuild;
import hudson.model.AbstractProject;
import hudson.util.FormValidation.Kind;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.sf.json.JSONObject;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.RunBuild;

/** The global settings (J5, J6) and the report location (J7). */
class GlobalConfigPublisherTest {

	@TempDir
	Path workspace;

	@BeforeAll
	static void startWithNoSavedSettings() throws Exception {
		// JENKINS_HOME must be set as a system property, or Path.of fails on the null. The file
		// name is the descriptor class's name, as the descriptor stub saves it.
		Files.deleteIfExists(Path.of(System.getProperty("JENKINS_HOME"), GlobalConfigPublisherDescriptor.class.getName() + ".xml"));
	}

	@SuppressWarnings({"rawtypes", "unchecked"})
	private AbstractBuild build(FilePath buildWorkspace) {
		return new AbstractBuild(new AbstractProject(new FilePath(workspace.toFile())), buildWorkspace);
	}

	private List<String> located(String includes) throws Exception {
		// Results are made relative to the workspace, use forward slashes and are sorted, so the
		// expected lists hold on any platform and in any listing order.
		return GlobalConfigPublisher.locateSolmeTecReports(build(new FilePath(workspace.toFile())), includes).stream()
				.map(file -> workspace.relativize(Path.of(file.toString())).toString().replace(File.separatorChar, '/'))
				.sorted().collect(Collectors.toList());
	}

	@Test
	void locatesReportsByPatternOrByList() throws Exception {
		Files.createDirectories(workspace.resolve("reports/sub"));
		for (String name : new String[] {"perf-101.xml", "notes.txt", "reports/a.xml", "reports/sub/b.xml"}) {
			Files.writeString(workspace.resolve(name), "<r/>");
		}
		assertEquals(List.of("perf-101.xml", "reports/a.xml", "reports/sub/b.xml"), located("**/*.xml"));
		// A semicolon-separated list names files and folders; the folder reports stands for every
		// file beneath it, here a.xml and sub/b.xml.
		assertEquals(List.of("notes.txt", "reports/a.xml", "reports/sub/b.xml"), located("notes.txt; reports"));
		assertTrue(located("missing.xml").isEmpty());
	}

	@Test
	void buildFileNameDropsTheBuildNumber() {
		// perf-101.xml becomes perf.xml, with the dash and the number before the extension
		// removed; a name without a number is left unchanged.
		assertEquals("perf.xml", GlobalConfigPublisher.getPerformanceReportBuildFileName("perf-101.xml"));
		assertEquals("perf.xml", GlobalConfigPublisher.getPerformanceReportBuildFileName("perf.xml"));
	}

	private static void submitGlobalForm(String url, String loginId, String password) throws Exception {
		Map<String, String> form = Map.of("url", url, "loginId", loginId, "password", password);
		// The same map serves as the request's parameters and as the JSON form, so configure sees
		// the values whichever of the two it reads.
		assertTrue(GlobalConfigPublisher.DESCRIPTOR.configure(RunBuild.request(form), JSONObject.fromObject(form)));
	}

	/** What a descriptor created at the next start loads from the home folder. */
	private static void assertSavedSettings(String url, String loginId, String password) {
		GlobalConfigPublisherDescriptor loaded = new GlobalConfigPublisherDescriptor();
		assertEquals(url, loaded.getUrl());
		assertEquals(loginId, loaded.getLoginId());
		assertEquals(password, loaded.getPassword());
	}

	@Test
	void configureStoresTheSettingsAndTheNextStartLoadsThem() throws Exception {
		submitGlobalForm("http://localhost:8765/MbtSvr", "admin", "secret");
		assertSavedSettings("http://localhost:8765/MbtSvr", "admin", "secret");
	}

	@Test
	void saveConnectionTrimsAndSaves() throws Exception {
		String answer = GlobalConfigPublisher.DESCRIPTOR.doSaveConnection(" http://localhost:9000/Mbt ", " tester ", " pw ").renderHtml();
		// The two spaces inside the expected message are part of the matched text; the padded
		// inputs must come back trimmed from the saved file.
		assertTrue(answer.contains("Configuration  Saved"), answer);
		assertSavedSettings("http://localhost:9000/Mbt", "tester", "pw");
	}

	@Test
	void testConnectionRefusesAMissingOrExpiredLicence() throws Exception {
		GlobalConfigPublisherDescriptor descriptor = GlobalConfigPublisher.DESCRIPTOR;
		// A null password and trial-Expired are both expected to give an error, while secret is
		// expected to report the service running.
		assertEquals(Kind.ERROR, descriptor.doTestConnection("http://localhost:8765/MbtSvr", null).kind);
		assertEquals(Kind.ERROR, descriptor.doTestConnection("http://localhost:8765/MbtSvr", "trial-Expired").kind);
		String answer = descriptor.doTestConnection("http://localhost:8765/MbtSvr", "secret").renderHtml();
		assertTrue(answer.contains("SolmeTec  Service  up and  Running"), answer);
	}

	@Test
	void publisherAndConfigurationCopyTheSettings() throws Exception {
		submitGlobalForm("http://localhost:8765/MbtSvr", "admin", "secret");
		// newInstance gets an empty form, so url and loginId must come from the settings submitted
		// just before, not from this submission.
		GlobalConfigPublisher publisher = GlobalConfigPublisher.DESCRIPTOR.newInstance(RunBuild.request(Map.of()), new JSONObject());
		assertEquals("http://localhost:8765/MbtSvr", publisher.getUrl());
		assertEquals("admin", publisher.getLoginId());
		SolmeTecConfiguration configuration = new SolmeTecConfiguration();
		assertEquals("http://localhost:8765/MbtSvr", configuration.getUrl());
		assertEquals("secret", configuration.getPassword());
	}

	@Test
	void workSpaceLocatorFallsBackToTheProjectsWorkspace() throws Exception {
		FilePath buildWorkspace = new FilePath(Files.createDirectory(workspace.resolve("build")).toFile());
		SolmeTecConfiguration configuration = new SolmeTecConfiguration();
		// A build with its own workspace must get that same object back; with null, the project's
		// folder is expected instead, compared by path.
		assertSame(buildWorkspace, configuration.getWorkSpaceLocator(build(buildWorkspace)));
		assertEquals(workspace.toString(), configuration.getWorkSpaceLocator(build(null)).toString());
	}
}
