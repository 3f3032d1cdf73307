/*
 * Checks that each step's config.jelly lists one f:entry per parameter of the step's
 * @DataBoundConstructor, in the same order. It parses the view from the class's resources and
 * reads the constructor's parameter names by reflection.
 */
package com.solmetec.models.app;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.kohsuke.stapler.DataBoundConstructor;
import org.w3c.dom.NodeList;

/** Each step's configuration screen has one entry per constructor parameter (J3). */
class ViewsTest {

	private static List<String> fields(Class<?> step) throws Exception {
		// The view is looked up as <SimpleName>/config.jelly beside the class in its package; a
		// missing view gives a null stream, and the parse then fails.
		try (InputStream view = step.getResourceAsStream(step.getSimpleName() + "/config.jelly")) {
			NodeList entries = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(view).getElementsByTagName("f:entry");
			List<String> fields = new ArrayList<>();
			for (int i = 0; i < entries.getLength(); i++) {
				fields.add(entries.item(i).getAttributes().getNamedItem("field").getNodeValue());
			}
			return fields;
		}
	}

	private static List<String> parameters(Class<?> step) {
		// Real parameter names are only available when compiled with -parameters; otherwise they
		// read arg0, arg1 and the comparison fails.
		return Arrays.stream(step.getConstructors()).filter(c -> c.isAnnotationPresent(DataBoundConstructor.class)).findFirst()
				.map(c -> Arrays.stream(c.getParameters()).map(p -> p.getName()).collect(Collectors.toList())).orElseThrow();
	}

	@Test
	void configFieldsAreTheConstructorParameters() throws Exception {
		assertEquals(parameters(SolmeTecBuilder.class), fields(SolmeTecBuilder.class));
		assertEquals(parameters(SolmeTecPublisher.class), fields(SolmeTecPublisher.class));
	}
}
