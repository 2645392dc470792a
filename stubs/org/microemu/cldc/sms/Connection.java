// Stand-in for the phone's SMS radio (a device), which MicroEmulator opens for "sms://NUMBER".
package org.microemu.cldc.sms;

import java.io.IOException;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;
import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements MessageConnection, TextMessage, ConnectionImplementation {
    private String number;
    private String text;

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) {
        number = name.substring("sms://".length());
        return this;
    }

    public Message newMessage(String type) {
        return this;
    }

    public void setPayloadText(String text) {
        this.text = text;
    }

    /**
     * This stub prints the message instead of transmitting it as a real SMS connection does.
     */
    public void send(Message message) throws IOException {
        if (number.length() == 0) throw new IOException("no number");
        System.out.println("SMS " + number + ": " + ((Connection) message).text);
    }

    public void close() {
    }
}
