package com.a.a.io;

import java.io.IOException;

/**
 * Stand-in for outside code: a connection of the runtime's generic connection framework.
 */
public interface Connection {
	void close() throws IOException;
}
