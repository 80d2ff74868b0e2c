package com.a.a.bu;

import java.io.IOException;

/**
 * Stand-in for outside code: the runtime's SMS connection. A message here is a payment, and the
 * stand-in answers unpaid: send fails unless a test itself has called setPaid(true).
 */
public final class b implements SmsConnection {
	private static volatile boolean paid;
	private boolean open = true;

	/** For tests only: whether sending (paying) succeeds. Nothing in the app calls it. */
	public static void setPaid(boolean value) {
		paid = value;
	}

	@Override
	public SmsMessage newMessage(String type) {
		if (!"text".equals(type)) {
			throw new IllegalArgumentException(type);
		}
		return new SmsMessage();
	}

	@Override
	public void send(SmsMessage message) throws IOException {
		if (!open || message.address == null || message.text == null) {
			throw new IOException("closed, or no address or text");
		}
		if (!paid) {
			throw new IOException("payment not accepted");
		}
	}

	@Override
	public void close() {
		open = false;
	}
}
