// Stand-in for App Inventor's @SimpleFunction: marks a method block.
package com.google.appinventor.components.annotations;

public @interface SimpleFunction {
  String description() default "";
}
