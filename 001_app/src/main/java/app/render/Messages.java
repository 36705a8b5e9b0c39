package app.render;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Named parameters, kept in the order they are added. An enum parameter holds the chosen string.
 * The default instance holds the library's texts, read from messages.properties.
 */
public class Messages implements MessageBundle {
  private static Messages instance;

  private final Map<String, OptionItem> items = new LinkedHashMap<>();
  private final List<Runnable> changeListeners = new ArrayList<>();

  /**
   * @param name what the parameters belong to, such as a module's name
   */
  public Messages(String name) {
  }

  public static synchronized Messages getInstance() {
    if (instance == null) {
      Properties texts = new Properties();
      try (InputStream in = Messages.class.getResourceAsStream("messages.properties")) {
        texts.load(in);
      } catch (IOException e) {
        throw new IllegalStateException(e);
      }
      instance = new Messages("messages");
      for (String key : texts.stringPropertyNames()) {
        instance.addString(key, texts.getProperty(key));
      }
    }
    return instance;
  }

  private OptionItem add(String key, Object value) {
    OptionItem item = new OptionItem(this, value);
    items.put(key, item);
    return item;
  }

  /**
   * Adds an int parameter; an editor offers the values from min to max.
   */
  public OptionItem addInt(String key, int value, int min, int max) {
    return add(key, value);
  }

  /**
   * Adds an enum parameter whose value is the string at the given index.
   */
  public OptionItem addEnum(String key, String[] values, int index) {
    return add(key, values[index]);
  }

  public OptionItem addBool(String key, boolean value) {
    return add(key, value);
  }

  public OptionItem addString(String key, String value) {
    return add(key, value);
  }

  public OptionItem getItem(String key) {
    return items.get(key);
  }

  public void set(String key, Object value) {
    getItem(key).setValue(value);
  }

  public Object get(String key) {
    return getItem(key).getValue();
  }

  public String getString(String key) {
    Object value = get(key);
    return value == null ? null : value.toString();
  }

  public boolean getBool(String key) {
    return (Boolean) get(key);
  }

  public double getDouble(String key) {
    return ((Number) get(key)).doubleValue();
  }

  /**
   * Runs the listener whenever a parameter's value changes.
   */
  public void addChangeListener(Runnable listener) {
    changeListeners.add(listener);
  }

  void fireChange() {
    for (Runnable listener : changeListeners) {
      listener.run();
    }
  }
}
