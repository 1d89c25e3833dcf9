/*
 * Declares an empty public class with no fields, methods or behavior of its own.
 */
package com.caltevel.ouba;

public class DataBindingInfo {}
