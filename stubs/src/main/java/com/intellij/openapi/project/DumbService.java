// Stand-in for the IDE host.
package com.intellij.openapi.project;

public final class DumbService {
  private DumbService() {}

  public static boolean isDumb(Project project) {
    return project.indexing;
  }
}
