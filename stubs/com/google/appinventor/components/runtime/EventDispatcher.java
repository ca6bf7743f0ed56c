// Stand-in for App Inventor's EventDispatcher: hands a component's event to its screen.
package com.google.appinventor.components.runtime;

public class EventDispatcher {
  public static void dispatchEvent(Component component, String eventName, Object... args) {
    ((AndroidNonvisibleComponent) component).form.dispatchEvent(component, eventName, args);
  }
}
