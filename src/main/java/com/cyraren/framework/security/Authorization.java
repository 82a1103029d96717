package com.cyraren.framework.security;

/**
 * The authorization a login produces, as handed to a LoginListener on success and on logout.
 * Nothing in this code base reads its contents, so it carries none.
 */
public class Authorization {
}
