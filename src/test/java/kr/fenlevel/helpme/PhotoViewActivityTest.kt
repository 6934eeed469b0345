package kr.fenlevel.helpme

import android.content.Intent
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The chat and help screens open photos with a "data" list of URLs or of file Uris, each sent in
 * their own way (string list, parcelable list, serializable list).
 */
@RunWith(RobolectricTestRunner::class)
class PhotoViewActivityTest {
    private fun open(fill: Intent.() -> Unit): PhotoViewActivity {
        val intent = Intent(ApplicationProvider.getApplicationContext(), PhotoViewActivity::class.java).apply(fill)
        return Robolectric.buildActivity(PhotoViewActivity::class.java, intent).setup().get()
    }

    @Test
    fun pagesEveryPhotoWhateverFormTheListCameIn() {
        val urls = open { putStringArrayListExtra("data", arrayListOf("http://localhost/files/a", "http://localhost/files/b")) }
        assertEquals(2, urls.findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewPager)!!.adapter!!.count)

        val files = open { putParcelableArrayListExtra("data", arrayListOf(Uri.parse("file:///tmp/a.jpg"))) }
        assertEquals(1, files.findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewPager)!!.adapter!!.count)

        val mixed = open { putExtra("data", arrayListOf<Any>("http://localhost/files/c", "http://localhost/files/d", "http://localhost/files/e")) }
        assertEquals(3, mixed.findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewPager)!!.adapter!!.count)
    }

    @Test
    fun closesWithNothingToShow() {
        assertTrue(open { }.isFinishing)
    }
}
