// Stand-in for com.suprema.BioMiniFactory (Suprema BioMini SDK, a device library no registry
// serves). There is no USB reader here: one reader counts as attached. Right after the factory is
// made, DEVICE_ATTACHED for it is posted to the main thread (onDeviceChange); getDevice(0) gives it
// until close(). Its capture hands back, with a blank finger image, the fingerprint template read
// from the file named by the system property "cyvaren.fingerprint" (if unset or missing, the UTF-8
// bytes of "finger-1"); verify compares two templates byte for byte. As on a real reader, a finger
// is captured once: the next capture waits (up to the option's captureTimeout, or until close() when
// it is 0) until a finger is placed again, that is, until that file is written again.
package com.suprema;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public abstract class BioMiniFactory {

    private final IBioMiniDevice device = new StandInReader();
    private boolean closed;

    public BioMiniFactory(Context context) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!closed) {
                onDeviceChange(IUsbEventHandler.DeviceChangeEvent.DEVICE_ATTACHED, device);
            }
        });
    }

    public abstract void onDeviceChange(IUsbEventHandler.DeviceChangeEvent event, Object dev);

    /** The reader at the index, or null when there is none (only index 0 exists) or after close. */
    public IBioMiniDevice getDevice(int index) {
        return (index == 0 && !closed) ? device : null;
    }

    public void close() {
        closed = true;
    }

    private class StandInReader implements IBioMiniDevice {

        private String performanceLog = "";
        /** The finger last captured (its file's time stamp; 0 without a file), null before the first. */
        private Long lastFinger;

        @Override
        public boolean captureSingle(CaptureOption option, CaptureResponder responder, boolean async) {
            Runnable capture = () -> {
                long start = System.currentTimeMillis();
                byte[] template;
                try {
                    while (!takeFinger()) {
                        if (closed || (option.captureTimeout > 0 && System.currentTimeMillis() - start > option.captureTimeout)) {
                            responder.onCaptureError(this, 2, "capture timeout");
                            return;
                        }
                        Thread.sleep(50);
                    }
                    template = readTemplate();
                } catch (IOException | InterruptedException e) {
                    responder.onCaptureError(this, 1, "cannot read fingerprint template: " + e.getMessage());
                    return;
                }
                Bitmap image = Bitmap.createBitmap(64, 80, Bitmap.Config.ARGB_8888);
                image.eraseColor(Color.LTGRAY);
                performanceLog = "capture " + (System.currentTimeMillis() - start) + " ms";
                responder.onCaptureEx(this, image, new TemplateData(template), new FingerState());
            };
            if (async) {
                Thread thread = new Thread(capture, "biomini-capture");
                thread.setDaemon(true);
                thread.start();
            } else {
                capture.run();
            }
            return true;
        }

        /** Takes the finger on the reader if it was not captured yet (a new time stamp of the file). */
        private synchronized boolean takeFinger() {
            String path = System.getProperty("cyvaren.fingerprint");
            long stamp = path == null ? 0L : new File(path).lastModified();
            if (lastFinger != null && (stamp == 0L || stamp == lastFinger)) return false;
            lastFinger = stamp;
            return true;
        }

        private byte[] readTemplate() throws IOException {
            String path = System.getProperty("cyvaren.fingerprint");
            if (path == null || !new File(path).isFile()) {
                return "finger-1".getBytes(StandardCharsets.UTF_8);
            }
            return Files.readAllBytes(new File(path).toPath());
        }

        @Override
        public String popPerformanceLog() {
            String log = performanceLog;
            performanceLog = "";
            return log;
        }

        @Override
        public DeviceInfo getDeviceInfo() {
            DeviceInfo info = new DeviceInfo();
            info.deviceName = "BioMini (stand-in)";
            info.deviceSN = "STANDIN-0001";
            info.versionSDK = "stand-in";
            return info;
        }

        @Override
        public boolean isEqual(Object other) {
            return other == this;
        }

        @Override
        public boolean verify(byte[] template1, byte[] template2) {
            return Arrays.equals(template1, template2);
        }
    }
}
