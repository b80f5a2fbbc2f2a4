package com.parse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for the Parse SDK's query: the rows of one class in the local store whose fields match. */
public class ParseQuery<T extends ParseObject> {
	private final String className;
	private final Map<String, Object> equal = new HashMap<String, Object>();

	private ParseQuery(String className) {
		this.className = className;
	}

	public static <T extends ParseObject> ParseQuery<T> getQuery(String className) {
		return new ParseQuery<T>(className);
	}

	public ParseQuery<T> whereEqualTo(String key, Object value) {
		equal.put(key, value);
		return this;
	}

	/** Reads the store off the main thread and answers on it. */
	public void findInBackground(final FindCallback<T> callback) {
		new Thread(new Runnable() {
			public void run() {
				final List<T> found = new ArrayList<T>();
				ParseException error = null;
				synchronized (ParseObject.class) {
					try {
						List<Map<String, Object>> rows = ParseObject.read().get(className);
						for (int i = 0; rows != null && i < rows.size(); i++)
							if (matches(rows.get(i)))
								found.add(row(rows.get(i)));
					} catch (IOException e) {
						error = new ParseException(e);
					}
				}
				final ParseException e = error;
				ParseObject.main.post(new Runnable() {
					public void run() {
						callback.done(found, e);
					}
				});
			}
		}).start();
	}

	private boolean matches(Map<String, Object> row) {
		for (Map.Entry<String, Object> want : equal.entrySet()) {
			Object have = row.get(want.getKey());
			// Values are compared with equals on what Gson read back, so a stored 5 is the Double
			// 5.0 and no Integer 5 matches it; Parse's server compares numbers by value.
			if (have == null ? want.getValue() != null : !have.equals(want.getValue()))
				return false;
		}
		return true;
	}

	@SuppressWarnings("unchecked")
	private T row(Map<String, Object> fields) {
		return (T) new ParseObject(className, fields);
	}
}
