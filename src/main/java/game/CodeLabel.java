/*
 * Pairs an integer code with a display label; both are set only by the constructor and read
 * through getters.
 */
package game;

public class CodeLabel {
	private int code;
	private String label;

	public CodeLabel() {
	}

	public CodeLabel(OptionList owner, int code, String label) {
		this.code = code;
		this.label = label;
	}

	public String getLabel() {
		return this.label;
	}

	public int getCode() {
		return this.code;
	}
}
