/*
 * Fills list rows from parallel path, name, date and size lists, reusing rows through a view
 * holder kept in the tag. A normal row shows the name, the date, a formatted size with its unit,
 * and an icon chosen from the path's extension. A date of "-15" instead blanks the texts and shows
 * the footer label and add icon. The size formatter and the row binding share the ByteName field.
 */
package sr.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evveza.android.free.R;

import java.util.List;

public class ListArrayAdapter extends ArrayAdapter<String> {
	private final Activity context;
	private final List<String> paths;
	private final List<String> names;

	private final List<String> date;
	private final List<Long> size;
	/**
	 * Holds the unit text ("B", "KB" or "MB"). Each size_get call sets it, and the same getView
	 * call then reads it.
	 */
	private String ByteName;

	static class ViewHolder {
		public ImageView backGround;
		public RelativeLayout relativeLayout;
		public ImageView imageView;
		public TextView textViewName;
		public TextView textViewDate;
		public TextView textViewSize;
		public TextView textViewByte;
		public TextView textViewDoc;
		public TextView textViewFooter;
	}

	/**
	 * The item count comes from names. Paths, date and size are read at the same index, so each
	 * must be at least as long. The context must be an Activity for its inflater.
	 */
	public ListArrayAdapter(Context context, List<String> paths,
			List<String> names, List<String> date, List<Long> size) {
		super(context, R.layout.list_row_layout, names);
		this.context = (Activity) context;
		this.paths = paths;
		this.names = names;
		this.date = date;
		this.size = size;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuse views
		View rowView = convertView;
		if (rowView == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			rowView = inflater.inflate(R.layout.list_row_layout, null, true);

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
			viewHolder.textViewSize = (TextView) rowView
					.findViewById(R.id.tv_size);
			viewHolder.textViewByte = (TextView) rowView
					.findViewById(R.id.tv_byte);
			viewHolder.textViewDoc = (TextView) rowView
					.findViewById(R.id.tv_byte);
			viewHolder.textViewFooter= (TextView) rowView
					.findViewById(R.id.tv_doc);
			rowView.setTag(viewHolder);
		}
		ViewHolder holder = (ViewHolder) rowView.getTag();
		String pName = names.get(position);
		String pDate = date.get(position);
		// Computed before the footer check so ByteName is current when the row sets it below.
		// Because of this, footer rows also read size and need a size entry.
		String pSize =  size_get(position) ;
		
		// "-15" marks the footer item
		if (pDate.equals("-15")) {
			holder.backGround.setImageResource(R.drawable.footer);
			holder.textViewName.setText(" ");
			holder.textViewDate.setText(" ");
			holder.textViewSize.setText(" ");
			holder.textViewByte.setText(" ");
			holder.textViewFooter.setVisibility(View.VISIBLE);
			holder.imageView.setImageResource(R.drawable.addbtn);
		} 
		else {
			holder.backGround.setImageResource(R.drawable.alpha);
			holder.textViewFooter.setVisibility(View.GONE);
			holder.textViewName.setText(pName);
			holder.textViewDate.setText(pDate);
			holder.textViewSize.setText(pSize);
			holder.textViewByte.setText(ByteName);			

			// change the icon by file extension

			String filename = paths.get(position);
			// Takes everything after the last dot. With no dot, lastIndexOf gives -1 and the whole
			// file name is used.
			String ext = filename.substring(filename.lastIndexOf('.') + 1,filename.length());

			// Matching is case-sensitive except for PDF. For example, "scan.Jpg" fails every test
			// and falls through to the PDF icon, like any unknown type.
			if (ext.equals("JPG") || ext.equals("jpg")) {
				holder.imageView.setImageResource(R.drawable.jpg_icon);
			} else if (ext.equals("PNG") || ext.equals("png")) {
				holder.imageView.setImageResource(R.drawable.png_icon);
			} 
			else if (ext.equals("PDF") || ext.equals("pdf")|| ext.toLowerCase().equals("pdf")) {
				holder.imageView.setImageResource(R.drawable.pdf_icon1);
			} 
			else if (ext.equals("DJVU") || ext.equals("djvu")) {
				holder.imageView.setImageResource(R.drawable.djvu_icon);
			}
			else{
				holder.imageView.setImageResource(R.drawable.pdf_icon1);
			}
			
		}
		return rowView;
	}

	// Formats the size and sets the matching unit in ByteName
	private String size_get(int position) {
		int divisor = 1;
		ByteName = "B";
		Long num = size.get(position);
		// Only strictly larger values move up a unit, and integer division drops the remainder:
		// 1500 gives "1.0" KB, 1048576 gives "1024.0" KB, and 5000000 gives "4.0" MB.
		if (num > 1048576) {
			divisor = 1048576;
			ByteName = "MB";
		} else {
			if (num > 1024) {
				divisor = 1024;
				ByteName = "KB";
			} else {
				divisor = 1;
				ByteName = "B";
			}
		}
		return num / divisor + ".0";
	}

}
