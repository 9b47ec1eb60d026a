/*
 * Shows each string of an instruction array as one text row of an AdapterView, reusing recycled
 * rows through a ViewHolder stored in the row's tag.
 */
package com.welvovik.astrochat.adapters.AstroAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvovik.astrochat.R;

public class InstructionAdapter extends BaseAdapter {

    private String[] mInstructionArray;
    private Context mContext;
    private LayoutInflater mInfalter;

    public InstructionAdapter(Context context, String[] mInstructionArray) {
        super();
        this.mContext = context;
        this.mInstructionArray = mInstructionArray;
        mInfalter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The row count is the array length, and getView reads the string at the same index, so
        // every position maps to one array entry.
        return mInstructionArray.length;
    }

    @Override
    public Object getItem(int position) {
        // Rows are addressed only by position in getView, so no item object is returned here.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when no recycled view is offered. Its holder is saved as the
        // view's tag, so a reused row skips the findViewById lookup.
        if (convertView == null) {
            convertView = mInfalter.inflate(R.layout.instruction_row, null);
            holder = new ViewHolder();
            holder.instructionText = (TextView) convertView.findViewById(R.id.instruction_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Runs for both new and reused rows, so a recycled row always shows the text for its
        // current position.
        holder.instructionText.setText(mInstructionArray[position]);
        return convertView;
    }

    class ViewHolder {
        TextView instructionText;
    }
}
