package com.parse;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Parse SDK's object: its fields, saved under its class name in the local
 * store that Parse.initialize names.
 */
public class ParseObject {
	private static final Type STORE = new TypeToken<Map<String, List<Map<String, Object>>>>() {
	}.getType();
	static final Handler main = new Handler(Looper.getMainLooper());

	final String className;
	final Map<String, Object> fields;

	public ParseObject(String className) {
		this(className, new HashMap<String, Object>());
	}

	ParseObject(String className, Map<String, Object> fields) {
		this.className = className;
		this.fields = fields;
	}

	public void put(String key, Object value) {
		fields.put(key, value);
	}

	public boolean getBoolean(String key) {
		return Boolean.TRUE.equals(fields.get(key));
	}

	/** Writes the object to the store, as a new row or over its own. */
	public void saveInBackground() {
		new Thread(new Runnable() {
			public void run() {
				synchronized (ParseObject.class) {
					try {
						Map<String, List<Map<String, Object>>> all = read();
						List<Map<String, Object>> rows = all.get(className);
						if (rows == null)
							all.put(className, rows = new ArrayList<Map<String, Object>>());
						// The objectId is a random UUID made here, where the Parse server assigns
						// each object's id on its first save.
						if (fields.get("objectId") == null)
							fields.put("objectId", UUID.randomUUID().toString());
						for (int i = 0; i < rows.size(); i++)
							if (fields.get("objectId").equals(rows.get(i).get("objectId")))
								rows.remove(i--);
						rows.add(fields);
						Writer out = new FileWriter(Parse.store);
						new Gson().toJson(all, out);
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	static Map<String, List<Map<String, Object>>> read() throws IOException {
		File file = Parse.store;
		if (!file.exists())
			return new HashMap<String, List<Map<String, Object>>>();
		Reader in = new FileReader(file);
		Map<String, List<Map<String, Object>>> all = new Gson().fromJson(in, STORE);
		in.close();
		return all;
	}
}
