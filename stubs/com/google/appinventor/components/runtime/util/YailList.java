// Stand-in for App Inventor's YailList: the list type of the blocks language.
package com.google.appinventor.components.runtime.util;

import java.util.ArrayList;
import java.util.List;

public class YailList extends ArrayList<Object> {
  private YailList(List<?> items) {
    super(items);
  }

  public static YailList makeList(List<?> items) {
    return new YailList(items);
  }

  /** Each item as text, in order. */
  public String[] toStringArray() {
    String[] texts = new String[size()];
    for (int i = 0; i < texts.length; i++) {
      texts[i] = String.valueOf(get(i));
    }
    return texts;
  }
}
