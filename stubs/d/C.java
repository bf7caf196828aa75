// Stand-in for the client's hook object that OkHttp installs in Internal, under its short name.
package d;

final class C extends d.a.a_2 {
}
