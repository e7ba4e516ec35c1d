// Stand-in for the host IDE's API.
package kotlin;

public enum Unit {
  INSTANCE
}
