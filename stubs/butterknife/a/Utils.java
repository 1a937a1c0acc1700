package butterknife.a;

/**
 * The binding helpers under the name that some generated bindings import;
 * the same methods as {@link b_2}, which hands on to butterknife.internal.Utils.
 */
public final class Utils extends b_2 {
    private Utils() {
    }
}
