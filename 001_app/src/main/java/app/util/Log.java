/*
 * Sends the library's warnings to the java.util.logging logger named "app".
 */
package app.util;

import java.util.logging.Logger;

/**
 * The library's log.
 */
public class Log {
  private static final Logger LOGGER = Logger.getLogger("app");

  public static void warn(Object message) {
    LOGGER.warning(String.valueOf(message));
  }
}
