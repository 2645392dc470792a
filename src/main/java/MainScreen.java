/*
 * Builds one form with an address field, a text item for the fetched page, and phone and text
 * fields for SMS, and handles its three commands. Go runs a load on a new thread, which opens the
 * address over HTTP and follows Location headers while the PageStream accepts pushes. It then
 * reads the body byte by byte through a PageStream attached to a Frame over the connection's
 * input. The static current is reset by each constructor so Frame.stop and Sms reach the live
 * screen, and Frame.idle stays false for the length of a load.
 */
import java.io.ByteArrayOutputStream;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public final class MainScreen implements CommandListener, Runnable {

    public static MainScreen current;

    public static String lastAddress;

    // the stream of the page being loaded
    public PageStream stream;

    Form form = new Form("Browser");
    TextField url = new TextField("Address", null, 256, TextField.URL);
    StringItem page = new StringItem(null, null);
    TextField phone = new TextField("Phone", null, 20, TextField.PHONENUMBER);
    TextField text = new TextField("Text", null, 160, TextField.ANY);
    Command go = new Command("Go", Command.OK, 1);
    Command send = new Command("Send SMS", Command.SCREEN, 2);
    Command exit = new Command("Exit", Command.EXIT, 3);

    public MainScreen() {
        current = this;
        // Null when record store h1 is absent, leaving the field empty.
        lastAddress = Frame.load("h1");
        if (lastAddress != null) url.setString(lastAddress);
        form.append(url);
        form.append(page);
        form.append(phone);
        form.append(text);
        form.addCommand(go);
        form.addCommand(send);
        form.addCommand(exit);
        form.setCommandListener(this);
        Browser.display.setCurrent(form);
    }

    public void commandAction(Command c, Displayable d) {
        if (c == exit) Browser.quit();
        else if (c == send) new Sms(phone.getString(), text.getString()).send();
        else if (c == go) Frame.start(this);
    }

    // loads the address and shows its text, following redirects while push accepts them
    public void run() {
        // The sizes keep PageStream's indexes 46 and 90 in range; slots[53] holds the address
        // being fetched.
        Object[] slots = new Object[91];
        slots[53] = url.getString();
        stream = new PageStream(slots, new int[47], Frame.key((String) slots[53], null));
        Frame.idle = false;
        HttpConnection c = null;
        try {
            c = (HttpConnection) Connector.open((String) slots[53]);
            String to;
            // Stops at a response without Location or after the third push, so a fourth redirect's
            // 302 body is read as the page.
            while ((to = c.getHeaderField("Location")) != null && stream.push(to)) {
                Frame.close(c);
                c = (HttpConnection) Connector.open(to);
            }
            stream.attach(new Frame(c.openInputStream()), 0);
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            for (int ch; (ch = stream.read()) != -1; ) b.write(ch);
            page.setText(new String(b.toByteArray(), "UTF-8"));
            // On success only, this is the last redirect target, not the typed address.
            lastAddress = (String) slots[53];
        } catch (Exception e) {
            // Any failure, including a bad address, shows the exception text as the page.
            page.setText(e.toString());
        } finally {
            Frame.idle = true;
            Frame.close(c);
        }
    }

    // shows an alert, then the form again
    public final void alert(String title, String text) {
        Browser.display.setCurrent(new Alert(title, text, null, AlertType.INFO), form);
    }
}
