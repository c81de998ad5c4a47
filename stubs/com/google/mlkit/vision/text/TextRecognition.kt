// Stand-in for ML Kit's on-device text recognition, whose native code runs on Android devices
// only. It does the real work with Tesseract (Tess4J, Debian's tesseract-ocr and
// tesseract-ocr-fra) and answers through a real Task of play-services-tasks, off the main thread.
// Only the members the app calls.
package com.google.mlkit.vision.text

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.latin.TextRecognizerOptions
import java.awt.image.BufferedImage
import java.util.concurrent.Executors
import net.sourceforge.tess4j.Tesseract

object TextRecognition {
    /**
     * The options are ignored here and a single Tesseract-based recognizer is always returned,
     * whereas ML Kit picks the recognizer's script from them.
     */
    @JvmStatic
    fun getClient(options: TextRecognizerOptions): TextRecognizer = TextRecognizer()
}

class TextRecognizer internal constructor() {
    fun process(image: InputImage): Task<Text> = Tasks.call(worker) {
        val bitmap = image.bitmap
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val picture = BufferedImage(bitmap.width, bitmap.height, BufferedImage.TYPE_INT_RGB)
        picture.setRGB(0, 0, bitmap.width, bitmap.height, pixels, 0, bitmap.width)
        Text(Tesseract().apply { setDatapath(TESSDATA); setLanguage("fra") }.doOCR(picture))
    }

    private companion object {
        const val TESSDATA = "/usr/share/tesseract-ocr/5/tessdata"
        val worker = Executors.newSingleThreadExecutor()
    }
}

/** The recognised text, lines separated by line breaks. */
class Text(val text: String)
