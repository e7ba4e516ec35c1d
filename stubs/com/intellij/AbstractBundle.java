// Stand-in for the host IDE's API.
package com.intellij;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public abstract class AbstractBundle {
  private final String myPathToBundle;

  protected AbstractBundle(String pathToBundle) {
    myPathToBundle = pathToBundle;
  }

  public String getMessage(String key, Object... params) {
    return MessageFormat.format(ResourceBundle.getBundle(myPathToBundle).getString(key), params);
  }
}
