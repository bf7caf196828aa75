// Stand-in for OkHttp's internal Internal (the client's hook for internal callers) under its short name.
package d.a;

public abstract class a_2 {

    public static a_2 a;
}
