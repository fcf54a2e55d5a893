/*
 * Stand-in for the host web server's environment, written for this project: the web server hands
 * it to CATServlet.init. Nothing is called on it.
 */
package com.lanvebex.catjsystem.catjsyenv;

public class CATEnvironment
{
}
