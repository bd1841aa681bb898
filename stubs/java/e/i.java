// Stand-in for okhttp3.Call (e.i).
package e;

public interface i {
}
