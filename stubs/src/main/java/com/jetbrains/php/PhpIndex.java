// Stand-in for the IDE host.
package com.jetbrains.php;

import com.intellij.openapi.project.Project;
import com.jetbrains.php.lang.psi.elements.PhpClass;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/** The classes and interfaces declared in the project folder's .php files, by FQN ({@code \Ns\Name}). */
public class PhpIndex {
  private static final Pattern DECL = Pattern.compile(
      "^\\s*(?:namespace\\s+([\\w\\\\]+)|(?:(?:abstract|final)\\s+)*(class|interface)\\s+(\\w+))",
      Pattern.MULTILINE);
  private final List<PhpClass> all = new ArrayList<>();

  private PhpIndex(Path dir) {
    try (Stream<Path> files = Files.walk(dir)) {
      for (Path file : files.filter(p -> p.toString().endsWith(".php")).sorted().toList()) {
        Matcher m = DECL.matcher(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
        String ns = "\\";
        while (m.find()) {
          if (m.group(1) != null) ns = "\\" + m.group(1) + "\\";
          else all.add(new PhpClass(ns + m.group(3), m.group(2).equals("interface")));
        }
      }
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  /**
   * This stub builds a new index by scanning the folder's files on every call, unlike the IDE,
   * where getInstance returns the project's shared service.
   */
  public static PhpIndex getInstance(Project project) {
    return new PhpIndex(project.dir);
  }

  public Collection<PhpClass> getClassesByFQN(String fqn) {
    return find(fqn, false);
  }

  public Collection<PhpClass> getInterfacesByFQN(String fqn) {
    return find(fqn, true);
  }

  private Collection<PhpClass> find(String fqn, boolean isInterface) {
    String key = fqn.startsWith("\\") ? fqn : "\\" + fqn;
    return all.stream().filter(c -> c.isInterface() == isInterface && c.getFQN().equals(key)).toList();
  }
}
