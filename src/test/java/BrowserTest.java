/*
 * Starts a local HTTP server on a free port and the Browser MIDlet under headless MicroEmulator
 * once, then drives MainScreen.current through its commands. Loads and SMS sends run on their own
 * threads, so each check polls with await. All tests share the one running MIDlet, and the first
 * test replaces its screen by restarting it. The last test builds PageStreams directly over plain
 * input streams.
 */
import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;
import javax.microedition.lcdui.Alert;
import org.junit.*;
import org.microemu.MIDletBridge;
import org.microemu.app.*;

public class BrowserTest {

    static String at;

    // /r redirects to /page and /l to itself; /slow sends its path until the client goes
    @BeforeClass
    public static void boot() throws Exception {
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        at = "http://127.0.0.1:" + s.getAddress().getPort();
        s.createContext("/", x -> {
            String p = x.getRequestURI().getPath();
            // Paths under five characters, /r and /l, answer 302; longer ones answer 200 with
            // their own path as body.
            if (p.length() < 5) x.getResponseHeaders().add("Location", at + (p.equals("/r") ? "/page" : p));
            // A length of 0 makes HttpServer send a chunked body of any length.
            x.sendResponseHeaders(p.length() < 5 ? 302 : 200, 0);
            do {
                x.getResponseBody().write(p.getBytes());
                x.getResponseBody().flush();
            } while (p.equals("/slow"));
            x.close();
        });
        // A pool lets other requests proceed while a /slow handler keeps writing.
        s.setExecutor(Executors.newCachedThreadPool());
        s.start();
        Headless.main(new String[] {"--appclassloader", "system", "Browser"});
    }

    static void await(BooleanSupplier done) throws Exception {
        // Polls up to 100 times at 50 ms, about five seconds, before asserting.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) Thread.sleep(50);
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void startPauseExitWhileLoadingAndStartAgain() throws Exception {
        MainScreen c = MainScreen.current;
        Browser.instance.pauseApp();
        Browser.instance.startApp();
        assertSame(c, MainScreen.current);
        MainScreen.lastAddress = "http://kept/";
        c.url.setString(at + "/slow");
        c.commandAction(c.go, c.form);
        // The load is past its redirects and reading the /slow body.
        await(() -> c.stream != null && c.stream.isOwnerReady());
        c.commandAction(c.exit, c.form);
        await(() -> Frame.idle);
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        assertNotSame(c, MainScreen.current);
        // the address set above, or /slow's if its load ended first
        assertEquals(Frame.load("h1"), MainScreen.current.url.getString());
    }

    @Test
    public void goFollowsRedirectsUntilPushRefuses() throws Exception {
        MainScreen c = MainScreen.current;
        c.url.setString(at + "/r");
        c.commandAction(c.go, c.form);
        await(() -> "/page".equals(c.page.getText()));
        assertEquals(at + "/page", MainScreen.lastAddress);
        assertEquals(at + "/r", c.stream.slots[90]);
        c.url.setString(at + "/l");
        c.commandAction(c.go, c.form);
        // /l redirects to itself; after three pushes the fourth is refused and its 302 body is
        // shown.
        await(() -> "/l".equals(c.page.getText()));
    }

    @Test
    public void sendSmsAlertsNotSentOrSent() throws Exception {
        MainScreen c = MainScreen.current;
        // the form that a start queues would cover an earlier alert
        await(() -> Browser.display.getCurrent() == c.form);
        for (String phone : new String[] {"", "+1 555"}) {
            c.phone.setString(phone);
            c.commandAction(c.send, c.form);
            String shown = Frame.text(phone.isEmpty() ? 55 : 71);
            await(() -> Browser.display.getCurrent() instanceof Alert
                    && shown.equals(((Alert) Browser.display.getCurrent()).getString()));
        }
    }

    static PageStream stream(InputStream in) {
        PageStream z = new PageStream(new Object[91], new int[47], 0);
        z.attach(new Frame(in), 0);
        return z;
    }

    @Test
    public void pageStreamReadsThroughItsOwner() throws Exception {
        PageStream z = stream(new ByteArrayInputStream(new byte[] {(byte) 0xFF}));
        assertEquals(255, z.read());
        assertEquals(-1, z.read());
        z = stream(new PipedInputStream());
        // The unconnected pipe throws on read, so fail sets done; with closed set, read then
        // returns -1.
        z.cancel();
        assertEquals(-1, z.read());
        try {
            stream(new PipedInputStream()).read();
            fail();
        } catch (IOException expected) {
        }
    }
}
