/*
 * Sends one plain text SMS on a background thread started through Frame.start, then reports
 * success or failure in an alert on MainScreen.current.
 */
import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class Sms implements Runnable {

    private String url = null;
    private String text = null;
    
    public Sms(String phone, String text) {
        
        // keep only digits and a leading '+'
        StringBuffer cleanPhone = new StringBuffer();
        if (phone != null) for (int i = 0; i < phone.length(); i++) {
            if (Character.isDigit(phone.charAt(i)) || (phone.charAt(i) == '+' && i == 0)) {
                cleanPhone.append(phone.charAt(i));
            }
        }
        phone = cleanPhone.toString();
        url = "sms://" + phone;
        this.text = text;
    }

    public final void send() {
        Frame.start(this);
    }

    /**
     * Any exception, including a failed cast or send, shows the failure alert; the connection is
     * closed whatever the outcome.
     */
    public final void run() {

        MessageConnection smsconn = null;

        try {

            smsconn = (MessageConnection) Connector.open(url);

            TextMessage msg = (TextMessage) smsconn.newMessage(MessageConnection.TEXT_MESSAGE);
            
            msg.setPayloadText(text);
            smsconn.send(msg);

            MainScreen.current.alert("SMS", Frame.text(71));
        }
        catch (Exception e) {

            MainScreen.current.alert("SMS", Frame.text(55));
        }
        finally {
            Frame.close(smsconn);
        }
    }
}
