/*
 * Told by SmsSender's worker thread whether a send completed without an exception.
 */
package unnamed;

import java.io.IOException;

public interface ResultCallback {
	public void onResult(boolean success) throws IOException;
}
