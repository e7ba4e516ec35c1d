// Stand-in for the host IDE's API.
package org.jetbrains.annotations;

public @interface Nullable {
}
