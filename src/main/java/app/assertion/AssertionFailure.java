package app.assertion;

import cn.dalderel.nuwa.Hack;

/**
 * Thrown if assertion failed.
 *
 */
public class AssertionFailure extends AssertionError {

  /**
   * Exception with unspecified message and cause.
   */
  public AssertionFailure() {
    // Boolean.FALSE unboxes to false, so this print never executes; only the reference to Hack
    // matters.
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }

  /**
   * Exception with specified message and unspecified cause.
   *
   * @param message information about the failed assertion. May be null.
   */
  public AssertionFailure(String message) {
    // Null becomes the empty string here, so the message-taking constructor never stores a null
    // detail message.
    super(nullToEmpty(message));
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }

  private static String nullToEmpty(String s) {
    return (s == null) ? "" : s;
  }
}
