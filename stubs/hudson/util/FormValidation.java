/* Stands in for Jenkins core, which no registry here serves: only what ModelsPlugin uses. */
package hudson.util;

public final class FormValidation {

	public enum Kind {
		OK, ERROR
	}

	public final Kind kind;
	private final String html;

	private FormValidation(Kind kind, String html) {
		this.kind = kind;
		this.html = html;
	}

	public static FormValidation ok() {
		return ok(null);
	}

	public static FormValidation ok(String message) {
		return new FormValidation(Kind.OK, escape(message));
	}

	public static FormValidation error(String message) {
		return new FormValidation(Kind.ERROR, escape(message));
	}

	public static FormValidation errorWithMarkup(String html) {
		return new FormValidation(Kind.ERROR, html);
	}

	/** What the form shows beside the field. */
	public String renderHtml() {
		if (html == null) {
			return "<div/>";
		}
		return "<div class=\"" + kind.name().toLowerCase() + "\">" + html + "</div>";
	}

	private static String escape(String text) {
		return text == null ? null : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
