package unnamed;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends one text message over the Wireless Messaging API on its own thread and answers its
 * listener: true only when the message went out.
 */
public final class SmsSender implements Runnable {

	private final ResultListener listener;

	private String prefix = "sms://";

	private String address = null;

	private String text = null;

	public SmsSender(ResultListener listener) throws ClassNotFoundException {
		// A phone without WMA has no such class.
		Class.forName("javax.wireless.messaging.MessageConnection");
		this.listener = listener;
	}

	final void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	final void queue(String number, String text, String port) {
		StringBuffer address = new StringBuffer().append(this.prefix).append(number);
		if (port != null) {
			address.append(':').append(port);
		}
		this.address = address.toString();
		this.text = text;
		new Thread(this).start();
	}

	public void run() {
		boolean sent = false;
		MessageConnection connection = null;
		try {
			// Without an SMS transport the connection is null and the send fails here.
			connection = (MessageConnection) Connector.open(this.address);
			TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
			message.setPayloadText(this.text);
			connection.send(message);
			sent = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (connection != null) {
				connection.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.listener.onResult(sent);
	}
}
