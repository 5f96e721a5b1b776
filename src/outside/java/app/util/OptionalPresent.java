/*
 * Optional holding a value: isPresent is always true and get returns the stored reference.
 */
package app.util;

public final class OptionalPresent extends Optional {
  public final Object reference;

  public OptionalPresent(Object reference) {
    this.reference = reference;
  }

  @Override
  public final boolean isPresent() {
    return true;
  }

  @Override
  public final Object get() {
    return reference;
  }

  @Override
  public final boolean equals(Object object) {
    if (object instanceof OptionalPresent) {
      OptionalPresent that = (OptionalPresent) object;
      // Equal only to another OptionalPresent whose reference is equal; a null reference throws
      // NullPointerException here and in hashCode.
      return reference.equals(that.reference);
    }
    return false;
  }

  @Override
  public final int hashCode() {
    return 0x598df91c + reference.hashCode();
  }

  @Override
  public final String toString() {
    return "Optional.of(" + reference + ")";
  }

}
