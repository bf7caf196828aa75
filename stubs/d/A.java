// Stand-in for OkHttp's Interceptor under its short name.
package d;

public interface A {
}
