import java.io.IOException;
import java.io.InputStream;
import javax.microedition.io.Connection;
import javax.microedition.rms.RecordStore;

public final class Frame {

    // true while no page is loading
    static boolean idle = true;

    // the owner still reads its page
    public boolean ready = true;

    // the frame holding this one; none here
    public Frame frame;

    private InputStream in;

    // an owner reading a page from in
    public Frame(InputStream in) {
        this.in = in;
    }

    // fills z's waiting read from the page, with -1 at its end or once the owner stops
    public final void fill(PageStream z) {
        try {
            z.complete(ready ? in.read(z.buffer, z.offset, z.length) : -1);
        } catch (IOException e) {
            z.fail(1);
        }
    }

    static void setReady(PageStream z, boolean ready) {
        if (z.owner != null) z.owner.ready = ready;
    }

    // on exit, stops the owner of the page that is loading
    static void stop(boolean exit) {
        if (exit && !idle) setReady(MainScreen.current.stream, false);
    }

    // the key of an address with its post data
    static int key(String url, String post) {
        return url.hashCode() * 31 + (post == null ? 0 : post.hashCode());
    }

    static void start(Runnable r) {
        new Thread(r).start();
    }

    static void wake(Object o) {
        synchronized (o) {
            o.notifyAll();
        }
    }

    static void await(Object o, int ms) {
        synchronized (o) {
            try {
                o.wait(ms);
            } catch (InterruptedException e) {
            }
        }
    }

    static void close(Connection c) {
        try {
            if (c != null) c.close();
        } catch (IOException e) {
        }
    }

    // the screens' text i, from the lines n=text of strings.txt
    static String text(int i) {
        try {
            InputStream s = Frame.class.getResourceAsStream("/strings.txt");
            StringBuffer b = new StringBuffer("\n");
            for (int c; (c = s.read()) != -1; ) b.append((char) c);
            s.close();
            String all = b.toString(), key = "\n" + i + "=";
            int k = all.indexOf(key);
            if (k < 0) return null;
            k += key.length();
            return all.substring(k, all.indexOf('\n', k));
        } catch (IOException e) {
            return null;
        }
    }

    // keeps value, when there is one, as the record store name
    static void save(String name, String value) {
        try {
            if (value == null) return;
            byte[] b = value.getBytes("UTF-8");
            RecordStore rs = RecordStore.openRecordStore(name, true);
            if (rs.getNumRecords() == 0) rs.addRecord(b, 0, b.length);
            else rs.setRecord(1, b, 0, b.length);
            rs.closeRecordStore();
        } catch (Exception e) {
        }
    }

    // the string kept as the record store name, or null
    static String load(String name) {
        try {
            RecordStore rs = RecordStore.openRecordStore(name, false);
            String s = new String(rs.getRecord(1), "UTF-8");
            rs.closeRecordStore();
            return s;
        } catch (Exception e) {
            return null;
        }
    }
}
