/*
 * Converts between an integer list and its JSON array text with Gson, turning [3, 7] into "[3,7]"
 * and back.
 */
package sr.wrapper.DB;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.util.ArrayList;

public class DataAndJson {

	public String jsonFromArry(ArrayList<Integer> items) {

		Gson gson = new Gson();
		// convert java object to JSON format,
		// and returned as JSON formatted string
		return gson.toJson(items);
	}

	public ArrayList<Integer> listFromJson(String jsonStr) {

		Gson gson = new Gson();

		JsonParser parser = new JsonParser();
		// getAsJsonArray throws if the text is not a JSON array. Each element is then converted to
		// an Integer in order.
		JsonArray array = parser.parse(jsonStr).getAsJsonArray();

		ArrayList<Integer> buffer = new ArrayList<Integer>();

		for (int i = 0; i < array.size(); i++) {

			buffer.add(gson.fromJson(array.get(i), Integer.class));

		}

		return buffer;
	}

}
