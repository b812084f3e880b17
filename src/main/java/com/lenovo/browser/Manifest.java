package com.lenovo.browser;

/**
 * Declares an empty final class with no members.
 */
public final class Manifest
{
}
