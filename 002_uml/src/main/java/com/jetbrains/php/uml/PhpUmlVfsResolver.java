/*
 * Converts PHP classes to and from fully qualified names for diagrams; resolving queries the PHP
 * index, trying classes before interfaces.
 */
package com.jetbrains.php.uml;

import com.intellij.diagram.DiagramVfsResolver;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.jetbrains.php.PhpIndex;
import com.jetbrains.php.lang.psi.elements.PhpClass;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpUmlVfsResolver implements DiagramVfsResolver<PhpClass> {
  @Override
  public String getQualifiedName(PhpClass element) {
    return element.getFQN();
  }

  @Override
  public @Nullable PhpClass resolveElementByFQN(String fqn, final @NotNull Project project) {
    if (fqn == null) return null;
    PhpIndex phpIndex = PhpIndex.getInstance(project);
    // Returns null while indexing is in progress, since index lookups are unavailable in dumb
    // mode.
    if (DumbService.isDumb(project)) return null;
    Collection<PhpClass> classes = phpIndex.getClassesByFQN(fqn);
    // When several classes share the name, the first one the collection yields wins.
    if (!classes.isEmpty()) return classes.iterator().next();
    // Interfaces are searched only when no class matched.
    Collection<PhpClass> interfaces = phpIndex.getInterfacesByFQN(fqn);
    if (!interfaces.isEmpty()) return interfaces.iterator().next();
    return null;
  }
}
