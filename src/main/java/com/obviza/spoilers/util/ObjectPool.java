package com.obviza.spoilers.util;

import android.support.v4.util.SimpleArrayMap;

/**
 * Keeps spare instances per class and tracks every checked-out instance in instances. release
 * accepts back only objects that acquire handed out.
 */
public class ObjectPool {
    // Pool key for objects whose class has no pool of its own
    static final Class<?> KEY_FALLBACK_MATCHER = Sentinel.class;

    /**
     * Factory to create missing instances of required requested classes
     * ObjectPool itself only will drop application to NullPointerException and
     * will obviously not create objects out of its blue.
     *
     * @see #create
     */
    public static interface ObjectPoolFactory {
        /**
         * @return new instance of requested type
         */
        Object create(final Class<?> cls);
    }

    final SimpleArrayMap<Class<?>/* class */, Object[]/* pooled instances */> pools;

    Object[] instances;
    ObjectPoolFactory factory;

    public ObjectPool() {
        this(null);
    }

    public ObjectPool(ObjectPoolFactory factory) {
        this.factory = factory;
        pools = new SimpleArrayMap<Class<?>, Object[]>(4);
        instances = new Object[4];
    }

    /**
     * Takes the first spare of cls, otherwise creates one. With no factory that becomes a
     * NullPointerException. Either way the object is then recorded as checked out.
     */
    public <T> T acquire(final Class<T> cls) {
        @SuppressWarnings("unchecked")
        Object[] pooled = pools.get(cls);

        // null check and preparation of sub collection
        if (pooled == null) {
            // first time used, need to initialize for this
            // elements of type cls

            pooled = new Object[4];

            // Registering an empty pool makes later releases of cls land here instead of in the
            // fallback pool.
            pools.put(cls, pooled);
        }

        Object obj = null;
        @SuppressWarnings("unchecked")
        final int SIZE = pooled.length;
        for (int i = 0; i < SIZE; i++) {
            if (pooled[i] != null) {
                obj = pooled[i];
                pooled[i] = null;
                break;
            }
        }

        if (obj == null) {
            // create new instance
            obj = createInstance(cls);
            if(obj==null){
                throw new NullPointerException("Create has to return non-null object!");
            }
        }

        // register as checked out instance
        // search already used instances
        boolean assigned = false;
        @SuppressWarnings("unchecked")
        final int CHECKED_OUT_SIZE = instances.length;
        for (int i = 0; i < CHECKED_OUT_SIZE; i++)
            if (instances[i] == null) {
                instances[i] = obj;
                assigned = true;
                break;
            }

        // or adding to storage collection of checked out instances
        if (!assigned) {
            // Example: all 4 slots taken gives roundCapacity(8) = nextSizeClass(32) / 4 = 52 / 4 =
            // 13 slots.
            int nextSize = roundCapacity(CHECKED_OUT_SIZE * 2);
            Object[] added = growArray(instances, nextSize);
            added[CHECKED_OUT_SIZE] = obj;

            instances = added;
        }

        @SuppressWarnings("unchecked")
        T result = (T) obj;
        return result;
    }

    /**
     * Pool support for objects outside of pools
     */
    @SuppressWarnings("unchecked")
    public <T> T acquire() {
        return (T) acquire(KEY_FALLBACK_MATCHER);
    }

    /**
     * Puts given object(instance) into free(deposit) pool.
     */
    public void release(Object obj) {
        // Comparison is by identity. A null object or one that was never acquired is ignored, and
        // a second release of the same object finds no slot and returns.
        final int INSTANCE_INDEX = indexOf(instances, obj);

        if (obj == null || INSTANCE_INDEX < 0) {
            return;
        }

        // remove it from checked out instances
        instances[INSTANCE_INDEX] = null;

        final Class<?> CLAZZ = obj.getClass();

        // add object as spare instance

        Class<?> cls;
        // Lookup uses the exact runtime class, so a subclass of a pooled class goes to the
        // fallback key.
        if (pools.containsKey(CLAZZ)) {
            cls = CLAZZ;
        } else {
            cls = KEY_FALLBACK_MATCHER;
        }

        @SuppressWarnings("unchecked")
        Object[] pooled = pools.get(cls);
        final int SIZE = pooled.length;
        int freeIndex = -1;

        for (int i = 0; i < SIZE; i++) {
            if (pooled[i] == null) {
                freeIndex = i;
                break;
            }
        }

        if (freeIndex >= 0) {
            pooled[freeIndex] = obj;
            return;
        }

        // or growing the pool of spare instances

        // round capacity to nearest with marging for collections
        int nextSize = roundCapacity(SIZE * 2);
        Object[] added = growArray(pooled, nextSize);
        added[SIZE] = obj;

        pools.put(cls, added);
    }

    /**
     * Pool can be created with factory and allows missing objects to be created
     * on the fly using that factory. It can be overriden if needed.
     *
     * @return new instance for the cls
     * @see {@link ObjectPoolFactory}.
     */
    protected Object createInstance(final Class<?> cls) {
        // Returns null without a factory, which acquire turns into a NullPointerException.
        return factory == null ? null : factory.create(cls);
    }

    /* package */static int indexOf(Object[] instances, Object obj) {
        final int SIZE = instances.length;
        for (int i = 0; i < SIZE; i++) {
            // Uses ==, not equals, so equal but distinct objects are not confused.
            if (instances[i] == obj) {
                return i;
            }
        }
        return -1;
    }

    static Object[] growArray(Object[] from, int nextSize) {
        Object[] resized = new Object[nextSize];
        System.arraycopy(from, 0, resized, 0, from.length);
        return resized;
    }

    /** Adds extra space to end of array, depends on size */
    static int roundCapacity(final int SIZE) {
        // Example: SIZE 8 gives nextSizeClass(32) = 52, and 52 / 4 = 13. SIZE 26 gives 116 / 4 =
        // 29.
        return nextSizeClass(SIZE * 4) / 4;
    }

    /**
     * Smallest size of the form 2^n - 12 (n from 4 to 31) that holds SIZE, else SIZE itself
     */
    static int nextSizeClass(final int SIZE) {
        for (int i = 4; i < 32; i++) {
            // For n = 4, 5, 6, 7 this yields 4, 20, 52, 116.
            int size = (1 << i) - 4 * 3;
            if (SIZE <= size)
                return size;
        }

        return SIZE;
    }

    /**
     * Special key type. Used as default for objects without pooling
     *
     */
    static final class Sentinel {
    }
}
