/* Stands in for Jenkins core, which no registry here serves: only what ModelsPlugin uses. */
package hudson.util;

import java.util.ArrayList;

public class ListBoxModel extends ArrayList<ListBoxModel.Option> {

	private static final long serialVersionUID = 1L;

	public static final class Option {
		public final String name;
		public final String value;
		public final boolean selected;

		public Option(String name, String value, boolean selected) {
			this.name = name;
			this.value = value;
			this.selected = selected;
		}
	}
}
