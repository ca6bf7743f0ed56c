// Stand-in for App Inventor's PropertyTypeConstants: the designer's property editor types.
package com.google.appinventor.components.common;

public class PropertyTypeConstants {
  public static final String PROPERTY_TYPE_STRING = "string";
  public static final String PROPERTY_TYPE_NON_NEGATIVE_INTEGER = "non_negative_integer";
}
