/*
 * Declares an empty public class that has no fields or methods.
 */
package com.evdator.mbooru.service;

public class SaveServiceHelper {
}
