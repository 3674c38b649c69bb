/*
 * Binds ListSuppliers rows to list_suppliers views and keeps a reference to the list it was given.
 * Each row's image comes from a named app resource or from base64 data in its path, and each row's
 * parsed sbId serves as its item id.
 */
package com.bralevo.recargas.suppliers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralevo.recargas.R;

import java.util.ArrayList;

public class ListSuppliersAdapter extends BaseAdapter {

	protected Activity activity;
	protected ArrayList<ListSuppliers> items;

	public ListSuppliersAdapter(Activity activity, ArrayList<ListSuppliers> items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Parses sbId on every call, so a non-numeric id throws NumberFormatException.
		// SuppliersHandler uses this value as the supplier code.
		return Integer.parseInt(items.get(position).getSbId());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi=convertView;
		int imageResource = 0;

		// Reuses a recycled row view when one is passed in, and inflates a new one only otherwise.
		if(convertView == null) {
			LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vi = inflater.inflate(R.layout.list_suppliers, null);
		}

		ListSuppliers item = items.get(position);

		ImageView image = (ImageView)vi.findViewById(R.id.imgSupplier);
		// Paths like "drawable/play32" name a resource. getIdentifier with a null type resolves
		// that "type/name" form within this app's package.
		if (item.getRuta().contains("drawable")) {
			imageResource = activity.getResources().getIdentifier(item.getRuta(), null, activity.getPackageName());
			Drawable res = activity.getResources().getDrawable(imageResource);
			image.setImageDrawable(res);
		} else {
			try {
				// la ruta es una imagen en base64 con prefijo separado por coma
				byte[] imageBytes = Base64.decode(item.getRuta().split(",")[1], Base64.DEFAULT);
				BitmapFactory.Options options = new BitmapFactory.Options();
				// The decoder rounds inSampleSize down to a power of two, so 10 shrinks each side
				// to about one eighth.
				options.inSampleSize = 10;
				Bitmap decodedBitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, options);
				image.setImageBitmap(decodedBitmap);
		    } catch (Exception e) {
				// A path without a comma, or with invalid base64, throws above and lands here,
				// showing the logo_play drawable instead.
				imageResource = activity.getResources().getIdentifier("drawable/logo_play", null, activity.getPackageName());
				Drawable res = activity.getResources().getDrawable(imageResource);
				image.setImageDrawable(res);
			}
		}

		TextView header = (TextView)vi.findViewById(R.id.tvHeaderSuppliers);
		header.setText(item.getHeader());

		TextView footer = (TextView)vi.findViewById(R.id.tvFooterSuppliers);
		footer.setText(item.getFooter());

		return vi;
	}

}
