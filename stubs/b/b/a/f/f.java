// Stand-in for Glide's request options, kept under its short name f.f; B() is the static factory
// the gallery asks for. The stand-in decodes whole files whatever the options say.
package b.b.a.f;

public class f {
    private static final f OPTIONS = new f();

    public static f B() {
        return OPTIONS;
    }
}
