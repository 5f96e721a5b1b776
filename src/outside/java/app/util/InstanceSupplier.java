/*
 * Serializable Supplier that always returns the instance it was built with; two such suppliers are
 * equal when their instances are equal by GmsObjects.equal.
 */
package app.util;

import com.google.android.gms.internal.measurement.GmsObjects;

import java.io.Serializable;
import java.util.Arrays;

public final class InstanceSupplier
    implements Supplier, Serializable {

  public final Object instance;

  public InstanceSupplier(Object instance) {
    this.instance = instance;
  }

  @Override
  public final boolean equals(Object obj) {
    if (obj instanceof InstanceSupplier) {
      InstanceSupplier that = (InstanceSupplier) obj;
      return GmsObjects.equal(this.instance, that.instance);
    }
    return false;
  }

  @Override
  public final Object get() {
    return instance;
  }

  @Override
  public final int hashCode() {
    // Hash of a one-element array: 31 + instance.hashCode(), or 31 when the instance is null.
    return Arrays.hashCode(new Object[]{instance});
  }

  @Override
  public final String toString() {
    return "Suppliers.ofInstance(" + instance + ")";
  }

}
