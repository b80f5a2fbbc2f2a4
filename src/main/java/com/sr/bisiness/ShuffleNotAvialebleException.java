package com.sr.bisiness;

/**Thrown if shuffle mod not avialable*/
@SuppressWarnings("serial")
public class ShuffleNotAvialebleException extends Exception {}
