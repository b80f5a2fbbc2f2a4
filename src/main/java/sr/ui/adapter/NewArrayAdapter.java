/*
 * Binds a file browser list: each row shows a label from names and an icon derived from the
 * matching entry in path. Directories get a folder icon, except the rows labelled "Home" and
 * "../". Those rows fall through to the extension checks and then to their own icons.
 */
package sr.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evveza.android.free.R;

import java.io.File;
import java.util.List;

public class NewArrayAdapter extends ArrayAdapter<String> {
	private final Activity context;
	private final List<String> names;
	private final List<String> path;

	static class ViewHolder {
		public ImageView imageView;
		public TextView textView;
	}

	/**
	 * The item count comes from item, and path is read at the same index, so it needs at least as
	 * many entries.
	 */
	public NewArrayAdapter(Activity context, List<String> item, List<String> path) {
		super(context, R.layout.rowlayout, item);
		this.context = context;
		this.names = item;
		this.path = path;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuse views
		View rowView = convertView;
		if (rowView == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			rowView = inflater.inflate(R.layout.rowlayout, null, true);

			// Configure view holder
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.textView = (TextView) rowView.findViewById(R.id.label);
			viewHolder.imageView = (ImageView) rowView.findViewById(R.id.icon);
			rowView.setTag(viewHolder);
		}

		// Fill data
		ViewHolder holder = (ViewHolder) rowView.getTag();
		String s = names.get(position);
		holder.textView.setText(s);
		File sel = new File(path.get(position));
		String ext;
		// Only real directories count; the File is checked on disk for each bound row.
		if (sel.isDirectory() && (!(s.equals("Home") || (s.equals("../")))))
			holder.imageView.setImageResource(R.drawable.folder_icon);
		else {
			String filename = sel.getName();
			// Without a dot the whole name becomes ext. For example, "notes" gives "notes" and
			// shows the unknown icon.
			ext = filename
					.substring(filename.lastIndexOf('.') + 1, filename.length());
			if (ext.equals("JPG") || ext.equals("jpg")) {
				holder.imageView.setImageResource(R.drawable.jpg_icon);
			} else if (ext.equals("PNG") || ext.equals("png")) {
				holder.imageView.setImageResource(R.drawable.png_icon);
			} else if (ext.equals("PDF") || ext.equals("pdf")|| ext.toLowerCase().equals("pdf")) {
				holder.imageView.setImageResource(R.drawable.pdf_icon_browser);
			} else if (ext.equals("DJVU") || ext.equals("djvu")) {
				holder.imageView.setImageResource(R.drawable.djvu_icon);
			}
			else if (s.equals("Home"))
				holder.imageView.setImageResource(R.drawable.home_icon);
			else if (s.equals("../"))
				holder.imageView.setImageResource(R.drawable.back_icon);
			
			else
				holder.imageView.setImageResource(R.drawable.unknown_icon);
		}
		return rowView;
	}

}
