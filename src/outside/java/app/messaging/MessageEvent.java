/*
 * Message event kinds, each paired with a fixed integer code that getNumber returns.
 */
package app.messaging;

import encoding.NumberedEnum;

public enum MessageEvent implements NumberedEnum {
  UNKNOWN_EVENT(0),
  MESSAGE_DELIVERED(1),
  MESSAGE_OPEN(2);

  @Override
  public int getNumber() {
    return code;
  }

  public final int code;

  MessageEvent(int code) {
      this.code = code;
  }
}
