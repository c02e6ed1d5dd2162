// Stand-in for org.webrtc (Google WebRTC for Android, not served by any registry): only the members the app calls.
// The peer connection connects to nothing; the renderer view shows nothing.
package org.webrtc;

/** Stand-in for org.webrtc.EglBase: holds no EGL context; create() gives a base whose context is a plain token. */
public interface EglBase {

    /** Stand-in for org.webrtc.EglBase.Context. */
    interface Context {
    }

    Context getEglBaseContext();

    void release();

    static EglBase create() {
        final Context context = new Context() {
        };
        return new EglBase() {
            @Override
            public Context getEglBaseContext() {
                return context;
            }

            @Override
            public void release() {
            }
        };
    }
}
