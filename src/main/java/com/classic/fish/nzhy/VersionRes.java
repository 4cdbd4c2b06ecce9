/*
 * Declares an empty class with no members.
 */
package com.classic.fish.nzhy;

public class VersionRes {
}
