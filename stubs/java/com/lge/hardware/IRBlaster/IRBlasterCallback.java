// Stand-in for the LG IR blaster SDK's callback (a device SDK, not served).
package com.lge.hardware.IRBlaster;

public interface IRBlasterCallback {
    void IRBlasterReady();

    void learnIRCompleted(int deviceId);

    void newDeviceId(int deviceId);

    void failure(int errorId);
}
