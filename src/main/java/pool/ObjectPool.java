package pool;

import java.util.concurrent.ArrayBlockingQueue;

/**
 * A bounded pool: recycled objects wait in queue for reuse, and create makes a new one when the
 * queue is empty.
 */
public abstract class ObjectPool {
    public final ArrayBlockingQueue<Object> queue;

    public ObjectPool(int size) {
        this.queue = new ArrayBlockingQueue<>(size);
    }

    public abstract Object create();
}
