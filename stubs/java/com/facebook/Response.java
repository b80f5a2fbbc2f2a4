package com.facebook;

/** Stand-in for the Facebook SDK 3 response; the local answers carry nothing more. */
public class Response {
}
