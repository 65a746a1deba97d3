package com.lannoria.network.webproxy.message;

/**
 * The gateway's HTTP response: the response body as one string, laid out as Label. text() gives
 * the body.
 */
public class HttpResponse extends Label {
}
