/*
 * Bounded array queue for one producer thread and one consumer thread. A null slot means free and
 * a non-null slot means occupied. offer stores the element and then publishes producerIndex, and
 * poll advances consumerIndex and then nulls the slot. Neither side reads the other's index to
 * test capacity. offer probes a slot lookAheadStep ahead and caches the result in
 * producerLookAhead. No index is updated with compare-and-set, so each of offer and poll must be
 * called from only one thread at a time.
 */
package app.queue;

import b7.d_2;

import g7.e_2;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReferenceArray;

public final class SpscArrayQueue<E> extends AtomicReferenceArray<E> implements d_2<E> {
    private static final Integer MAX_LOOKAHEAD_STEP = Integer.getInteger("jctools.spsc.max.lookahead.step", 4096);
    final AtomicLong consumerIndex;
    final int lookAheadStep;
    final int mask;
    long producerLookAhead;

  final AtomicLong producerIndex = new AtomicLong();

    public SpscArrayQueue(int capacity) {
        super(e_2.a(capacity));
        this.consumerIndex = new AtomicLong();
        // Masking stands in for modulo only when length() is a power of two.
        this.mask = length() - 1;
        // A capacity of 1000 gives a step of 250, and any capacity above 16384 is capped at 4096;
        // a capacity below 4 gives 0, so offer probes only the current slot.
        this.lookAheadStep = Math.min(capacity / 4, MAX_LOOKAHEAD_STEP.intValue());
    }

    int index(long position) {
        return ((int) position) & this.mask;
    }

    int maskWith(long position, int mask) {
        return ((int) position) & mask;
    }

    E elementAt(int offset) {
        return get(offset);
    }

    @Override
    public void clear() {
        // Polls until a slot reads null and both indices match.
        while (poll() != null || !isEmpty()) {
        }
    }

    void setConsumerIndex(long value) {
        this.consumerIndex.lazySet(value);
    }

    void setElement(int offset, E e) {
        lazySet(offset, e);
    }

    void setProducerIndex(long value) {
        this.producerIndex.lazySet(value);
    }

    @Override
    public boolean isEmpty() {
        return this.producerIndex.get() == this.consumerIndex.get();
    }

    @Override
    public boolean offer(E e) {
        if (e == null) {
            throw new NullPointerException("Null is not a valid element");
        }
        int mask = this.mask;
        long producer = this.producerIndex.get();
        int offset = maskWith(producer, mask);
        if (producer >= this.producerLookAhead) {
            long lookAhead = this.lookAheadStep + producer;
            // poll empties slots in order, so a free slot lookAheadStep ahead means every slot
            // before it is free too, and offers up to that position skip the probe.
            if (elementAt(maskWith(lookAhead, mask)) == null) {
                this.producerLookAhead = lookAhead;
            } else if (elementAt(offset) != null) {
                return false;
            }
        }
        setElement(offset, e);
        setProducerIndex(producer + 1);
        return true;
    }

    @Override
    public E poll() {
        long consumer = this.consumerIndex.get();
        int offset = index(consumer);
        E element = elementAt(offset);
        if (element == null) {
            return null;
        }
        setConsumerIndex(consumer + 1);
        setElement(offset, null);
        return element;
    }
}
