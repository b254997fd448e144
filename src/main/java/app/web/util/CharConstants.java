/*
 * Named character constants for quotes, separators and a few letters, referenced through the
 * interface name.
 */
package app.web.util;

public interface CharConstants {

    char QUOTE_SINGLE = '\'';
    char QUOTE_DOUBLE = '\"';
    char NEWLINE = '\n';
    char COMMA = ',';
    char EQUALS = '=';
    char DEGREE = '°';
    char SLASH = '/';
    char CHAR_Y = 'y';
    char CHAR_N = 'n';
    char QUESTION = '?';
    char AMPERSAND = '&';
    char UNDERSCORE = '_';
}
