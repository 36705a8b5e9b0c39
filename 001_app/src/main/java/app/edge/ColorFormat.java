package app.edge;

import java.awt.Color;

/**
 * Writes colours as text.
 */
public class ColorFormat {
  /**
   * "#RRGGBB", with the alpha appended as "#RRGGBBAA" when the colour is not opaque.
   */
  public static String format(Color color) {
    String text = String.format("#%02X%02X%02X", color.getRed(), color.getGreen(), color.getBlue());
    return color.getAlpha() == 255 ? text : text + String.format("%02X", color.getAlpha());
  }
}
