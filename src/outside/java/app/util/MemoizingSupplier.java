/*
 * Serializable Supplier that calls its delegate once on the first get and returns the cached
 * result afterwards; unlike LazySupplier, it keeps the delegate.
 */
package app.util;

import java.io.Serializable;

public final class MemoizingSupplier implements Supplier, Serializable {
  public final Supplier delegate;
  /**
   * Transient: a deserialized copy starts uninitialized and calls the delegate again on its first
   * get.
   */
  public transient volatile boolean initialized;
  public transient Object value;

  public MemoizingSupplier(Supplier delegate) {
    this.delegate = delegate;
  }

  @Override
  public final Object get() {
    // Double-checked locking: the delegate is called at most once.
    if (!initialized) {
      synchronized (this) {
        if (!initialized) {
          Object t = delegate.get();
          value = t;
          initialized = true;
          return t;
        }
      }
    }
    return value;
  }

  @Override
  public final String toString() {
    Object delegateObject = initialized ? "<supplier that returned " + value + ">" : delegate;
    return "Suppliers.memoize(" + delegateObject + ")";
  }

}
