package com.lannoria.network.webproxy.darken;

/**
 * The gateway's HTTP response: the response body as one string, laid out as Label. contract()
 * gives the body.
 */
public class bilinear extends Label {
}
