package com.parse;

import java.util.List;

/** Stand-in for the Parse SDK's query callback. */
public interface FindCallback<T extends ParseObject> {
	void done(List<T> objects, ParseException e);
}
