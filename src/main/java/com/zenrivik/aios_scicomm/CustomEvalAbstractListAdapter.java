/*
 * Lists abstracts for evaluation, one row each. The first line gives type, number and title; the
 * second gives the score, when there is one, and the parent category. Rows with all four marks
 * present get the evaluated background, and all others get the not-evaluated one.
 */
package com.zenrivik.aios_scicomm;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class CustomEvalAbstractListAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private List<Abstract_v1> abstractItems;

    public CustomEvalAbstractListAdapter(Activity activity, List<Abstract_v1> abstractItems) {
        this.activity = activity;
        this.abstractItems = abstractItems;
    }

    @Override
    public int getCount() {
        return abstractItems.size();
    }

    @Override
    public Object getItem(int i) {
        return abstractItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (inflater== null){
            inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        if (view==null){
            view = inflater.inflate(R.layout.eval_abstract_listview_row,null);
        }
        TextView lblTitle = (TextView)view.findViewById(R.id.lblTitle);
        TextView lblAbsNo = (TextView)view.findViewById(R.id.lblAbsNo);
        Abstract_v1 b = abstractItems.get(position);

        // String concatenation prints a null part as the text null. For example, FP, 12 and a
        // title T give "FP12 - T".
        lblTitle.setText(b.abs_type+b.abs_no+" - "+b.title);

        String score = "";
        // The score is shown only when all four marks are present. The background is set in both
        // branches, so a recycled row never keeps the other color.
        if (b.m1!=null && b.m2!=null && b.m3!=null && b.m4!=null){
            // The marks are combined left to right before the empty string is appended. Numeric
            // marks 3, 4, 5 and 2 give "14", so the line reads "Score: 14 / " followed by the
            // category.
            score = b.m1+b.m2+b.m3+b.m4+"";
            score = "Score: " + score + " / ";
            view.setBackgroundColor(this.activity.getResources().getColor(R.color.bg_list_evaluated));
        }else{
            view.setBackgroundColor(this.activity.getResources().getColor(R.color.bg_list_not_evaluated));
        }
        // Rows that are not evaluated show only the parent category.
        lblAbsNo.setText(score+b.parent_category);

        return view;
    }
}
