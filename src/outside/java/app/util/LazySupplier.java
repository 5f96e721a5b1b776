/*
 * Thread-safe Supplier that calls its delegate on the first get, caches the result and afterwards
 * returns it without locking.
 */
package app.util;

import java.util.Objects;

public final class LazySupplier implements Supplier {
  /**
   * The volatile write comes after value is set, so a thread that sees true also sees the cached
   * value.
   */
  public volatile boolean initialized;
  public Object value;
  public volatile Supplier delegate;

  public LazySupplier(Supplier delegate) {
    this.delegate = delegate;
  }

  @Override
  public final Object get() {
    // Double-checked locking: the delegate is called at most once.
    if (!initialized) {
      synchronized (this) {
        if (!initialized) {
          Supplier d = delegate;
          Objects.requireNonNull(d);
          Object t = d.get();
          value = t;
          initialized = true;
          // The delegate is released once the value is cached.
          delegate = null;
          return t;
        }
      }
    }
    return value;
  }

  @Override
  public final String toString() {
    // Shows the delegate before the first get and the cached value after it, since the delegate is
    // then null.
    Object delegateOrValue = delegate;
    if (delegateOrValue == null) {
      delegateOrValue = "<supplier that returned " + value + ">";
    }
    return "Suppliers.memoize(" + delegateOrValue + ")";
  }
}
