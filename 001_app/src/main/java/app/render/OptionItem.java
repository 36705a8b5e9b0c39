package app.render;

/**
 * One named parameter of a {@link Messages}: its value, the values an enum may take, and whether
 * an editor lets the user change it.
 */
public class OptionItem {
  private final Messages owner;
  private final String name;
  private final String[] values;
  private Object value;
  private boolean enabled = true;

  OptionItem(Messages owner, String name, Object value, String[] values) {
    this.owner = owner;
    this.name = name;
    this.value = value;
    this.values = values;
  }

  public String getName() {
    return name;
  }

  public Object getValue() {
    return value;
  }

  /**
   * The values an enum may take, or null for other parameters.
   */
  public String[] getValues() {
    return values;
  }

  public void setValue(Object value) {
    this.value = value;
    owner.fireChange();
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }
}
