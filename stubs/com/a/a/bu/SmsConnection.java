package com.a.a.bu;

import com.a.a.io.Connection;

import java.io.IOException;

/**
 * Stand-in for outside code: a connection that sends text messages (com.a.a.bu.b is the one).
 */
public interface SmsConnection extends Connection {
	SmsMessage newMessage(String type);

	void send(SmsMessage message) throws IOException;
}
