package app.assertion;

import cn.dalderel.nuwa.Hack;

/**
 * Static assertion helpers that report failures as {@link AssertionFailure}.
 */
@Deprecated
public class Assertions {

  /**
   * Instances are allowed through this protected constructor, but every helper is static. The
   * branch on Boolean.FALSE never runs; it exists only so the class references Hack.
   */
  protected Assertions() {
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }

  /**
   * Fails with the given message if the condition is <code>false</code>.
   *
   * @param message information about the check. May be null.
   * @param condition condition to be asserted to be true
   * @throws AssertionFailure if condition is not true
   */
  public static void assertTrue(String message, boolean condition) {
    // The message is passed through as given, so null reaches fail unchanged.
    if (!condition) {
      fail(message);
    }
  }

  /**
   * Assertion failure handler. This method will throw an {@link AssertionFailure} exception.
   *
   * @param message information about the failure. May be null.
   */
  public static void fail(String message) {
    // A null message selects the no-argument constructor, which leaves the failure with no detail
    // message at all.
    if (message == null) {
      throw new AssertionFailure();
    }
    throw new AssertionFailure(message);
  }

}
