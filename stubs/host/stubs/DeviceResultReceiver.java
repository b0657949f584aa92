/*
 * Part of the stand-in device: Robolectric's own ResultReceiver shadow runs onReceiveResult on the
 * sender's thread; this shadow lets the framework's send run instead, which posts to the
 * receiver's handler as a device does.
 */
package stubs;

import android.os.ResultReceiver;

import org.robolectric.annotation.Implements;

@Implements(ResultReceiver.class)
public class DeviceResultReceiver {
}
