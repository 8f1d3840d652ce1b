/*
 * Lets callers read a response's status and body without depending on a particular HTTP client.
 */
package com.lanrevan.interfaceClass;

/** A server's answer: the HTTP status code and the body text. */
public interface HttpResponse {
    int getStatusCode();

    String getBody();
}
