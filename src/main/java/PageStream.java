/*
 * Adapts a page download to InputStream. A reader thread posts its destination array and waits
 * while an owning Frame copies data in through fill. The filling side signals completion by
 * clearing buffer and setting length. Instances chain through next. The shared slots and flags
 * arrays hold page state: flag 46 is a marker, and slots 53 and 90 hold the current and the saved
 * address.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public final class PageStream extends InputStream {

    public Frame owner;

    private boolean closed;
    public boolean done;

    public byte[] buffer;

    /**
     * Code given to fail; read never examines it.
     */
    public int reason;
    public int offset;
    public int length;
    public int count;
    public int position;

    private byte[] single = new byte[1];

    private Hashtable attributes;

    public int mode;

    public Object[] slots;
    public int[] flags;

    public int key;

    public PageStream next;

    /**
     * Counts successful push calls and is capped at three.
     */
    private int depth;

    public final boolean hasFlag() {
        return flags[46] != 0;
    }

    public PageStream() {
    }

    public final void attach(Frame owner, int mode) {
        this.owner = owner;
        this.mode = mode;
    }

    /**
     * Takes the attributes table out of slots[9], emptying that slot, and resets flag 46.
     */
    public PageStream(Object[] slots, int[] flags, int key) {
        this.slots = slots;
        this.flags = flags;
        this.key = key;
        flags[46] = 0;
        attributes = (Hashtable) slots[9];
        slots[9] = null;
    }
    
    /**
     * Redirects to url at most three times; a fourth call returns false and changes nothing. Only
     * the first push copies the old address from slot 53 into slot 90, so slot 90 keeps the
     * address from before any redirect. The owner is dropped, so fill cannot feed read until
     * attach is called again.
     */
    public final boolean push(String url) {
        if (depth >= 3) return false;
        depth ++;
        key = Frame.key(url, null);
        release();
        if (depth == 1) slots[90] = slots[53];
        slots[53] = url;
        flags[46] = 0;
        return true;
    }    

    public final void setFlag() {
        flags[46] = 1;
    }
    
    /**
     * True only after clear; release drops the owner but leaves the arrays.
     */
    public final boolean isReleased() {
        return (slots == null);
    }
    
    public final void release() {
        owner = null;
    }
    
    public final void clear() {
        slots = null;
        flags = null;
    }
    
    public final void fail(int reason) {
        done = true;
        this.reason = reason;
        Frame.wake(this);
    }
    
    /**
     * Removes next from the chain starting at this and returns the chain's head. If next is this
     * node, its successor becomes the head; otherwise this stays head, and a node not in the chain
     * leaves all links unchanged.
     */
    public final PageStream unlink(PageStream next) {
        if (next == this) {
            PageStream r = this.next;
            this.next = null;
            return r;
        }
        for (PageStream e = this; e.next != null; e = e.next) {
            if (e.next == next) {
                e.next = next.next;
                next.next = null;
                break;
            }
        }
        return this;
    }
        
    public final Hashtable detachAttributes(boolean flush) {
        Hashtable r = attributes;
        if (flush) attributes = null;
        return r;
    }
    
    /**
     * A count of zero makes the waiting read post its request again.
     */
    public final synchronized void complete(int count) {
        this.length = count;
        buffer = null;
        notifyAll();
    }
    
    public final void skip(int count) {
        position += count;
    }

    public final void cancel() {
        closed = true;
        Frame.wake(this);
    }

    public final int read() throws IOException {
        // Masks to 0..255 so a 0xFF byte cannot be mistaken for the -1 end marker.
        return read(single, 0 , 1) < 0 ? -1 : single[0] & 0xFF;
    }
    
    public final int read(byte[] buffer, int offset, int length) throws IOException {
        this.offset = offset;
        this.length = length;
        this.buffer = buffer;
        
        Frame.wake(this);
        // wait until the owner fills the buffer (it then clears this.buffer) or the stream ends
        while (true) {
            // Only fail sets done; the read then ends with -1 if cancel already set closed,
            // otherwise with an IOException.
            if (done) {
                if (closed) return -1;
                throw new IOException();
            }
            Frame o = owner;
            if (o != null) o.fill(this);
            // Cleared buffer means the request was served; a zero length means nothing arrived, so
            // the same request is posted again.
            if (this.buffer == null) {
                if (this.length == 0) return read(buffer, offset , length);
                return this.length;
            }
            // Waits at most one second per round, so done and owner are rechecked even without a
            // wake.
            Frame.await(this, 1000);
        }
    }
    
    /**
     * Does not set closed; it only passes this stream to Frame.setReady with false.
     */
    public final void close() {
        Frame.setReady(this, false);
    }
    
    public final boolean isOwnerReady() {
        // An unattached or released stream reports not ready.
        return (owner == null) ? false : owner.ready;
    }
    
    public final Frame getOwnerFrame() {
        return owner.frame;
    }

}
