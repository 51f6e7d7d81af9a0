/*
 * Lists the three kinds of content: live, movie and series.
 */
package com.brabetor.ltq.content;

public enum ContentType {LIVE, MOVIE, SERIES}
