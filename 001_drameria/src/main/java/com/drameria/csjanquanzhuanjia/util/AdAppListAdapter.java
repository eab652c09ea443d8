/*
 * Shows one row per scanned app in a list: the app's name, a system or non-system label, its icon
 * and a marker for whether ads were found. Rows are built from the AdProgram list passed in, and
 * views are reused through an AppItemHolder kept in each row's tag.
 */
package com.drameria.csjanquanzhuanjia.util;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drameria.anyappprotect.R;
import com.drameria.csjanquanzhuanjia.entity.AdProgram;
import com.drameria.csjanquanzhuanjia.entity.AppItemHolder;

import java.util.List;

/**
 * 
 * <一键查杀application适配器>
 */

public class AdAppListAdapter extends BaseAdapter
{

    /**
     * Used only to read the two type-label string resources in getView.
     */
    private Activity context = null;

    /**
     * The list is held by reference, so the row count and contents follow whatever list the caller
     * passed in.
     */
    private List<AdProgram> propgramList;

    /**
     * Holds the holder for whichever row getView handled last; each call replaces it before use.
     */
    private AppItemHolder holder = null;

    private LayoutInflater inflater = null;

    /**
     * <默认构造函数>
     * 
     * @param context
     * @param dataList
     */

    public AdAppListAdapter(Activity context, List<AdProgram> dataList)
    {

        this.context = context;
        this.propgramList = dataList;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount()
    {
        return propgramList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return propgramList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            // A new row is inflated only when the list has no recycled view to offer; its four
            // child views are looked up once here.
            convertView = inflater.inflate(R.layout.ad_oneke_scam_list_item, null);
            holder = new AppItemHolder();

            holder.appRsIcon = (ImageView)convertView.findViewById(R.id.app_result_icon);
            holder.appIcon = (ImageView)convertView.findViewById(R.id.app_icon);
            holder.appName = (TextView)convertView.findViewById(R.id.app_name);
            holder.appType = (TextView)convertView.findViewById(R.id.app_type);

            // Storing the holder as the tag lets later reuses of this row skip the findViewById
            // lookups.
            convertView.setTag(holder);
        }
        else
        {
            holder = (AppItemHolder)convertView.getTag();
        }

        AdProgram program = propgramList.get(position);
        holder.appName.setText(program.getName());

        // A type of 2 is what the scan in AdAppManagerUtil sets for apps with the system flag; any
        // other value gets the second label.
        if (program.getAppType().intValue() == 2)
        {
            holder.appType.setText(context.getString(R.string.mystr_1379669650323));
        }
        else
        {
            holder.appType.setText(context.getString(R.string.mystr_1379669681260));
        }

        // With null or empty icon bytes, setImageBitmap is not called for this row.
        if (program.getIcon() != null && program.getIcon().length > 0)
        {
            holder.appIcon.setImageBitmap(BitmapFactory.decodeByteArray(program.getIcon(), 0, program.getIcon().length));
        }

        if (program.isHaveAd())
        {
            holder.appRsIcon.setImageResource(R.drawable.have_ad);
        }
        else
        {
            holder.appRsIcon.setImageResource(R.drawable.have_no_ad);
        }

        return convertView;
    }
}
