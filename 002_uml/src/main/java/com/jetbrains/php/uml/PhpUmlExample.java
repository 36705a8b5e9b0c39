package com.jetbrains.php.uml;

import com.intellij.openapi.project.Project;
import com.jetbrains.php.lang.psi.elements.PhpClass;

import java.nio.file.Path;

/**
 * Plays the host: args[0] is a folder of .php files, the rest are FQNs to resolve.
 */
public class PhpUmlExample {
  public static void main(String[] args) {
    Project project = new Project(Path.of(args[0]));
    PhpUmlVfsResolver resolver = new PhpUmlVfsResolver();
    for (int i = 1; i < args.length; i++) {
      PhpClass found = resolver.resolveElementByFQN(args[i], project);
      System.out.println(args[i] + " -> " + (found == null ? "nothing found"
          : (found.isInterface() ? "interface " : "class ") + resolver.getQualifiedName(found)));
    }
  }
}
