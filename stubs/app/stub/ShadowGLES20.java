// Stands for the GPU driver (OpenGL ES 2.0) under Robolectric: answers the GLES20 queries the
// engine makes the way a driver would (texture unit count, compile and link status, fresh object
// names, attribute and uniform locations, framebuffer status, error state). Every other GLES20
// call keeps Robolectric's default and does nothing.
package app.stub;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

@Implements(GLES20.class)
public class ShadowGLES20 {

    private static final int MAX_TEXTURE_IMAGE_UNITS = 8;

    private static int sLastName;
    private static final Map<Integer, String> sShaderSources = new HashMap<>();
    private static final Map<Integer, List<Integer>> sAttachedShaders = new HashMap<>();
    /** The sources a program was linked from, all its stages in one text. */
    private static final Map<Integer, String> sLinkedSources = new HashMap<>();
    private static final Map<Integer, Map<String, Integer>> sLocations = new HashMap<>();

    @Resetter
    public static void reset() {
        sLastName = 0;
        sShaderSources.clear();
        sAttachedShaders.clear();
        sLinkedSources.clear();
        sLocations.clear();
    }

    @Implementation
    protected static void glGetIntegerv(int pname, int[] params, int offset) {
        if (pname == GLES20.GL_MAX_TEXTURE_IMAGE_UNITS) {
            params[offset] = MAX_TEXTURE_IMAGE_UNITS;
        }
    }

    @Implementation
    protected static int glGetError() {
        return GLES20.GL_NO_ERROR;
    }

    @Implementation
    protected static void glGenTextures(int n, int[] textures, int offset) {
        genNames(n, textures, offset);
    }

    @Implementation
    protected static void glGenBuffers(int n, int[] buffers, int offset) {
        genNames(n, buffers, offset);
    }

    @Implementation
    protected static void glGenFramebuffers(int n, int[] framebuffers, int offset) {
        genNames(n, framebuffers, offset);
    }

    @Implementation
    protected static void glGenRenderbuffers(int n, int[] renderbuffers, int offset) {
        genNames(n, renderbuffers, offset);
    }

    private static void genNames(int n, int[] names, int offset) {
        for (int i = 0; i < n; i++) {
            names[offset + i] = ++sLastName;
        }
    }

    @Implementation
    protected static int glCheckFramebufferStatus(int target) {
        return GLES20.GL_FRAMEBUFFER_COMPLETE;
    }

    @Implementation
    protected static int glCreateShader(int type) {
        return ++sLastName;
    }

    @Implementation
    protected static void glShaderSource(int shader, String string) {
        sShaderSources.put(shader, string);
    }

    @Implementation
    protected static void glGetShaderiv(int shader, int pname, int[] params, int offset) {
        if (pname == GLES20.GL_COMPILE_STATUS) {
            params[offset] = GLES20.GL_TRUE;
        }
    }

    @Implementation
    protected static int glCreateProgram() {
        return ++sLastName;
    }

    @Implementation
    protected static void glAttachShader(int program, int shader) {
        sAttachedShaders.computeIfAbsent(program, p -> new ArrayList<>()).add(shader);
    }

    @Implementation
    protected static void glLinkProgram(int program) {
        StringBuilder text = new StringBuilder();
        List<Integer> shaders = sAttachedShaders.get(program);
        if (shaders != null) {
            for (int shader : shaders) {
                text.append(sShaderSources.get(shader)).append('\n');
            }
        }
        sLinkedSources.put(program, text.toString());
        // Linking again gives the program new locations.
        sLocations.remove(program);
    }

    @Implementation
    protected static void glGetProgramiv(int program, int pname, int[] params, int offset) {
        if (pname == GLES20.GL_LINK_STATUS) {
            params[offset] = GLES20.GL_TRUE;
        }
    }

    @Implementation
    protected static int glGetAttribLocation(int program, String name) {
        return location(program, "attribute", name);
    }

    @Implementation
    protected static int glGetUniformLocation(int program, String name) {
        return location(program, "uniform", name);
    }

    /**
     * -1 for a name the linked program does not declare as that qualifier; otherwise the same
     * location on every query, numbered in the order the program's names are first asked for.
     * An array answers to its name with or without "[0]".
     */
    private static int location(int program, String qualifier, String name) {
        String source = sLinkedSources.get(program);
        String plainName = name.endsWith("[0]") ? name.substring(0, name.length() - 3) : name;
        if (source == null || !Pattern.compile("\\b" + qualifier
                + "\\s+(?:(?:lowp|mediump|highp)\\s+)?\\w+\\s+" + Pattern.quote(plainName)
                + "\\s*[\\[;]").matcher(source).find()) {
            return -1;
        }
        Map<String, Integer> locations = sLocations.computeIfAbsent(program, p -> new HashMap<>());
        Integer location = locations.get(plainName);
        if (location == null) {
            location = locations.size();
            locations.put(plainName, location);
        }
        return location;
    }
}
