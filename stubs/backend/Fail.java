/*
 * Part of the backend server stand-in (NiuBackend): a refused request, answered with body.code < 0
 * and the reason in body.desc (-99 unknown token, -98 upgrade needed, -1 anything else).
 */
package backend;

final class Fail extends RuntimeException {
	final int code;

	Fail(int code, String desc) {
		super(desc);
		this.code = code;
	}

	Fail(String desc) {
		this(-1, desc);
	}
}
