package com.a.a.bu;

/**
 * Stand-in for outside code: a text message to send through an SmsConnection.
 */
public class SmsMessage {
	String address;
	String text;

	public void setAddress(String address) {
		this.address = address;
	}

	public void setText(String text) {
		this.text = text;
	}
}
