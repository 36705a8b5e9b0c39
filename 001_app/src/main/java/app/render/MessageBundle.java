package app.render;

/**
 * A source of texts by key.
 */
public interface MessageBundle {
  String getString(String key);
}
