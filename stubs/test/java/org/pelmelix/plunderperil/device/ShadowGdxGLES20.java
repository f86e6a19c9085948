/*
 * Reports every shader compile and program link as successful and answers glGetString with a fixed
 * version string and otherwise empty text, which no real driver does.
 */
package org.pelmelix.plunderperil.device;

import android.opengl.GLES20;

import java.nio.IntBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

/**
 * The GL "device" libGDX needs under Robolectric (registered in robolectric.properties: shadows=).
 * android.opengl.GLES20 is instrumented, so its natives are no-ops returning 0/null. Robolectric's
 * ShadowGLES20 (inherited here) answers glCreateShader/glCreateProgram/glGenTextures/glGenFramebuffers
 * and the int[] forms of glGetShaderiv/glGetProgramiv, but libGDX's AndroidGL20 calls the IntBuffer
 * forms (-> "Error compiling shader" in SpriteBatch) and AndroidGraphics.supportsExtension() NPEs on
 * a null glGetString(GL_EXTENSIONS) when a Texture is created.
 */
@Implements(GLES20.class)
public class ShadowGdxGLES20 extends ShadowGLES20 {
    @Implementation
    protected static void glGetShaderiv(int shader, int pname, IntBuffer params) {
        params.put(params.position(), pname == GLES20.GL_COMPILE_STATUS ? GLES20.GL_TRUE : 0);
    }

    @Implementation
    protected static void glGetProgramiv(int program, int pname, IntBuffer params) {
        params.put(params.position(), pname == GLES20.GL_LINK_STATUS ? GLES20.GL_TRUE : 0);
    }

    @Implementation
    protected static String glGetString(int name) {
        return name == GLES20.GL_VERSION ? "OpenGL ES 2.0" : "";
    }
}
