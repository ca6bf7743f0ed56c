// Stand-in for App Inventor's @UsesBroadcastReceivers: receivers the app's manifest must declare.
package com.google.appinventor.components.annotations;

import com.google.appinventor.components.annotations.androidmanifest.ReceiverElement;

public @interface UsesBroadcastReceivers {
  ReceiverElement[] receivers();
}
