/*
 * Callback contract for login events: one call when an authorization succeeds, with the servlet
 * request and response, and one on logout.
 */
package com.cyraren.framework.security;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface LoginListener {

    public void success(Authorization authorization, HttpServletRequest request, HttpServletResponse response);


    public void logout(Authorization authorization);
}
