// Stand-in for App Inventor's @ReceiverElement: a <receiver> of the app's manifest.
package com.google.appinventor.components.annotations.androidmanifest;

public @interface ReceiverElement {
  String name();
  IntentFilterElement[] intentFilters() default {};
}
