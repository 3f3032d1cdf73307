/* Stands in for Jenkins core, which no registry here serves: only what ModelsPlugin uses. */
package hudson.util;

/** Keeps the value in memory only; the real Secret also encrypts it when saved. */
public final class Secret {

	private final String value;

	private Secret(String value) {
		this.value = value;
	}

	public static Secret fromString(String value) {
		return new Secret(value == null ? "" : value);
	}

	public String getPlainText() {
		return value;
	}
}
