// Stand-in for App Inventor's Form: the screen, an activity that holds its components and
// receives the events they dispatch.
package com.google.appinventor.components.runtime;

import android.app.Activity;
import android.content.Context;

public class Form extends Activity implements ComponentContainer {
  @Override
  public Form $form() {
    return this;
  }

  @Override
  public Context $context() {
    return this;
  }

  /** The screen's own code overrides this to take its components' events. */
  public void dispatchEvent(Component component, String eventName, Object... args) {
  }
}
