/*
 * Message kinds, each paired with a fixed integer code that getNumber returns.
 */
package app.messaging;

import encoding.NumberedEnum;

public enum MessageType implements NumberedEnum {
  UNKNOWN(0),
  DATA_MESSAGE(1),
  TOPIC(2),
  DISPLAY_NOTIFICATION(3);

  @Override
  public int getNumber() {
    return code;
  }

  public final int code;

  MessageType(int code) {
      this.code = code;
  }
}
