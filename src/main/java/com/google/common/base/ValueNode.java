/*
 * A bare mutable node: three public fields, with no constructor logic or methods.
 */
package com.google.common.base;

/**
 * One entry of Objects.ToStringHelper's linked list. name is null for a value added without one.
 */
public final class ValueNode {
    public String name;
    public Object value;
    public ValueNode next;
}
