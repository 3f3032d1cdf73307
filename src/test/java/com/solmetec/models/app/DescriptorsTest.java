/*
 * Tests the drop-down fills and field checks of the builder, publisher and global descriptors. The
 * two helpers turn a filled ListBoxModel and an enum's constants into lists of option values. Each
 * drop-down is therefore compared with the enum's names in declaration order: with a leading empty
 * entry for the per-step lists and none for the global one. The field checks first feed blank or
 * malformed input and expect ERROR, then well-formed input and expect OK.
 */
package com.solmetec.models.app;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.solmetec.models.app.util.BrowserType;
import com.solmetec.models.app.util.MbtMode;

import hudson.model.AbstractProject;
import hudson.util.FormValidation.Kind;
import hudson.util.ListBoxModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/** The steps' and the global settings' drop-downs and form checks (J3, J4). */
class DescriptorsTest {

	/**
	 * Keeps each option's value, not its shown name, in list order.
	 */
	private static List<String> names(ListBoxModel model) {
		return model.stream().map(option -> option.value).collect(Collectors.toList());
	}

	private static List<String> names(Enum<?>[] values, boolean emptyFirst) {
		// With emptyFirst the list opens with an empty value ahead of the constants, so an enum
		// with A and B gives ["", A, B]; without it, [A, B].
		List<String> names = new ArrayList<>(emptyFirst ? List.of("") : List.of());
		Arrays.stream(values).forEach(value -> names.add(value.name()));
		return names;
	}

	@Test
	void stepListsStartEmptyAndGlobalListsDoNot() {
		SolmeTecBuilder.DescriptorImpl builder = new SolmeTecBuilder.DescriptorImpl();
		SolmeTecPublisher.DescriptorImpl publisher = new SolmeTecPublisher.DescriptorImpl();
		assertEquals(names(BrowserType.values(), true), names(builder.doFillBrowserTypeItems(null)));
		assertEquals(names(MbtMode.values(), true), names(builder.doFillMbtModeItems(null)));
		assertEquals(names(BrowserType.values(), true), names(publisher.doFillBrowserTypeItems(null)));
		assertEquals(names(MbtMode.values(), true), names(publisher.doFillMbtModeItems(null)));
		assertEquals(names(BrowserType.values(), false), names(GlobalConfigPublisher.DESCRIPTOR.doFillBrowserTypeItems(null)));
		assertEquals(names(MbtMode.values(), false), names(GlobalConfigPublisher.DESCRIPTOR.doFillMbtModeItems(null)));
	}

	@Test
	@SuppressWarnings({"rawtypes", "unchecked"})
	void formChecks() throws Exception {
		AbstractProject project = new AbstractProject(null);
		SolmeTecBuilder.DescriptorImpl builder = new SolmeTecBuilder.DescriptorImpl();
		SolmeTecPublisher.DescriptorImpl publisher = new SolmeTecPublisher.DescriptorImpl();
		assertEquals(Kind.ERROR, builder.doCheckTestSet(project, " ").kind);
		assertEquals(Kind.OK, builder.doCheckTestSet(project, "Smoke").kind);
		assertEquals(Kind.ERROR, publisher.doCheckTestSet(project, "").kind);
		assertEquals(Kind.OK, publisher.doCheckTestSet(project, "Smoke").kind);

		GlobalConfigPublisher.GlobalConfigPublisherDescriptor global = GlobalConfigPublisher.DESCRIPTOR;
		// Expected errors are no value, no scheme and a space in the host; only the full http URL
		// passes.
		assertEquals(Kind.ERROR, global.doCheckqcUrl(project, "").kind);
		assertEquals(Kind.ERROR, global.doCheckqcUrl(project, "localhost:8765/MbtSvr").kind);
		assertEquals(Kind.ERROR, global.doCheckqcUrl(project, "http://local host/MbtSvr").kind);
		assertEquals(Kind.OK, global.doCheckqcUrl(project, "http://localhost:8765/MbtSvr").kind);
	}
}
