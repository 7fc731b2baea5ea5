/*
 * Feeds a list of Product entries into sale_listview_item rows, reusing each inflated row through
 * a ViewHold kept in its tag. getView runs up to three separate binding blocks, chosen by my_type,
 * isSelectTime and the product's auction status. Each block loads the thumbnail with Glide,
 * shortens the title, builds two coloured counter labels and hands a countdown to the row's
 * TimeTextView. The public isStart and isSelectTime flags are read on every getView call, so
 * changing them takes effect at the next refresh, and notifyDataSetChanged(ArrayList) swaps the
 * backing list before redrawing.
 */
package com.auction.activity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.auction.activity.R;
import com.auction.activity.entity.Product;
import com.auction.activity.utils.StringUtils;
import com.auction.activity.view.TimeTextView;
import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Binds auction products to rows. Which rows get content depends on my_type, isSelectTime and each
 * product's auction status. The countdown runs to the begin time when isStart is set, otherwise to
 * the begin time of a preview ("1") row and the end time of a live ("2") one, all measured against
 * the time string given at construction.
 */
public class SaleListAdapter extends BaseAdapter {
    /**
     * Public so callers can flip it; when true, every bound row counts down to its begin time
     * whatever its status.
     */
    public boolean isStart;
    /**
     * When false, every row goes through the general binding block; when true, only my_type 1 rows
     * with status "2" and my_type 2 rows with status "1" get bound.
     */
    public boolean isSelectTime;
    private ImageLoader imageLoader;
    ArrayList<Product> list;
    Context context;
    /**
     * Reference time passed as the second argument of every StringUtils.getTimes call; it is the
     * same value for every row and is set only in the constructor.
     */
    private String time;
    /**
     * Picks the extra binding blocks: 1 enables the status "2" block under isSelectTime, 2 enables
     * the status "1" block; other values get only the general block, and only when isSelectTime is
     * false.
     */
    private int my_type;

    public SaleListAdapter(boolean isSelectTime, int my_type, Context context, ArrayList<Product> list, String time, boolean isStart) {
        this.context = context;
        this.isSelectTime = isSelectTime;
        this.list = list;
        imageLoader = ImageLoader.getInstance();
        this.time = time;
        this.isStart = isStart;
        this.my_type = my_type;
    }

    /**
     * Cached child views of one row, kept in the row's tag; status is written at the end of each
     * getView with the bound product's auction status.
     */
    public class ViewHold {
        public ImageView imageView;
        public TextView sale_name, notice_of_people, sale_count;
        public TimeTextView sale_end_of_time;
        public String status;
        public int ids;
    }

