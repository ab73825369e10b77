/*
 * Part of the backend server stand-in (NiuBackend): one service code's handler.
 */
package backend;

import com.google.gson.JsonElement;

interface Service {
	/** Returns body.content (null for none); throws Fail for a negative body.code. */
	JsonElement call(Call c);
}
