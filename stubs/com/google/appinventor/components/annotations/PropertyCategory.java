// Stand-in for App Inventor's PropertyCategory: the designer's grouping of properties.
package com.google.appinventor.components.annotations;

public enum PropertyCategory {
  BEHAVIOR
}
