package com.google.common.base;

import javax.annotation.Nullable;

import unnamed.ValueNode;

/**
 * Builds "Name{a=1, b}" text; entries stay in insertion order in a singly linked list.
 */
public final class Objects$ToStringHelper {
  private final String name;
  private ValueNode head;
  private ValueNode tail;
  private boolean omitNulls;

  Objects$ToStringHelper(String className) {
    // The head is a sentinel that is never printed; tail always points at the last node so appends
    // need no walk.
    this.head = new ValueNode(null);
    this.tail = this.head;
    this.omitNulls = false;
    this.name = Preconditions.checkNotNull(className);
  }

  public Objects$ToStringHelper omitNullValues() {
    this.omitNulls = true;
    return this;
  }

  public Objects$ToStringHelper add(String name, @Nullable Object value) {
    return this.addNamedValue(name, value);
  }

  public Objects$ToStringHelper add(String name, boolean value) {
    return this.addNamedValue(name, String.valueOf(value));
  }

  public Objects$ToStringHelper add(String name, char value) {
    return this.addNamedValue(name, String.valueOf(value));
  }

  public Objects$ToStringHelper add(String name, double value) {
    return this.addNamedValue(name, String.valueOf(value));
  }

  public Objects$ToStringHelper add(String name, float value) {
    return this.addNamedValue(name, String.valueOf(value));
  }

  public Objects$ToStringHelper add(String name, int value) {
    return this.addNamedValue(name, String.valueOf(value));
  }

  public Objects$ToStringHelper add(String name, long value) {
    return this.addNamedValue(name, String.valueOf(value));
  }

  public Objects$ToStringHelper addValue(@Nullable Object value) {
    return this.addUnnamedValue(value);
  }

  public Objects$ToStringHelper addValue(boolean value) {
    return this.addUnnamedValue(String.valueOf(value));
  }

  public Objects$ToStringHelper addValue(char value) {
    return this.addUnnamedValue(String.valueOf(value));
  }

  public Objects$ToStringHelper addValue(double value) {
    return this.addUnnamedValue(String.valueOf(value));
  }

  public Objects$ToStringHelper addValue(float value) {
    return this.addUnnamedValue(String.valueOf(value));
  }

  public Objects$ToStringHelper addValue(int value) {
    return this.addUnnamedValue(String.valueOf(value));
  }

  public Objects$ToStringHelper addValue(long value) {
    return this.addUnnamedValue(String.valueOf(value));
  }

  @Override
  public String toString() {
    // omitNullValues may be called before or after adds; it applies to every entry, not just later
    // ones.
    boolean omitNullValuesSnapshot = this.omitNulls;
    // The separator stays empty until an entry is printed, so skipped nulls never leave a leading
    // ", ".
    String nextSeparator = "";
    StringBuilder builder = (new StringBuilder(32)).append(this.name).append('{');

    for(ValueNode valueNode = this.head.next; valueNode != null; valueNode = valueNode.next) {
      // Primitive adds are stored as strings and are never omitted. Example: add("a",1),
      // add("b",null), addValue("x") prints "Foo{a=1, b=null, x}", or "Foo{a=1, x}" with
      // omitNullValues.
      if (!omitNullValuesSnapshot || valueNode.value != null) {
        builder.append(nextSeparator);
        nextSeparator = ", ";
        // Only entries from addValue have a null name and print without "name=".
        if (valueNode.name != null) {
          builder.append(valueNode.name).append('=');
        }

        builder.append(valueNode.value);
      }
    }

    return builder.append('}').toString();
  }

  private ValueNode addNode() {
    ValueNode valueNode = new ValueNode(null);
    this.tail.next = valueNode;
    this.tail = valueNode;
    return valueNode;
  }

  private Objects$ToStringHelper addUnnamedValue(@Nullable Object value) {
    ValueNode valueNode = this.addNode();
    valueNode.value = value;
    return this;
  }

  private Objects$ToStringHelper addNamedValue(String name, @Nullable Object value) {
    ValueNode valueNode = this.addNode();
    valueNode.value = value;
    // A null name throws a NullPointerException.
    valueNode.name = Preconditions.checkNotNull(name);
    return this;
  }

}
