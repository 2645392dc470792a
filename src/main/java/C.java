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

public final class C implements CommandListener, Runnable {

    // the running C
    public static C Code_3;

    // the last page's address
    public static String Z_9;

    // the stream of the page being loaded
    public Z Code_20;

    Form form = new Form("Browser");
    TextField url = new TextField("Address", null, 256, TextField.URL);
    StringItem page = new StringItem(null, null);
    TextField phone = new TextField("Phone", null, 20, TextField.PHONENUMBER);
    TextField text = new TextField("Text", null, 160, TextField.ANY);
    Command go = new Command("Go", Command.OK, 1);
    Command send = new Command("Send SMS", Command.SCREEN, 2);
    Command exit = new Command("Exit", Command.EXIT, 3);

    // the main screen, showing the kept address
    public C() {
        Code_3 = this;
        Z_9 = f.Code_32("h1");
        if (Z_9 != null) url.setString(Z_9);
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
        else if (c == send) new J(phone.getString(), text.getString()).send();
        else if (c == go) f.Code(this);
    }

    // loads the address and shows its text, following redirects while Z.push accepts them
    public void run() {
        Object[] slots = new Object[91];
        slots[53] = url.getString();
        Code_20 = new Z(slots, new int[47], f.I_13((String) slots[53], null));
        f.at_2 = false;
        HttpConnection c = null;
        try {
            c = (HttpConnection) Connector.open((String) slots[53]);
            String to;
            while ((to = c.getHeaderField("Location")) != null && Code_20.push(to)) {
                f.Code(c);
                c = (HttpConnection) Connector.open(to);
            }
            Code_20.attach(new f(c.openInputStream()), 0);
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            for (int ch; (ch = Code_20.read()) != -1; ) b.write(ch);
            page.setText(new String(b.toByteArray(), "UTF-8"));
            Z_9 = (String) slots[53];
        } catch (Exception e) {
            page.setText(e.toString());
        } finally {
            f.at_2 = true;
            f.Code(c);
        }
    }

    // shows an alert, then the form again
    public final void Code(String title, String text) {
        Browser.display.setCurrent(new Alert(title, text, null, AlertType.INFO), form);
    }
}
