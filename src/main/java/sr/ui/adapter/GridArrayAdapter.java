/*
 * Binds parallel name and date lists to grid cells, reusing inflated cells through a holder stored
 * as the view tag. A date value of "-15" turns a cell into the add-document footer with a fixed
 * icon and text. Any other entry shows a PDF icon, the name and the date.
 */
package sr.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evveza.android.free.R;

import java.util.List;

public class GridArrayAdapter extends ArrayAdapter<String> {
	private final Activity context;
	private final List<String> names;
	private final List<String> date;

	static class ViewHolder {
		public ImageView backGround;
		public ImageView imageView;
		public TextView textViewName;
		public TextView textViewDate;

	}

	/**
	 * The context must be an Activity because its inflater is used. The item count comes from
	 * names, so date needs at least as many entries, matched by index.
	 */
	public GridArrayAdapter(Context context, List<String> names, List<String> date) {
		super(context, R.layout.grid_item_layout, names);
		this.context = (Activity) context;
		this.names = names;
		this.date = date;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuse views
		View rowView = convertView;
		if (rowView == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			rowView = inflater.inflate(R.layout.grid_item_layout, null, true);

			// Configure view holder
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.backGround = (ImageView) rowView
					.findViewById(R.id.iv_back);
			viewHolder.imageView = (ImageView) rowView
					.findViewById(R.id.file_icon);
			viewHolder.textViewName = (TextView) rowView
					.findViewById(com.radaee.reader.R.id.tv_name);
			viewHolder.textViewDate = (TextView) rowView
					.findViewById(R.id.tv_date);
			rowView.setTag(viewHolder);
		}
		// A recycled cell keeps whatever its last binding set. That is why both branches below set
		// the background, icon, text size, colour and both texts.
		ViewHolder holder = (ViewHolder) rowView.getTag();
		String pName = names.get(position);
		String pDate = date.get(position);

		// "-15" marks the footer item
		if (pDate.equals("-15")) {
			// Example: a name "x" with date "-15" shows the footer string in 17dp white text; the
			// name entry is ignored.
			holder.backGround.setImageResource(R.drawable.footer);
			holder.imageView.setImageResource(R.drawable.addbtn);
			holder.textViewName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f);
			holder.textViewName.setTextColor(context.getResources().getColor(com.radaee.reader.R.color.whitetext));			
			holder.textViewName.setText(R.string.footer_text);
			holder.textViewDate.setText(" ");
		} else {
			holder.backGround.setImageResource(R.drawable.alpha);
			holder.imageView.setImageResource(R.drawable.pdf_icon1);	
			holder.textViewName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
			holder.textViewName.setTextColor(context.getResources().getColor(R.color.maintext));
			holder.textViewName.setText(pName);
			holder.textViewDate.setText(pDate);
		}
		return rowView;
	}

}
