// Stand-in for App Inventor's @SimpleEvent: marks an event block.
package com.google.appinventor.components.annotations;

public @interface SimpleEvent {
  String description() default "";
}
