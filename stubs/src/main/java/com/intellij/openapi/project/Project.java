// Stand-in for the IDE host.
package com.intellij.openapi.project;

import java.nio.file.Path;

/** A project over a folder; the host sets {@code indexing} while it builds the project's index. */
public class Project {
  public final Path dir;
  public volatile boolean indexing;

  public Project(Path dir) {
    this.dir = dir;
  }
}
