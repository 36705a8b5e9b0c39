// Stand-in for the IDE host.
package org.jetbrains.annotations;

public @interface Nullable {}
