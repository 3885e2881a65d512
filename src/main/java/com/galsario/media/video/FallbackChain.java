package com.galsario.media.video;

import java.util.Iterator;
import java.util.LinkedList;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Ordered list of providers, tried one by one until an acceptor takes an item.
 */
public class FallbackChain<T> {
    private static final Logger logger = LoggerFactory.getLogger("ST-Media");

    public interface ItemProvider<T> {
        T get();

        abstract class TransformingProvider<T> implements ItemProvider<T> {
            private final ItemProvider<T> upstream;

            public TransformingProvider() {
                this(null);
            }

            public TransformingProvider(ItemProvider<T> provider) {
                this.upstream = provider;
            }

            @Override
            public T get() {
                // Without an upstream, transform receives null.
                return transform(upstream != null ? upstream.get() : null );
            }

            public abstract T transform(@Nullable T up);
        }
    }

    public interface ItemAcceptor<T> {
        boolean accept(T item) throws Exception;
    }

    private final LinkedList<ItemProvider<T>> items = new LinkedList<>();

    public FallbackChain<T> add(@NonNull ItemProvider<T> item) {
        items.add(item);
        return this;
    }

    /**
     * Like last(), this throws NoSuchElementException when the chain is empty.
     */
    public ItemProvider<T> first() {
        return items.getFirst();
    }

    public ItemProvider<T> last() {
        return items.getLast();
    }

    public FallbackChain<T> remove(@NonNull ItemProvider<T> item) {
        items.remove(item);
        return this;
    }

    public T find(@NonNull ItemAcceptor<T> acceptor) {
        return findDirected(acceptor, false);
    }

    /**
     * Walks providers in insertion order, or in reverse when back is true. An exception from get()
     * or accept() is logged and the next provider is tried. A null result means none was accepted,
     * or the accepted item was itself null.
     */
    public T findDirected(@NonNull ItemAcceptor<T> acceptor, boolean back) {
        final Iterator<ItemProvider<T>> itemItr;
        if (back) {
            itemItr = items.descendingIterator();
        } else {
            itemItr = items.iterator();
        }
        while (itemItr.hasNext()) {
            ItemProvider<T> itemProvider = itemItr.next();
            try {
                final T item = itemProvider.get();
                if (acceptor.accept(item)) return item;
            } catch (Exception e) {
                logger.warn("failed to setup - {}", e.getMessage());
            }
        }
        return null;
    }
}
