package app.render;

/**
 * One parameter of a {@link Messages}: its value, and whether an editor lets the user change it.
 */
public class OptionItem {
  private final Messages owner;
  private Object value;
  private boolean enabled = true;

  OptionItem(Messages owner, Object value) {
    this.owner = owner;
    this.value = value;
  }

  public Object getValue() {
    return value;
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