    /**
     * Stores the caller's list reference without copying it before notifying, so getCount and
     * getView read the new data and later edits by the caller show up on the next redraw.
     */
    public void notifyDataSetChanged(ArrayList<Product> list) {
        this.list = list;
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    @SuppressLint("SimpleDateFormat")
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHold vh = null;
        // Children are inflated and looked up only for a new row; a recycled row brings its holder
        // back through getTag.
        if (convertView == null) {
            vh = new ViewHold();
            // Inflated with a null parent, so the layout params on the XML root are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.sale_listview_item, null);
            vh.imageView = (ImageView) convertView.findViewById(R.id.sale_image_to);
            vh.sale_name = (TextView) convertView.findViewById(R.id.sale_name);
            vh.notice_of_people = (TextView) convertView.findViewById(R.id.notice_of_people);
            vh.sale_end_of_time = (TimeTextView) convertView.findViewById(R.id.sale_end_of_time);
            vh.sale_count = (TextView) convertView.findViewById(R.id.sale_count);
            convertView.setTag(vh);
        } else {
            vh = (ViewHold) convertView.getTag();
        }
        // Applied on every bind, recycled rows included.
        vh.sale_name.getPaint().setFakeBoldText(true);
        // Block for my_type 1 in select-time mode; only products whose status is "2" are bound
        // here.
        if (my_type == 1) {
            if (isSelectTime) {
                if (list.get(position).getAuction_status().equals("2")) {
                    Glide.with(context).load(list.get(position).getThumb_list()).into(vh.imageView);
                    if (!StringUtils.isEmpty(list.get(position).getTitle())) {
                        final String myTitle = list.get(position).getTitle();
                        // Titles longer than 15 characters are cut to 15 and followed by "...", so
                        // a 20-character title shows as 18 characters; an empty title skips
                        // setText.
                        if (myTitle.length() > 15) {
                            vh.sale_name.setText(myTitle.substring(0, 15) + "...");
                        } else {
                            vh.sale_name.setText(myTitle);
                        }
                    }
                    // For a read count of 12 the text is "12人围观" and start is 2, so the
                    // text_content span covers the whole string and the dpj span laid over it
                    // covers just "12".
                    final String readCount = list.get(position).getRead_count() + "人围观";
                    final int start = readCount.indexOf("人");
                    SpannableString spannableString = new SpannableString(readCount);
                    final int length = readCount.length();
                    spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_content)), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.dpj)), 0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    vh.notice_of_people.setText(spannableString);
                    // Here the text_content span stops one character short of the end, 0 to 3 for
                    // "5人出价", while the dpj span covers 0 to 1, the digits before the first 人.
                    final String cj = list.get(position).getPrice_count() + "人出价";
                    final int start1 = cj.indexOf("人");
                    SpannableString spannableStrings = new SpannableString(cj);
                    spannableStrings.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_content)), 0, cj.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableStrings.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.dpj)), 0, start1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    vh.sale_count.setText(spannableStrings);
                    Calendar c = Calendar.getInstance();
                    // A malformed end time only prints a stack trace and binding carries on.
                    try {
                        c.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(list.get(position).getEnd_time()));
                    } catch (ParseException e1) {
                        e1.printStackTrace();
                    }
                    // With isStart the countdown targets the begin time and passes true as the
                    // flag; otherwise it targets the end time and the flag follows the status.
                    if (isStart) {
                        long[] times = StringUtils.getTimes(list.get(position).getBegin_time(), time);
                        vh.sale_end_of_time.setTimes(times, isStart);
                    } else {
                        long[] times = StringUtils.getTimes(list.get(position).getEnd_time(), time);
                        if (list.get(position).getAuction_status().equals("1")) {
                            vh.sale_end_of_time.setTimes(times, true);
                        } else if (list.get(position).getAuction_status().equals("2")) {
                            vh.sale_end_of_time.setTimes(times, false);
                        }
                    }
                    // run is called only when isRun returns false, so a recycled row whose
                    // TimeTextView reports running is not started again; its times were just
                    // replaced by setTimes.
                    if (!vh.sale_end_of_time.isRun()) {
                        vh.sale_end_of_time.run();
                    }
                }
            }
        }
        // General block, separate from the my_type checks, so with my_type 2 a status "1" row is
        // bound here and then again by the my_type 2 block, which writes last.
        if (!isSelectTime) {
            Glide.with(context).load(list.get(position).getThumb_list()).into(vh.imageView);
            if (!StringUtils.isEmpty(list.get(position).getTitle())) {
                final String myTitle = list.get(position).getTitle();
                if (myTitle.length() > 15) {
                    vh.sale_name.setText(myTitle.substring(0, 15) + "...");
                } else {
                    vh.sale_name.setText(myTitle);
                }
            }

            final String readCount = list.get(position).getRead_count() + "人围观";
            final int start = readCount.indexOf("人");
            SpannableString spannableString = new SpannableString(readCount);
            final int length = readCount.length();
            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_content)), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.dpj)), 0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            vh.notice_of_people.setText(spannableString);
            final String cj = list.get(position).getPrice_count() + "人出价";
            final int start1 = cj.indexOf("人");
            SpannableString spannableStrings = new SpannableString(cj);
            spannableStrings.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_content)), 0, cj.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStrings.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.dpj)), 0, start1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            vh.sale_count.setText(spannableStrings);
            // Only preview ("1") and live ("2") products get a countdown; "3" and "4" get fixed
            // text, and other statuses set nothing on the label.
            if (list.get(position).getAuction_status().equals("1") || list.get(position).getAuction_status().equals("2")) {
                Calendar c = Calendar.getInstance();
                try {
                    c.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(list.get(position).getEnd_time()));
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
                if (isStart) {
                    long[] times = StringUtils.getTimes(list.get(position).getBegin_time(), time);
                    vh.sale_end_of_time.setTimes(times, isStart);
                } else {
                    long[] times = StringUtils.getTimes(list.get(position).getEnd_time(), time);
                    if (list.get(position).getAuction_status().equals("1")) {
                        // Preview rows count down to the begin time with flag true; live rows
                        // count to the end time with flag false.
                        vh.sale_end_of_time.setTimes(StringUtils.getTimes(list.get(position).getBegin_time(), time), true);
                    } else if (list.get(position).getAuction_status().equals("2")) {
                        vh.sale_end_of_time.setTimes(times, false);
                    }
                }
                if (!vh.sale_end_of_time.isRun()) {
                    vh.sale_end_of_time.run();
                }
            } else {
                if (list.get(position).getAuction_status().equals("3")) {
                    vh.sale_end_of_time.setText("已结束");
                }
                if (list.get(position).getAuction_status().equals("4")) {
                    vh.sale_end_of_time.setText("流拍");
                }
            }
        }
        // Block for my_type 2; only status "1" products are bound, whether or not isSelectTime is
        // set.
        if (my_type == 2) {
            if (list.get(position).getAuction_status().equals("1")) {
                Glide.with(context).load(list.get(position).getThumb_list()).into(vh.imageView);
                if (!StringUtils.isEmpty(list.get(position).getTitle())) {
                    final String myTitle = list.get(position).getTitle();
                    if (myTitle.length() > 15) {
                        vh.sale_name.setText(myTitle.substring(0, 15) + "...");
                    } else {
                        vh.sale_name.setText(myTitle);
                    }
                }

                final String readCount = list.get(position).getRead_count() + "人围观";
                final int start = readCount.indexOf("人");
                SpannableString spannableString = new SpannableString(readCount);
                final int length = readCount.length();
                spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_content)), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.dpj)), 0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                vh.notice_of_people.setText(spannableString);
                final String cj = list.get(position).getPrice_count() + "人出价";
                final int start1 = cj.indexOf("人");
                SpannableString spannableStrings = new SpannableString(cj);
                spannableStrings.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_content)), 0, cj.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStrings.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.dpj)), 0, start1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                vh.sale_count.setText(spannableStrings);
                Calendar c = Calendar.getInstance();
                try {
                    c.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(list.get(position).getEnd_time()));
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
                if (isStart) {
                    long[] times = StringUtils.getTimes(list.get(position).getBegin_time(), time);
                    vh.sale_end_of_time.setTimes(times, isStart);
                } else {
                    long[] times = StringUtils.getTimes(list.get(position).getEnd_time(), time);
                    if (list.get(position).getAuction_status().equals("1")) {
                        vh.sale_end_of_time.setTimes(StringUtils.getTimes(list.get(position).getBegin_time(), time), true);
                    } else if (list.get(position).getAuction_status().equals("2")) {
                        vh.sale_end_of_time.setTimes(times, false);
                    }
                }
                if (!vh.sale_end_of_time.isRun()) {
                    vh.sale_end_of_time.run();
                }
            }
        }
        // Recorded on every call, even for rows that no block bound.
        vh.status = list.get(position).getAuction_status();
        return convertView;
    }
}
