package javax.microedition.khronos.egl;

import javax.microedition.khronos.opengles.GL;

/**
 * Stand-in for the device's EGL under Robolectric, compiled with the tests so that it stands ahead
 * of android-all, whose EGLContext loads a native EGL. It answers as a device that offers one
 * GLES 2.0 config (RGB 888, no alpha, depth 16) but has no window to draw in: a window surface is
 * refused, so libGDX takes its GLSurfaceView20 path as on a phone and no frame is drawn.
 */
public abstract class EGLContext {
    private static final EGL EGL_INSTANCE = new Device();

    public static EGL getEGL() {
        return EGL_INSTANCE;
    }

    public abstract GL getGL();

    private static final class Device implements EGL10 {
        private static final int EGL_OPENGL_ES2_BIT = 4;
        private final EGLDisplay display = new EGLDisplay() { };
        private final EGLConfig config = new EGLConfig() { };
        private int error = EGL_SUCCESS;

        private int attrib(int attribute) {
            switch (attribute) {
                case EGL_RED_SIZE:
                case EGL_GREEN_SIZE:
                case EGL_BLUE_SIZE:
                    return 8;
                case EGL_DEPTH_SIZE:
                    return 16;
                case EGL_RENDERABLE_TYPE:
                    return EGL_OPENGL_ES2_BIT;
                default:
                    return 0;
            }
        }

        /** Every request is answered with the one config; libGDX's chooser checks its sizes. */
        @Override
        public boolean eglChooseConfig(EGLDisplay display, int[] attribList, EGLConfig[] configs, int configSize, int[] numConfig) {
            return eglGetConfigs(display, configs, configSize, numConfig);
        }

        @Override
        public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
            value[0] = attrib(attribute);
            return true;
        }

        @Override
        public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int configSize, int[] numConfig) {
            numConfig[0] = 1;
            if (configs != null && configSize > 0) {
                configs[0] = config;
            }
            return true;
        }

        @Override
        public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext shareContext, int[] attribList) {
            return new EGLContext() {
                @Override
                public GL getGL() {
                    return null;
                }
            };
        }

        /** There is no window: the surface is refused, as a device refuses a bad native window. */
        @Override
        public EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object nativeWindow, int[] attribList) {
            error = EGL_BAD_NATIVE_WINDOW;
            return EGL_NO_SURFACE;
        }

        @Override
        public int eglGetError() {
            int last = error;
            error = EGL_SUCCESS;
            return last;
        }

        @Override
        public EGLDisplay eglGetDisplay(Object nativeDisplay) {
            return display;
        }

        @Override
        public boolean eglInitialize(EGLDisplay display, int[] majorMinor) {
            if (majorMinor != null && majorMinor.length >= 2) {
                majorMinor[0] = 1;
                majorMinor[1] = 4;
            }
            return true;
        }

        @Override
        public EGLContext eglGetCurrentContext() {
            return EGL_NO_CONTEXT;
        }

        @Override
        public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) {
            return true;
        }

        @Override
        public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
            return false;
        }

        @Override
        public boolean eglDestroyContext(EGLDisplay display, EGLContext context) {
            return true;
        }

        @Override
        public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
            return true;
        }

        @Override
        public boolean eglTerminate(EGLDisplay display) {
            return true;
        }
    }
}
