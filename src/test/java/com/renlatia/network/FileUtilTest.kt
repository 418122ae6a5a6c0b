/*
 * Robolectric tests for the file helpers: copying a picked file by its Uri into a file that keeps
 * its name, choosing where a new design file goes when the shared Pictures folder cannot be made,
 * and getting null for an image that cannot be written.
 */
package com.renlatia.network

import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import com.braririo.network.FileUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

/** The files the editors write and read: the photo picked, the design saved for the preview. */
@RunWith(RobolectricTestRunner::class)
class FileUtilTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun pickedFileWithAShortNameIsCopied() {
        val picked = File(context.cacheDir, "a.png").apply { writeText("photo") }
        val copy = FileUtil.from(context, Uri.fromFile(picked))
        assertEquals("a.png", copy.name)
        assertEquals("photo", copy.readText())
    }

    @Test
    fun designIsSavedInTheAppsFolderWhenThePicturesFolderCannotBeMade() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        // A plain file named taken occupies the path, so the folder taken/.covermaker cannot be
        // created under Pictures and the helper has to fall back to the app's files folder.
        File(pictures, "taken").writeText("a file where a folder should be")
        val file = FileUtil.getNewFile(context, "taken/.covermaker")
        assertEquals(context.filesDir, file.parentFile)
    }

    @Test
    fun aDesignThatCannotBeWrittenIsNotReturnedAsSaved() {
        val bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)
        // The folder missing is never created, so the write fails and null is expected.
        assertNull(FileUtil.saveImageToGallery(File(context.cacheDir, "missing/design.jpg"), bitmap, false))
    }
}
