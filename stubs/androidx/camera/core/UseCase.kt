// Stand-in for CameraX's UseCase base class, for running under Robolectric (CameraX is not
// served here).
package androidx.camera.core

abstract class UseCase
