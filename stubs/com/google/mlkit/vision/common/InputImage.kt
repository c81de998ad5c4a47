// Stand-in for ML Kit's InputImage, whose recognition is native code for Android devices only:
// it holds the picture for the TextRecognizer stand-in. Only the members the app calls.
package com.google.mlkit.vision.common

import android.graphics.Bitmap

class InputImage private constructor(val bitmap: Bitmap) {
    companion object {
        /** Only unrotated pictures are taken here, so the rotation is not applied. */
        @JvmStatic
        fun fromBitmap(bitmap: Bitmap, rotationDegrees: Int): InputImage = InputImage(bitmap)
    }
}
