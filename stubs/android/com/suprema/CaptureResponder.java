// Stand-in for com.suprema.CaptureResponder (Suprema BioMini SDK, a device library no registry
// serves). What IBioMiniDevice.captureSingle calls back with: the capturing device as context, the
// finger image and its template, or an error code and message.
package com.suprema;

import android.graphics.Bitmap;

public abstract class CaptureResponder {

    public abstract boolean onCaptureEx(Object context, Bitmap capturedImage,
                                        IBioMiniDevice.TemplateData capturedTemplate,
                                        IBioMiniDevice.FingerState fingerState);

    public abstract void onCaptureError(Object context, int errorCode, String error);
}
