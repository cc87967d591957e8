/*
 * Builds list rows for abstracts in one of three styles picked by listType: SEARCH, AGENDA or
 * SELECTION. getView hands each call to the builder for that style. Each builder fills the same
 * event, title, category and author labels from an Abstract_v1 item. All three share one lazily
 * fetched LayoutInflater and reset the row background before marking agenda items red. The event
 * line is built from type code and number, then day, time range and hall, with times converted by
 * Helper from the stored yyyy-MM-dd HH:mm:ss text. The agenda style adds a day header whenever the
 * start day changes from the row above.
 */
package com.zenrivik.aios_scicomm;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class CustomAbstractListAdapter extends BaseAdapter{
    /**
     * Supplies the resources and the inflater service used by every row style.
     */
    private Activity activity;
    /**
     * Fetched from the activity on the first row built, then reused by all three row builders.
     */
    private LayoutInflater inflater;
    /**
     * Backs getCount and getItem. The agenda style also reads the element before the current one,
     * so list order decides where day headers appear.
     */
    private List<Abstract_v1> abstractItems;
    /**
     * Chooses the row style in getView. Both constructors overwrite this default with the caller's
     * value.
     */
    private String listType = "SEARCH";
    /**
     * Converts start_by and end_by between date patterns. Its results can be null, and each caller
     * checks for null before appending a time.
     */
    private Helper helper = new Helper();
    /**
     * strJudges is rebuilt from empty text for each judged row in the selection style, then parsed
     * as HTML.
     */
    String strJudges,jud;
    /**
     * Set again for each row without a number: a row with abs_id -2 that has judges gets them,
     * any other such row null.
     */
    Spanned judgesText;
    /**
     * Only the four-argument constructor sets this, so it stays false otherwise. Only the agenda
     * style reads it, to append misc1.
     */
    private boolean isShowAVCode;

    /**
     * Leaves isShowAVCode false, so agenda rows built through this constructor never show the
     * misc1 code.
     */
    public CustomAbstractListAdapter(Activity activity, List<Abstract_v1> abstractItems, String listType) {
        this.activity = activity;
        this.abstractItems = abstractItems;
        this.listType = listType;
    }
    public CustomAbstractListAdapter(Activity activity, List<Abstract_v1> abstractItems, String listType, boolean isShowAVCode) {
        this.activity = activity;
        this.abstractItems = abstractItems;
        this.listType = listType;
        this.isShowAVCode = isShowAVCode;
    }
    @Override
    public int getCount() {
        return abstractItems.size();
    }
    @Override
    public Object getItem(int location) {
        return abstractItems.get(location);
    }
    /**
     * Row ids are plain positions, so an item's id changes if the list is reordered.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * listType is compared exactly and case-sensitively against the three style names.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(listType.equals("SEARCH")) {
            return getSearchView(position, convertView);
        }else if(listType.equals("AGENDA")) {
            return getAgendaView(position, convertView);
        }else if(listType.equals("SELECTION")) {
            return getSelectionView(position, convertView);
        }
        return null;
    }


    /**
     * Differs from the search style in three ways: dates appear only while
     * MyApplication.isShowDateTime is set, unnumbered rows can show judges, and an empty event
     * line falls back to judges or a fixed label.
     */
    private View getSelectionView(int position, View convertView) {
        Abstract_v1 b = abstractItems.get(position);
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled row may be passed in, so each label and background below has to be set or
        // hidden again for this item.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.abstract_listview_row, null);

        LinearLayout ll_abs = (LinearLayout) convertView.findViewById(R.id.ll_abs);
        TextView lblEvent = (TextView) convertView.findViewById(R.id.lblEvent);
        TextView lblTitle = (TextView) convertView.findViewById(R.id.lblTitle);
        TextView lblCategory = (TextView) convertView.findViewById(R.id.lblCategory);
        TextView lblAuthor = (TextView) convertView.findViewById(R.id.lblAuthor);
        // Abstract Number, Event Day, Start, End, Event Name
        StringBuilder eventLine = new StringBuilder();
        //If it is not free paper
        if (b.abs_no!=null && !b.abs_no.toString().isEmpty() && !b.abs_no.toString().trim().toUpperCase().equals("NULL") ) {
            // Category Code - abstract number
            eventLine.append(b.abs_type + b.abs_no);
            // The trailing space comes before any " | " added for the date. For example, FP with
            // number 12 and a hall gives "FP12  | " followed by the day.
            eventLine.append(" ");
        }else{
            //Free paper doesn't have number
            judgesText = null;
            // Only items whose abs_id is exactly -2 are checked for judges. Every other unnumbered
            // row leaves judgesText null.
            if (b.abs_id==-2){
                if (!TextUtils.isEmpty(b.judges)){
                    // Judges are separated by "$|$"; every second entry is highlighted
                    String[] splited = b.judges.split("\\$\\|\\$");
                    // Entries at even counts stay plain and entries at odd counts are wrapped in
                    // red font tags. For example, "A$|$B$|$C" becomes "A<font
                    // color='#CC0000'>B</font>C".
                    int count =0;
                    strJudges = "";
                    for (String temp : splited) {
                        if (count % 2 == 0) {
                            strJudges = strJudges + temp ;

                        } else {
                            strJudges = strJudges  +"<font color='#CC0000'>"+ temp +"</font>";

                        }
                        count++;
                    }
                    // Each literal *|* in the joined text becomes an HTML line break before
                    // parsing, so "A*|*B" renders on two lines.
                    strJudges=strJudges.replace("*|*", "<br />");
                    // Html.fromHtml turns the font and br tags into styled spans for the TextView.
                    judgesText = Html.fromHtml(strJudges);
                    // lblTitle is set again from b.title further down. judgesText is also what FP and VT
                    // rows show on the event line when eventLine stays empty.
                    lblTitle.setText(judgesText);
                    lblTitle.setVisibility(View.VISIBLE);

                }
            }
        }
        // Day, times and hall are added only while this application-wide flag is on. When it is
        // off, numbered rows show just the type and number.
        if (MyApplication.isShowDateTime){

            // A hall that is null, empty or the text null adds no date part, which can leave
            // eventLine empty for unnumbered items.
            if (b.hall != null && !b.hall.isEmpty() && !b.hall.equals("null")) {
                if (eventLine.length() > 0) {
                    eventLine.append(" | ");
                }
                // Event Day
                String startDate = helper.stringToStringDate(b.start_by,"yyyy-MM-dd HH:mm:ss", "dd/MMM/yyyy");
                // Start Time - end time
                String startTime = helper.stringToStringDate(b.start_by,"yyyy-MM-dd HH:mm:ss", "HH:mm");
                String endTime = helper.stringToStringDate(b.end_by,"yyyy-MM-dd HH:mm:ss", "HH:mm");
                eventLine.append(startDate);
                // The time part is left out if either conversion returned null. The end time is
                // added only when neither time is 00:00: 09:00 and 10:30 give " | 09:00 - 10:30",
                // while a 00:00 start gives just " | 00:00".
                if (startTime!=null && endTime!=null){
                    eventLine.append(" | " + startTime);
                    if (!startTime.equals("00:00") && !endTime.equals("00:00")){
                        eventLine.append(" - " + endTime);
                    }
                }
                // Event Name
                eventLine.append(" | " + b.hall);
            }
        }

        // lblEvent is always made visible in this style. With an empty eventLine, FP and VT show judgesText and HP
        // shows a fixed label. abs_type must be non-null here.
        if (eventLine.length() > 0) {
            lblEvent.setText(eventLine);
            lblEvent.setVisibility(View.VISIBLE);
        } else {
            if (b.abs_type.equals("FP")){
                lblEvent.setText(judgesText);
            }else if (b.abs_type.equals("VT")){
                lblEvent.setText(judgesText);
            }else if (b.abs_type.equals("HP")) {
                lblEvent.setText("Hyde Park");
            }

            lblEvent.setVisibility(View.VISIBLE);
        }

        //MainCategory
        if (b.parent_category != null && !b.parent_category.isEmpty() && !b.parent_category.trim().toUpperCase().equals("NULL") ) {

            // The parent category is hidden whenever the event line is empty, even if the item has
            // a category.
            if (eventLine.length() <= 0) {
                lblCategory.setVisibility(View.GONE);
            }else{
                lblCategory.setText(b.parent_category);
                lblCategory.setVisibility(View.VISIBLE);
            }
        }else {
            lblCategory.setVisibility(View.GONE);
        }

        // The replace removes the literal text backslash-r-backslash-n, not real line breaks.
        // Titles that are null or contain the text null are set unchanged.
        if (b.title!=null && !b.title.contains("null")){
            String abs_title = b.title.replace("\\r\\n", "");
            lblTitle.setText(abs_title);
        }else{
            lblTitle.setText(b.title);
        }
        // pa_user_name is preferred over ci_ca_user_name. Names that are empty or read NULL in any
        // letter case count as missing. KA and KAIC items never show an author.
        String author ="";
        //Let's check if pa is null or not.
        if (b.pa_user_name != null && !b.pa_user_name.isEmpty() && !b.pa_user_name.trim().toUpperCase().equals("NULL") && !b.abs_type.trim().equals("KA") && !b.abs_type.trim().equals("KAIC") ){
            author = b.pa_user_name;
        }else if (b.ci_ca_user_name != null && !b.ci_ca_user_name.isEmpty() && !b.ci_ca_user_name.trim().toUpperCase().equals("NULL") && !b.abs_type.trim().equals("KA") && !b.abs_type.trim().equals("KAIC")){
            author = b.ci_ca_user_name;
        }

        if (!author.isEmpty()) {
            lblAuthor.setText(author);
            lblAuthor.setVisibility(View.VISIBLE);
        } else {
            lblAuthor.setVisibility(View.GONE);
        }

        // Both backgrounds are reset to white on every call, because a recycled row may still
        // carry the red marking of another item.
        ll_abs.setBackgroundColor(this.activity.getResources().getColor(R.color.white));
        convertView.setBackgroundColor(this.activity.getResources().getColor(R.color.white));

        // is_in_agenda may be null. Only the value 1 turns the row red; null or any other value
        // leaves it white.
        if (b.is_in_agenda!=null){
            if (b.is_in_agenda==1){
                convertView.setBackgroundColor(this.activity.getResources().getColor(R.color.red));
            }
        }
        return convertView;
    }

    /**
     * Search rows set the event line on every call, even when it is empty. They list day, times
     * and hall whenever the hall is usable, regardless of MyApplication.isShowDateTime.
     */
    private View getSearchView(int position, View convertView) {
        Abstract_v1 b = abstractItems.get(position);
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null)
            convertView = inflater.inflate(R.layout.abstract_listview_row, null);

        LinearLayout ll_abs = (LinearLayout) convertView.findViewById(R.id.ll_abs);
        TextView lblEvent = (TextView) convertView.findViewById(R.id.lblEvent);
        TextView lblTitle = (TextView) convertView.findViewById(R.id.lblTitle);
        TextView lblCategory = (TextView) convertView.findViewById(R.id.lblCategory);
        TextView lblAuthor = (TextView) convertView.findViewById(R.id.lblAuthor);
        // Abstract Number, Event Day, Start, End, Event Name
        StringBuilder eventLine = new StringBuilder();
        // Numbered items start the line with type and number. For example, abs_type FP and abs_no
        // 12 give "FP12 ".
        if (b.abs_no!=null && !b.abs_no.toString().isEmpty() && !b.abs_no.toString().trim().toUpperCase().equals("NULL") ) {
            // Category Code - abstract number
            eventLine.append(b.abs_type + b.abs_no);
            eventLine.append(" ");
        }

        String event_day = "";
        String start = "";
        String end = "";
        String event_name = "";

        // The conversions run only when there is a usable hall. Otherwise the four strings stay
        // empty, and the next block is skipped by the same test.
        if (b.hall != null && !b.hall.isEmpty() && !b.hall.equals("null")) {
            // Event Day
            event_day = helper.stringToStringDate(b.start_by,"yyyy-MM-dd HH:mm:ss", "dd/MMM/yyyy");
            // Start Time - end time
            start = helper.stringToStringDate(b.start_by,"yyyy-MM-dd HH:mm:ss", "HH:mm");
            end = helper.stringToStringDate(b.end_by,"yyyy-MM-dd HH:mm:ss", "HH:mm");
            // Event Name
            event_name = b.hall;
        }
        if (b.hall != null && !b.hall.isEmpty() && !b.hall.equals("null")) {
            if (eventLine.length() > 0) {
                eventLine.append(" | ");
            }
            eventLine.append(event_day);
            // If either conversion returned null, the times are left out. If either time is 00:00,
            // only the start time is shown.
            if (start!=null && end!=null){
                eventLine.append(" | " + start);
                if (!start.equals("00:00") && !end.equals("00:00")){
                    eventLine.append(" - " + end);
                }
            }

            eventLine.append(" | " + event_name);
        }

        // Set on every call, so a recycled row loses its old event text even when nothing applies.
        lblEvent.setText(eventLine);

        //MainCategory
        if (b.parent_category != null && !b.parent_category.isEmpty() && !b.parent_category.trim().toUpperCase().equals("NULL") ) {
            lblCategory.setText(b.parent_category);
            lblCategory.setVisibility(View.VISIBLE);
        } else {
            lblCategory.setVisibility(View.GONE);
        }


        // Only non-null titles that do not contain the text null are written. The literal
        // backslash-r-backslash-n text is removed, and the title is logged before and after.
        String abs_title = b.title;
        if (abs_title!=null && !b.title.contains("null")){
            Log.d("The title is :",b.title);
            abs_title = abs_title.replace("\\r\\n", "");
            Log.d("The title is :",abs_title);
            lblTitle.setText(abs_title);
        }
        String author ="";
        // Uses the same author rule as the selection style: the primary name first, then
        // ci_ca_user_name, and never for KA or KAIC items.
        if (b.pa_user_name != null && !b.pa_user_name.isEmpty() &&!b.pa_user_name.trim().toUpperCase().equals("NULL") && !b.abs_type.trim().equals("KA") && !b.abs_type.trim().equals("KAIC")){
            author = b.pa_user_name;
        }else if (b.ci_ca_user_name != null && !b.ci_ca_user_name.isEmpty() && !b.ci_ca_user_name.trim().toUpperCase().equals("NULL") && !b.abs_type.trim().equals("KA") && !b.abs_type.trim().equals("KAIC")){
            author = b.ci_ca_user_name;
        }

        if (!author.isEmpty()) {
            lblAuthor.setText(author);
            lblAuthor.setVisibility(View.VISIBLE);
        } else {
            lblAuthor.setVisibility(View.GONE);
        }

        // Reset to white before the agenda marking, as in the selection style.
        ll_abs.setBackgroundColor(this.activity.getResources().getColor(R.color.white));
        convertView.setBackgroundColor(this.activity.getResources().getColor(R.color.white));

        if (b.is_in_agenda!=null){
            if (b.is_in_agenda==1){
                convertView.setBackgroundColor(this.activity.getResources().getColor(R.color.red));
            }
        }
        return convertView;
    }

    /**
     * Never reuses convertView. Each call inflates either a plain row or a section row with a day
     * header, chosen by comparing this item's start day with the previous item's.
     */
    private View getAgendaView(int position, View convertView) {
        String section_title = "";
        Abstract_v1 b = abstractItems.get(position);
        if (inflater == null) {
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        // To add custom view based on first row of the day or not, we write the following logic
        // If it is first row, use section row view which includes a header to mark the start of the new day
        if(position>0) {
            Abstract_v1 previousRow = abstractItems.get(position-1);
            String previousDate = helper.stringToStringDate(previousRow.start_by,"yyyy-MM-dd HH:mm:ss", "dd/MMM/yyyy");
            String currentDate = helper.stringToStringDate(b.start_by,"yyyy-MM-dd HH:mm:ss", "dd/MMM/yyyy");
            if (previousDate==null || currentDate == null) {
                if(previousDate==null && currentDate != null) {
                    convertView = inflater.inflate(R.layout.abstract_listview_section_row, null);
                    section_title = currentDate;
                }else{
                    convertView = inflater.inflate(R.layout.abstract_listview_row, null);
                }
            }else {
            // Let's check if the date is the same or not
                if (previousDate.trim().equals(currentDate.trim())) {
                    // if it is the same date, use the plain row view
                    convertView = inflater.inflate(R.layout.abstract_listview_row, null);
                } else {
                    // if it is different date, use the containing header inside the view
                    convertView = inflater.inflate(R.layout.abstract_listview_section_row, null);
                    section_title = currentDate;
                }
            }
        } else {
            // If it is the first entry, we will check if has hall datetime to decide whether to use section row
            String currentDate = helper.stringToStringDate(b.start_by,"yyyy-MM-dd HH:mm:ss", "dd/MMM/yyyy");
            // Let's check if there is date or not
            if (currentDate!=null) {
                // The first row gets a header whenever its start day converts.
                convertView = inflater.inflate(R.layout.abstract_listview_section_row, null);
                section_title = currentDate;
            }else{
                convertView = inflater.inflate(R.layout.abstract_listview_row, null);
            }
        }

        LinearLayout ll_abs = (LinearLayout) convertView.findViewById(R.id.ll_abs);
        TextView lblEvent = (TextView) convertView.findViewById(R.id.lblEvent);
        TextView lblTitle = (TextView) convertView.findViewById(R.id.lblTitle);
        TextView lblCategory = (TextView) convertView.findViewById(R.id.lblCategory);
        TextView lblAuthor = (TextView) convertView.findViewById(R.id.lblAuthor);

        // Event Day
        if (!section_title.equals("")){
            TextView lblSection = (TextView) convertView.findViewById(R.id.lblSection);
            lblSection.setText(section_title);
        }

        // Abstract Number, Event Day, Start, End, Event Name
        StringBuilder eventLine = new StringBuilder();

        // Changing all KA abstract to KA only
        if (b.abs_type!=null && b.abs_type.contains("KA"))
            b.abs_type = "KA";
        // The KA rewrite above changes the shared list item itself, so a type such as KAIC reads
        // as KA in every later use of that item. A number above zero follows the type, so KA with
        // 3 gives "KA3 ". Zero or less shows the type alone.
        if (b.abs_no!=null && !b.abs_no.toString().isEmpty() && !b.abs_no.toString().trim().toUpperCase().equals("NULL") ) {
            if (b.abs_no>0) {
                // Category Code - abstract number
                eventLine.append(b.abs_type + b.abs_no);
            }else {
                eventLine.append(b.abs_type);
            }
            eventLine.append(" ");
        }

        // Timed details need a positive abs_id and a usable hall. The grid name, when present,
        // sits between the times and the hall, as in " | 09:00 - 10:30 | name | hall". No day is
        // added here; the section header shows it.
        if (b.hall!=null && b.abs_id>0){
            if (!b.hall.isEmpty() && !b.hall.equals("null")) {

                String event_day = "";
                String start = "";
                String end = "";

                // Event Day
                event_day = helper.stringToStringDate(b.start_by,"yyyy-MM-dd HH:mm:ss", "dd/MMM/yyyy");
                // Start Time - end time
                start = helper.stringToStringDate(b.start_by,"yyyy-MM-dd HH:mm:ss", "HH:mm");
                end = helper.stringToStringDate(b.end_by,"yyyy-MM-dd HH:mm:ss", "HH:mm");

                if (start!=null && end!=null){
                    eventLine.append(" | " + start);
                    if (!start.equals("00:00") && !end.equals("00:00")){
                        eventLine.append(" - " + end);
                    }
                }
                //Checking whether it is judge paper or not
                if (b.name_in_grid!=null && !b.name_in_grid.isEmpty() && !b.name_in_grid.trim().toUpperCase().equals("NULL")){
                    eventLine.append(" | " + b.name_in_grid);
                }
                eventLine.append(" | " + b.hall);
            }
        }else {
            //Sometimes there is no abstract number but there is hall
            if (b.hall!=null && !b.hall.isEmpty()){
                // Rows without a positive abs_id but with a hall show Free Paper whenever
                // name_in_grid is non-null, then the times and the hall.
                if (b.name_in_grid!=null){
                    eventLine.append("Free Paper");
                }
                String start = helper.stringToStringDate(b.start_by, "yyyy-MM-dd HH:mm:ss", "HH:mm");
                String end = helper.stringToStringDate(b.end_by,"yyyy-MM-dd HH:mm:ss", "HH:mm");
                if (start != null && end != null) {
                    eventLine.append(" | " + start);
                    if (!start.equals("00:00") && !end.equals("00:00")) {
                        eventLine.append(" - " + end);
                    }
                }
                eventLine.append(" | " + b.hall);

            }else{
                // Without a hall, Free Paper appears only for FP items that have a grid name or,
                // failing that, judges. abs_type must be non-null for these checks.
                if(b.name_in_grid!=null){
                    if (b.abs_type.equals("FP")) {
                        eventLine.append("Free Paper");
                    }
                }else {
                    if (b.judges!=null) {
                        if (b.abs_type.equals("FP")) {
                            eventLine.append("Free Paper");
                        }
                    }
                }

            }

        }


        // misc1 is appended only for adapters built with isShowAVCode true, and only when misc1 is
        // neither empty nor the text NULL.
        if (isShowAVCode){
            // Checking for AV code
            if (b.misc1!=null && !b.misc1.isEmpty() && !b.misc1.trim().toUpperCase().equals("NULL") ) {
                // AV code
                eventLine.append(" | " + b.misc1);
            }
        }
        lblEvent.setText(eventLine);


        // The category is hidden for items without a positive abs_id, whatever parent_category
        // holds.
        if (b.abs_id>0) {

            if (b.parent_category != null && !b.parent_category.isEmpty() && !b.parent_category.trim().toUpperCase().equals("NULL") ) {
                lblCategory.setText(b.parent_category);
                lblCategory.setVisibility(View.VISIBLE);
            } else {
                lblCategory.setVisibility(View.GONE);
            }
        }else{
            lblCategory.setVisibility(View.GONE);
        }

        // Checking the title
        if (b.title!=null && !b.title.isEmpty() && !b.title.trim().toUpperCase().equals("NULL") ) {
            // Usable titles are shown with the literal backslash-r-backslash-n text removed. Null,
            // empty or NULL titles hide the label.
            String title = b.title;
            if (!title.isEmpty()){
                title = title.replace("\\r\\n", "");
                lblTitle.setText(title);
            }else {
                lblTitle.setText(b.title);
            }
            lblTitle.setVisibility(View.VISIBLE);
        }else {
            lblTitle.setVisibility(View.GONE);
        }

        // Checking the author

        if (b.pa_user_name != null && !b.pa_user_name.isEmpty() &&!b.pa_user_name.trim().toUpperCase().equals("NULL") && !b.abs_type.trim().equals("KA") && !b.abs_type.trim().equals("KAIC")){
            // Agenda rows never fall back to ci_ca_user_name. After the KA rewrite, the KA test
            // covers every type that contained KA.
            lblAuthor.setText(b.pa_user_name);
            lblAuthor.setVisibility(View.VISIBLE);
        }

        else {
            lblAuthor.setVisibility(View.GONE);
        }

        // Reset to white on every call before the agenda marking is applied.
        ll_abs.setBackgroundColor(this.activity.getResources().getColor(R.color.white));
        convertView.setBackgroundColor(this.activity.getResources().getColor(R.color.white));

        if (b.is_in_agenda!=null){
            if (b.is_in_agenda==1){
                convertView.setBackgroundColor(this.activity.getResources().getColor(R.color.red));
            }
        }
        return convertView;
    }
}
