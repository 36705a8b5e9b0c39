/*
 * Tests PhpUmlVfsResolver over a temporary folder. project() writes User in App\Model and a file
 * that declares App\Both as both an interface and an abstract class, plus the interface Only. A
 * class wins over an interface of the same name, and interfaces are found otherwise. A null or
 * unknown name, or a project that is indexing, gives null.
 */
package com.jetbrains.php.uml;

import static org.junit.jupiter.api.Assertions.*;

import com.intellij.openapi.project.Project;
import com.jetbrains.php.lang.psi.elements.PhpClass;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PhpUmlVfsResolverTest {
  final PhpUmlVfsResolver resolver = new PhpUmlVfsResolver();

  Project project(Path dir) throws Exception {
    Files.createDirectories(dir.resolve("src/Model"));
    Files.writeString(dir.resolve("src/Model/User.php"),
        "<?php\nnamespace App\\Model;\n\nfinal class User {}\n");
    Files.writeString(dir.resolve("src/Both.php"), "<?php\nnamespace App;\n"
        + "interface Both {}\nabstract class Both {}\ninterface Only {}\n");
    return new Project(dir);
  }

  @Test
  void findsClassesBeforeInterfaces(@TempDir Path dir) throws Exception {
    Project project = project(dir);
    PhpClass user = resolver.resolveElementByFQN("\\App\\Model\\User", project);
    assertEquals("\\App\\Model\\User", resolver.getQualifiedName(user));
    PhpClass both = resolver.resolveElementByFQN("\\App\\Both", project);
    // Both is declared as an interface first, yet the class comes back.
    assertFalse(both.isInterface());
    assertEquals("\\App\\Both", both.getFQN());
  }

  @Test
  void errorPaths(@TempDir Path dir) throws Exception {
    Project project = project(dir);
    assertNull(resolver.resolveElementByFQN(null, project));
    assertNull(resolver.resolveElementByFQN("\\App\\Missing", project));
    PhpClass only = resolver.resolveElementByFQN("\\App\\Only", project);
    assertTrue(only.isInterface());
    // While the project is indexing, even a known class resolves to null.
    project.indexing = true;
    assertNull(resolver.resolveElementByFQN("\\App\\Model\\User", project));
  }
}
