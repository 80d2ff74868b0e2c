/*
 * Sends one SMS at a time on a worker thread started by the constructor. submit stores the number
 * and text under the object's lock, marks the sender busy and wakes the worker. run strips a
 * leading +86 or + from the number, opens a connection to prefix plus number, sends the text,
 * closes the connection, reports the outcome to the listener and clears busy. The address begins
 * with whatever prefix holds, so setPrefix belongs before the first submit.
 */
package unnamed;

import com.a.a.bu.SmsConnection;
import com.a.a.bu.SmsMessage;
import com.a.a.io.Connection;
import com.a.a.io.ConnectionFactory;

import java.io.IOException;

public final class SmsSender implements Runnable {
	private String phoneNumber;
	private String prefix;
	private String suffix;
	private String content;
	private ResultCallback listener = null;
	private volatile boolean busy = false;
	private Thread worker = null;

	public SmsSender() throws ClassNotFoundException {
		// Throws if the messaging support class is not available
		Class.forName("com.a.a.bu.b");
		listener = null;
		if (worker == null) {
			worker = new Thread(this);
			worker.start();
		}
	}

	public SmsSender(ResultCallback listener) throws ClassNotFoundException {
		// Throws if the messaging support class is not available
		Class.forName("com.a.a.bu.b");
		this.listener = listener;
		if (worker == null) {
			worker = new Thread(this);
			worker.start();
		}
	}

	public final synchronized void setPrefix(final String prefix) {
		this.prefix = prefix;
	}

	/**
	 * This method submits a new SMS to be sent.
	 * 
	 * @param phoneNumber
	 *            target phone number
	 * @param content
	 *            content of SMS
	 * @param type
	 *            ignored
	 * @return false if another SMS is still being sent
	 */
	public final synchronized boolean submit(String phoneNumber, String content,
			String type) {
		// While a send is in progress the new message is refused, not queued, so a caller that
		// gets false has to submit again later.
		if (!busy) {
			this.phoneNumber = phoneNumber;
			this.content = content;
			busy = true;
			suffix = null;
			this.notify();
			return true;
		} else {
			return false;
		}
	}

	public final void run() {
		while (true) {
			String phoneNumber;
			synchronized (this) {
				if (!busy) {
					try {
						this.wait();
					} catch (Exception e) {
					}
				}
				// A number starting with +86 loses those three characters, any other leading + is
				// dropped, and an empty number is used as is.
				if (this.phoneNumber.length()>=3 && this.phoneNumber.substring(0, 3).equals("+86")) {
					phoneNumber = this.phoneNumber.substring(3);
				} else if (this.phoneNumber.length()>0 && this.phoneNumber.substring(0, 1).equals("+")) {
					phoneNumber = this.phoneNumber.substring(1);
				} else {
					phoneNumber = this.phoneNumber;
				}
			}
			try {
				String toUrl;
				if (suffix != null) {
					toUrl = prefix + phoneNumber + ":" + suffix;
				} else {
					toUrl = prefix + phoneNumber;
				}
				Connection conn = null;
				boolean sent = false;
				try {
					SmsConnection smsConn = (SmsConnection) ConnectionFactory
							.open(toUrl);
					conn = smsConn;
					SmsMessage smstext = (SmsMessage) smsConn
							.newMessage("text");
					smstext.setAddress(toUrl);
					smstext.setText(content);
					smsConn.send(smstext);
					sent = true;
				} catch (Exception e) {
					System.out.println(e.getMessage());
				} finally {
					if (conn != null) {
						conn.close();
					}
					// Called in finally, so the listener hears false when opening or sending
					// throws.
					if (listener != null) {
						listener.onResult(sent);
					}
				}
			} catch (IOException e) {
				System.out.println(e.getMessage());
			} catch (Exception e) {
				System.out.println(e.getMessage());
			}finally{
				// busy is cleared even after a failure, so the next submit is accepted; it is
				// volatile because this write happens outside the lock.
				busy = false;
			}

		}
	}
}
