/*
 * Static helpers for equality that tolerates null, hashing varargs, choosing the first non-null
 * value and building toString text. ToStringHelper keeps a singly linked list of name/value nodes
 * behind an empty head node. Each add or addValue appends at the tail and returns the helper for
 * chaining, and toString walks the list once to give text like Name{a=1, b}. Primitive overloads
 * turn values into strings first, so omitNullValues never drops them.
 */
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
    // The same reference, including both null, is equal. Otherwise a must be non-null and
    // a.equals(b) decides, so equal(null, "x") is false.
    return a == b || (a != null && a.equals(b));
  }

  public static int hashCode(@Nullable Object... objects) {
    // Arrays.hashCode over the varargs array, so order matters and a null array gives 0.
    return Arrays.hashCode(objects);
  }

  public static ToStringHelper toStringHelper(Object self) {
    return new ToStringHelper(simpleNameOf(self.getClass()));
  }

  public static ToStringHelper toStringHelper(Class<?> clazz) {
    return new ToStringHelper(simpleNameOf(clazz));
  }

  public static ToStringHelper toStringHelper(String className) {
    return new ToStringHelper(className);
  }

  private static String simpleNameOf(Class<?> clazz) {
    // Numeric anonymous-class suffixes become a bare '$'. "com.x.Outer$Inner" gives "Inner",
    // "com.x.Plain" falls back to the last '.' and gives "Plain", and "com.x.Outer$1" becomes
    // "com.x.Outer$" and gives "".
    String name = clazz.getName().replaceAll("\\$[0-9]+", "\\$");
    int start = name.lastIndexOf('$');
    if (start == -1) {
      start = name.lastIndexOf('.');
    }

    return name.substring(start + 1);
  }

  public static <T> T firstNonNull(@Nullable T first, @Nullable T second) {
    // second is checked only when first is null, so if both are null Preconditions.checkNotNull
    // fails.
    return first != null ? first : Preconditions.checkNotNull(second);
  }

  public static final class ToStringHelper {
    private final String name;
    /**
     * head is a sentinel that is never printed and tail is the last node, so each append links one
     * node without walking the list.
     */
    private ValueNode head;
    private ValueNode tail;
    /**
     * Once omitNullValues sets this there is no way to clear it.
     */
    private boolean omitNulls;

    ToStringHelper(String className) {
      this.head = new ValueNode();
      this.tail = this.head;
      this.omitNulls = false;
      this.name = Preconditions.checkNotNull(className);
    }

    public ToStringHelper omitNullValues() {
      this.omitNulls = true;
      return this;
    }

    public ToStringHelper add(String name, @Nullable Object value) {
      return this.addNamedValue(name, value);
    }

    public ToStringHelper add(String name, boolean value) {
      return this.addNamedValue(name, String.valueOf(value));
    }

    public ToStringHelper add(String name, char value) {
      return this.addNamedValue(name, String.valueOf(value));
    }

    public ToStringHelper add(String name, double value) {
      return this.addNamedValue(name, String.valueOf(value));
    }

    public ToStringHelper add(String name, float value) {
      return this.addNamedValue(name, String.valueOf(value));
    }

    public ToStringHelper add(String name, int value) {
      return this.addNamedValue(name, String.valueOf(value));
    }

    public ToStringHelper add(String name, long value) {
      return this.addNamedValue(name, String.valueOf(value));
    }

    public ToStringHelper addValue(@Nullable Object value) {
      return this.addUnnamedValue(value);
    }

    public ToStringHelper addValue(boolean value) {
      return this.addUnnamedValue(String.valueOf(value));
    }

    public ToStringHelper addValue(char value) {
      return this.addUnnamedValue(String.valueOf(value));
    }

    public ToStringHelper addValue(double value) {
      return this.addUnnamedValue(String.valueOf(value));
    }

    public ToStringHelper addValue(float value) {
      return this.addUnnamedValue(String.valueOf(value));
    }

    public ToStringHelper addValue(int value) {
      return this.addUnnamedValue(String.valueOf(value));
    }

    public ToStringHelper addValue(long value) {
      return this.addUnnamedValue(String.valueOf(value));
    }

    @Override
    public String toString() {
      boolean omitNullValuesSnapshot = this.omitNulls;
      String nextSeparator = "";
      StringBuilder builder = new StringBuilder(32).append(this.name).append('{');

      for(ValueNode valueNode = this.head.next; valueNode != null; valueNode = valueNode.next) {
        // The separator is written only before the second and later printed values. So a=1
        // followed by an omitted null b prints "Name{a=1}" with no stray comma.
        if (!omitNullValuesSnapshot || valueNode.value != null) {
          builder.append(nextSeparator);
          nextSeparator = ", ";
          // Unnamed values print bare, and a kept null value prints as "null".
          if (valueNode.name != null) {
            builder.append(valueNode.name).append('=');
          }

          builder.append(valueNode.value);
        }
      }

      return builder.append('}').toString();
    }

    private ValueNode addNode() {
      ValueNode valueNode = new ValueNode();
      this.tail.next = valueNode;
      this.tail = valueNode;
      return valueNode;
    }

    private ToStringHelper addUnnamedValue(@Nullable Object value) {
      ValueNode valueNode = this.addNode();
      valueNode.value = value;
      return this;
    }

    private ToStringHelper addNamedValue(String name, @Nullable Object value) {
      ValueNode valueNode = this.addNode();
      valueNode.value = value;
      // Named nodes require a non-null name, while the value may be null.
      valueNode.name = Preconditions.checkNotNull(name);
      return this;
    }

  }
}
