package local;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Instagram's server, which can't be had: sign-in gives a local user, and a follow
 * is recorded locally and answered with its id. Answers come on the main thread.
 */
public class InstagramServer {
	public static class User {
		public final String id, username, fullName;

		User(String id, String username, String fullName) {
			this.id = id;
			this.username = username;
			this.fullName = fullName;
		}
	}

	public interface Callback<T> {
		void done(T result);
	}

	private static final List<String> follows = new ArrayList<String>();

	public static void signIn(Callback<User> callback) {
		answer(callback, new User("1", "local_user", "Local User"));
	}

	public static void follow(User user, String account, Callback<String> callback) {
		String id;
		synchronized (follows) {
			follows.add(user.username + " follows " + account);
			id = "follow_" + follows.size();
		}
		Log.i("Instagram", user.username + " follows " + account + " as " + id);
		answer(callback, id);
	}

	private static <T> void answer(final Callback<T> callback, final T result) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.done(result);
			}
		});
	}
}
