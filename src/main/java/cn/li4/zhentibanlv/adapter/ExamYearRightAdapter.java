/*
 * Renders one paper per JSONObject as a title prefixed by the year given through setYear, with an
 * icon picked from the "newtypes" code. ExamYearRight46Adapter uses it for its nested paper lists.
 */
package cn.li4.zhentibanlv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ExamYearRightAdapter extends ArrayAdapter {
    private Context mContext;
    private int year;

    /**
     * getView reads this value on every draw, so it has to be set before the list draws; until
     * then the int default 0 is used as the prefix.
     */
    public void setYear(int year) {
        this.year = year;
    }

    public ExamYearRightAdapter(Context context, int viewResourceId, List objects) {
        super(context, viewResourceId, objects);

        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = LayoutInflater.from(getContext()).inflate(R.layout.adapter_exam_year_right,parent,false);

        JSONObject jsonObject = (JSONObject) getItem(position);

        try {
            TextView tv = (TextView)view.findViewById(R.id.tv);
            // For example, year 0 (setYear never called) and title "A" show as "0 A".
            tv.setText(year+" "+jsonObject.getString("title"));

            ImageView img = (ImageView)view.findViewById(R.id.img);
            // Same table as ExamTypeAdapter: 2, 1 or 9, 4, 3, 5 and 6 each pick a drawable, and
            // any other code leaves the layout's image.
            int newTypes = jsonObject.getInt("newtypes");
            if(newTypes==2) {
                img.setImageResource(R.drawable.exam_type1);
            }else  if(newTypes==1||newTypes==9){
                img.setImageResource(R.drawable.exam_type2);
            }else  if(newTypes==4){
                img.setImageResource(R.drawable.exam_type3);
            }else  if(newTypes==3){
                img.setImageResource(R.drawable.exam_type4);
            }else  if(newTypes==5){   //听力
                img.setImageResource(R.drawable.exam_type6);
            }else  if(newTypes==6){
                img.setImageResource(R.drawable.exam_type5);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        return view;
    }
}
