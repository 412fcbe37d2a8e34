package evvirel.commons.util;

/**
 * A failure reported by a server or device as a result code with its description, optionally
 * carrying the parsed answer.
 */
public class CodeException extends Exception {

	private final String code;
	private final Object data;

	public CodeException(String code, String desc) {
		this(code, desc, (Object) null);
	}

	public CodeException(String code, String desc, Object data) {
		super(desc);
		this.code = code;
		this.data = data;
	}

	public CodeException(String code, String desc, Throwable cause) {
		super(desc, cause);
		this.code = code;
		this.data = null;
	}

	public String getCode() {
		return code;
	}

	public Object getData() {
		return data;
	}
}
