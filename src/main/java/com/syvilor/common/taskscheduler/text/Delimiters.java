/*
 * Shared single-character constants for separators, quotes, markers and answer letters; as
 * interface fields they are implicitly public, static and final, so any class can use them without
 * an instance.
 */
package com.syvilor.common.taskscheduler.text;

public interface Delimiters {

  public static final char SINGLE_QUOTE = '\'';
  public static final char DOUBLE_QUOTE = '\"';
  public static final char LINE_FEED = '\n';
  public static final char COMMA = ',';
  public static final char EQUALS_SIGN = '=';
  public static final char DEGREE_SIGN = '°';
  public static final char SLASH = '/';
  public static final char LETTER_Y = 'y';
  public static final char LETTER_N = 'n';

  public static final char QUESTION_MARK = '?';
  public static final char AMPERSAND = '&';

  public static final char UNDERSCORE = '_';

}
