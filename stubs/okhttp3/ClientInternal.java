// Stand-in for the client's hook object that OkHttp installs in Internal.
package okhttp3;

final class ClientInternal extends okhttp3.internal.Internal {
}
