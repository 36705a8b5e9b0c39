package app.dropsupport;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * An edge drawn by a named configuration, with user data and named style properties.
 */
public class ConfigurableEdge extends Edge {
  private final String configuration;
  private final Object userData;
  private Map<String, Object> styleProperties = new LinkedHashMap<>();

  public ConfigurableEdge(String configuration, Object userData) {
    this.configuration = configuration;
    this.userData = userData;
  }

  /**
   * A copy has its own style properties, holding the same values.
   */
  public Edge copy() {
    ConfigurableEdge copy = (ConfigurableEdge) super.copy();
    copy.styleProperties = new LinkedHashMap<>(styleProperties);
    return copy;
  }

  public String getConfiguration() {
    return configuration;
  }

  public Object getUserData() {
    return userData;
  }

  public void setStyleProperty(String name, Object value) {
    styleProperties.put(name, value);
  }

  /**
   * The style properties as a live set of name-value entries.
   */
  public Set<Map.Entry<String, Object>> getStyleProperties() {
    return styleProperties.entrySet();
  }
}
