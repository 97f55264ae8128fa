package one.veriph.sdk

import android.graphics.Bitmap
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import one.veriph.sdk.network.RetrofitInstance
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode

/**
 * Not part of `mvn test`: starts the sdk the way a host app does, for one session of a running
 * service replacement (see README), prints what the screen shows and saves it as a PNG.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HostRun : FlowSupport() {
    @Test
    fun run() {
        System.setProperty(RetrofitInstance.BASE_URL_PROPERTY, System.getProperty("baseUrl", "http://127.0.0.1:8080/"))
        val scenario = launch(System.getProperty("session", "session-sms"), System.getProperty("apiKey", "demo-key"))
        fun texts() = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text)).fetchSemanticsNodes()
            .flatMap { node -> node.config[SemanticsProperties.Text].map { it.text } }
        compose.waitUntil(15_000) { texts().isNotEmpty() && texts().none { it.endsWith("…") } }
        Thread.sleep(1_000)
        compose.waitForIdle()
        println("Screen shows:\n  " + texts().joinToString("\n  "))
        val file = File("target/screens/host-run.png").apply { parentFile.mkdirs() }
        file.outputStream().use { scenario.screenshot().compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved ${file.absolutePath}")
    }
}
