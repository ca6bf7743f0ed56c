package com.selmefen.example;

import android.os.Bundle;

import com.google.appinventor.components.runtime.Component;
import com.google.appinventor.components.runtime.Form;
import com.google.appinventor.components.runtime.util.YailList;
import com.selmefen.seeyoulater.Seeyoulater;

/** The screen that App Inventor would build with a Seeyoulater component placed on it. */
public class Screen1 extends Form {
  public Seeyoulater seeyoulater;
  /** The list that the last AlarmSet event handed over. */
  public YailList alarmSet;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Built in onCreate, so this stays null until the activity is created.
    seeyoulater = new Seeyoulater(this);
  }

  @Override
  public void dispatchEvent(Component component, String eventName, Object... args) {
    // Only the component's AlarmSet event is kept. Other events and components are ignored.
    if (component == seeyoulater && eventName.equals("AlarmSet")) {
      alarmSet = (YailList) args[0];
    }
  }
}
