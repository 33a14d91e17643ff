/*
 * Shows each ItemBean of the given list as a row with its image and title, and reports taps as the
 * tapped row's position. The adapter itself is the click handler of every row view. The position
 * reaches that handler through the view's tag, which onBindViewHolder sets, and is passed on to
 * the listener registered with setOnItemClickListener.
 */
package com.ixrania.croputils.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrania.croputils.Bean.ItemBean;
import com.ixrania.croputils.R;

import java.util.ArrayList;

public class MyRecAdapter extends RecyclerView.Adapter<MyRecAdapter.MyViewHold> implements View.OnClickListener {
    /**
     * Held by reference, not copied, so the item count and the rows come from the caller's own
     * list.
     */
    private ArrayList<ItemBean> datas;
    private Context context;
    private LayoutInflater inflater;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(View view, int postion);
    }

    public MyRecAdapter(ArrayList<ItemBean> datas, Context context) {
        this.datas = datas;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, taps are ignored.
        if (listener != null) {
            listener.onItemClick(v, (Integer) v.getTag());
        }
    }

    @Override
    public MyViewHold onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.mode_item, parent, false);
        MyViewHold myViewHold = new MyViewHold(view);
        // One handler serves all rows and cannot tell the rows apart by itself, so it relies on
        // the tag set at bind time.
        view.setOnClickListener(this);
        return myViewHold;
    }

    @Override
    public void onBindViewHolder(MyViewHold holder, int position) {
        Log.i("ContentValues", "onBindViewHolder: 运行");
        holder.myImage.setImageResource(datas.get(position).getImageRes());
        holder.myText.setText(datas.get(position).getTitle());
        // Set again on every bind because recycled views move between positions; for example, a
        // view first bound at 0 and later rebound at 7 then reports 7.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    class MyViewHold extends RecyclerView.ViewHolder {
        ImageView myImage;
        TextView myText;

        public MyViewHold(View itemView) {
            super(itemView);
            myText = itemView.findViewById(R.id.item_text);
            myImage = itemView.findViewById(R.id.item_mode);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
