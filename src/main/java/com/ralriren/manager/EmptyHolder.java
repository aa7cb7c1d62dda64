/*
 * Declares an empty final class with no fields or methods.
 */
package com.ralriren.manager;

public final class EmptyHolder {}
