// Stand-in for the bluetrum FOTA library (not served by any registry): the device update is not rebuilt.
package com.bluetrum.fota.abota;

/**
 * Over-the-air update of a bluetrum device. The stand-in speaks no device protocol: it keeps the
 * firmware, reports ready when asked to prepare, and reports that the device refused the update when
 * the update starts. Status codes: 0 ready, 7 error (value: the error code).
 */
public class ABOta {
    public interface EventListener {
        void onStatusChanged(int status, int value);

        void onReceiveVersion(int version);

        void onReceiveTwsInfo(boolean isTws, boolean isTwsConnected);

        void onReceiveChannel(boolean isLeftChannel);
    }

    public interface SendCallback {
        void sendData(byte[] data);
    }

    private static final int STATUS_READY = 0;
    private static final int STATUS_ERROR = 7;
    private static final int ERROR_REFUSED = 4097;

    private EventListener eventListener;
    private SendCallback sendCallback;
    private byte[] otaData;

    public void setEventListener(EventListener listener) { eventListener = listener; }

    public void setSendCallback(SendCallback callback) { sendCallback = callback; }

    public void setOtaData(byte[] data) { otaData = data; }

    /** Data from the device is not understood by the stand-in and is dropped. */
    public void handleData(byte[] data) {
    }

    public void prepareToUpdate() {
        report(STATUS_READY, 0);
    }

    public void startOTA() {
        report(STATUS_ERROR, ERROR_REFUSED);
    }

    /** There is no next block to send once the update has failed. */
    public void nextRun() {
    }

    private void report(int status, int value) {
        if (eventListener != null) eventListener.onStatusChanged(status, value);
    }
}
