// Stand-in for App Inventor's @IntentFilterElement: an <intent-filter> of a manifest receiver.
package com.google.appinventor.components.annotations.androidmanifest;

public @interface IntentFilterElement {
  ActionElement[] actionElements();
}
