/*
 * List adapter showing each font file name from the given array, with each row drawn in that font
 * loaded from assets under fonts/.
 */
package com.fenvanex.mobilephotoframes;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class FontAdapter extends BaseAdapter {
    String[] font;
    private Context mContext;

    public FontAdapter(String[] font, Context context) {
        this.font = font;
        this.mContext = context;
    }

    public int getCount() {
        return this.font.length;
    }

    /**
     * Rows carry no item object or id, so callers must map a position back to the font array
     * themselves.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            inflater.inflate(R.layout.text_row, null);
        }
        // A fresh row is inflated on every call and that row is returned.
        View v = inflater.inflate(R.layout.text_row, null);
        TextView tv = (TextView) v.findViewById(R.id.ctext);
        tv.setText(this.font[position]);
        // preview each font in its own typeface
        tv.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/" + this.font[position]));
        return v;
    }
}
