// Stand-in for the IDE host.
package com.jetbrains.php.lang.psi.elements;

/**
 * Holds a fixed name and interface flag given to its constructor, unlike the IDE's class, which
 * reads both from parsed PHP source.
 */
public class PhpClass {
  private final String fqn;
  private final boolean isInterface;

  public PhpClass(String fqn, boolean isInterface) {
    this.fqn = fqn;
    this.isInterface = isInterface;
  }

  public String getFQN() {
    return fqn;
  }

  public boolean isInterface() {
    return isInterface;
  }
}
