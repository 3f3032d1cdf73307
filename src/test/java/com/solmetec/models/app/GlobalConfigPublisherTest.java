package com.solmetec.models.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hudson.FilePath;
import hudson.model.AbstractBuild;
import hudson.model.AbstractProject;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GlobalConfigPublisherTest {

	@TempDir
	Path workspace;

	@SuppressWarnings({"rawtypes", "unchecked"})
	private AbstractBuild build(FilePath buildWorkspace) {
		return new AbstractBuild(new AbstractProject(new FilePath(workspace.toFile())), buildWorkspace);
	}

	private List<String> located(String includes) throws Exception {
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
		assertEquals(List.of("notes.txt", "reports/a.xml", "reports/sub/b.xml"), located("notes.txt; reports"));
		assertTrue(located("missing.xml").isEmpty());
	}

	@Test
	void buildFileNameDropsTheBuildNumber() {
		assertEquals("perf.xml", GlobalConfigPublisher.getPerformanceReportBuildFileName("perf-101.xml"));
		assertEquals("perf.xml", GlobalConfigPublisher.getPerformanceReportBuildFileName("perf.xml"));
	}
}
