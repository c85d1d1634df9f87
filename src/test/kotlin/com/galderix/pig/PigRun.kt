package com.galderix.pig

import com.galderix.pig.stubs.WebServicesStandIn
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command: runs MainActivity under Robolectric, with the link given as -Dpig.link if
 * any, and writes what the screen shows to target/pig-screen.png. The web services stand-in is
 * in place with no answers, so the forecast, radar and NASA requests fail and the code's fallbacks
 * show.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PigRun {
    @Test
    fun run() {
        WebServicesStandIn.install()
        val controller = PigTestHost.launch(System.getProperty("pig.link"))
        val file = File("target/pig-screen.png")
        PigTestHost.screenshot(controller.get(), file)
        println("Screen written to ${file.absolutePath}")
    }
}
