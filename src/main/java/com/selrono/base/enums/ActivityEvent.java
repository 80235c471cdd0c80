/*
 * Lifecycle stages of an activity, as plain constants with no data.
 */
package com.selrono.base.enums;

public enum ActivityEvent {
  CREATE,
  RESUME,
  START,
  PAUSE,
  STOP,
  DESTORY
}
