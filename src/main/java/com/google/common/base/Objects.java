package com.google.common.base;

import com.google.common.annotations.GwtCompatible;

import java.util.Arrays;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nullable;

@GwtCompatible
public final class Objects {
  private Objects() {
  }

  @CheckReturnValue
  public static boolean equal(@Nullable Object a, @Nullable Object b) {
    // Same reference, including both null, is equal; equals is only called on a non-null a.
    return a == b || (a != null && a.equals(b));
  }

  public static int hashCode(@Nullable Object... objects) {
    return Arrays.hashCode(objects);
  }

  public static Objects$ToStringHelper toStringHelper(Object self) {
    return new Objects$ToStringHelper(simpleNameOf(self.getClass()));
  }

  public static Objects$ToStringHelper toStringHelper(Class<?> clazz) {
    return new Objects$ToStringHelper(simpleNameOf(clazz));
  }

  public static Objects$ToStringHelper toStringHelper(String className) {
    return new Objects$ToStringHelper(className);
  }

  /**
   * Class names map to their last segment, e.g. "a.b.Outer$Inner" gives "Inner", while
   * "a.b.Outer$1" becomes "a.b.Outer$" and gives "".
   */
  private static String simpleNameOf(Class<?> clazz) {
    String name = clazz.getName().replaceAll("\\$[0-9]+", "\\$");
    int start = name.lastIndexOf(36);
    if (start == -1) {
      start = name.lastIndexOf(46);
    }

    return name.substring(start + 1);
  }

  public static <T> T firstNonNull(@Nullable T first, @Nullable T second) {
    // If first is null, second must not be null or a NullPointerException is thrown.
    return first != null ? first : Preconditions.checkNotNull(second);
  }

}
