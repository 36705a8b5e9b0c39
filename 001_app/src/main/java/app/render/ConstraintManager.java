package app.render;

/**
 * Keeps the enabled state of parameters equal to conditions on the values of others, at once and
 * whenever a value changes.
 */
public class ConstraintManager {
  private final Messages messages;

  public ConstraintManager(Messages messages) {
    this.messages = messages;
  }

  /**
   * A condition on the values of the parameters.
   */
  public interface Condition {
    boolean holds();

    default Condition and(Condition other) {
      return () -> holds() && other.holds();
    }
  }

  public Condition createConditionValueEquals(String key, Object value) {
    return () -> value.equals(messages.get(key));
  }

  /**
   * Enables the target parameter only while the parameter under the key has the value.
   */
  public void setEnabledOnValueEquals(String key, Object value, String targetKey) {
    setEnabledOnCondition(createConditionValueEquals(key, value), messages.getItem(targetKey));
  }

  public void setEnabledOnCondition(Condition condition, OptionItem target) {
    Runnable update = () -> target.setEnabled(condition.holds());
    update.run();
    messages.addChangeListener(update);
  }
}
