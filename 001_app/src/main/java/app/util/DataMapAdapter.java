package app.util;

import app.base.DataMap;

/**
 * A data map that stores nothing and reads as empty, for subclasses to override.
 */
public class DataMapAdapter implements DataMap {
  public Object get(Object key) {
    return null;
  }

  public boolean getBool(Object key) {
    return false;
  }

  public double getDouble(Object key) {
    return 0;
  }

  public void set(Object key, Object value) {
  }

  public void setBool(Object key, boolean value) {
  }

  public void setDouble(Object key, double value) {
  }
}
