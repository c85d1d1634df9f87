// Stand-in for CameraX's PreviewView, for running under Robolectric: a plain FrameLayout that
// draws nothing.
package androidx.camera.view

import android.content.Context
import android.widget.FrameLayout
import androidx.camera.core.Preview

class PreviewView(context: Context) : FrameLayout(context) {
    var scaleType = ScaleType.FILL_CENTER

    val surfaceProvider = object : Preview.SurfaceProvider {}

    enum class ScaleType { FILL_CENTER }
}
