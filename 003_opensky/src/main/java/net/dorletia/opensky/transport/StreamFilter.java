package net.dorletia.opensky.transport;

/**
 * Base of every filter: the Filter calls are handed to doConsume, doProduce and doFlush.
 */
public abstract class StreamFilter implements Filter {

    public void consume(DataItem i) {
        doConsume(i);
    }

    public boolean produce(DataItem i) {
        return doProduce(i);
    }

    public void flush() {
        doFlush();
    }

    public abstract void doConsume(DataItem i);

    /**
     * Same contract as produce: true only when the item was filled.
     */
    public abstract boolean doProduce(DataItem i);

    public abstract void doFlush();
}
