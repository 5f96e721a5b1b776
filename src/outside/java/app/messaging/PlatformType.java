/*
 * Platform kinds, each paired with a fixed integer code that getNumber returns.
 */
package app.messaging;

import encoding.NumberedEnum;

public enum PlatformType implements NumberedEnum {
  UNKNOWN_OS(0),
  ANDROID(1),
  IOS(2),
  WEB(3);

  @Override
  public int getNumber() {
    return code;
  }

  public final int code;

  PlatformType(int code) {
      this.code = code;
  }
}
