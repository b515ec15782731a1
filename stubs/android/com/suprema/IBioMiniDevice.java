// Stand-in for com.suprema.IBioMiniDevice (Suprema BioMini SDK, a device library no registry
// serves). A fingerprint reader and the types its calls take and give; BioMiniFactory.getDevice
// hands out the one stand-in reader.
package com.suprema;

public interface IBioMiniDevice {

    /** Captures one finger and answers through the responder, on a background thread if async. */
    boolean captureSingle(CaptureOption option, CaptureResponder responder, boolean async);

    /** Timing notes of the last capture. */
    String popPerformanceLog();

    DeviceInfo getDeviceInfo();

    /** Whether the given device object (as reported by onDeviceChange) is this reader. */
    boolean isEqual(Object device);

    /** Whether two templates are of the same finger. */
    boolean verify(byte[] template1, byte[] template2);

    class CaptureOption {
        public FrameRate frameRate;
        public int captureTimeout;
        public boolean captureTemplate;
        public ExtractOption extractParam = new ExtractOption();
    }

    class ExtractOption {
        public boolean captureTemplate;
    }

    enum FrameRate {
        SHIGH
    }

    class TemplateData {
        public byte[] data;

        public TemplateData(byte[] data) {
            this.data = data;
        }
    }

    class FingerState {
    }

    class DeviceInfo {
        public String deviceName;
        public String deviceSN;
        public String versionSDK;
    }

    enum ErrorCode {
        OK(0);

        private final int value;

        ErrorCode(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }
}
