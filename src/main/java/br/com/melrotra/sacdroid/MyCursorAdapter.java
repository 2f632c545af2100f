/*
 * Cursor list adapter that paints rows in alternating grey and white and can highlight one row,
 * cyan after select or yellow after marca. Each setter clears the other highlight and redraws the
 * list; -1 means no highlight.
 */
package br.com.melrotra.sacdroid;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleCursorAdapter;

public class MyCursorAdapter extends SimpleCursorAdapter {
	private int selected = -1;
    private int marca = -1;
	
	public MyCursorAdapter(Context context, int layout, Cursor c, String[] from,
			int[] to, int flags) {
		super(context, layout, c, from, to, flags);
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		
		// Even positions are grey and odd ones white; the highlight checks below run afterwards,
		// so they override the stripe.
		if (position % 2 == 0) {
			v.setBackgroundColor(Color.rgb(153, 153, 153));
		}else {
			v.setBackgroundColor(Color.rgb(255, 255, 255));
		}
		if (selected != -1) {
			if (position == selected) {
				v.setBackgroundColor(Color.CYAN);
			}
		}
        if (marca != -1) {
            if (position == marca) {
                v.setBackgroundColor(Color.YELLOW);
            }
        }
        return v;
	}
    public void select(int position){
        selected = position;
        marca = -1;
        notifyDataSetChanged();
    }
    public void marca(int position){
        marca = position;
        selected = -1;
        notifyDataSetChanged();
    }
}
