/*
 * Displays exam categories from JSONObjects, each row showing a name, a progress line built from
 * "userdone" and "total", and an icon picked by the integer "newtypes" code. Any missing required
 * key ends the filling at that point, and the row is returned partly filled.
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

public class ExamTypeAdapter extends ArrayAdapter {
    private Context mContext;
    private int year;

    public void setYear(int year) {
        this.year = year;
    }

    public ExamTypeAdapter(Context context, int viewResourceId, List objects) {
        super(context, viewResourceId, objects);

        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = LayoutInflater.from(getContext()).inflate(R.layout.adapter_exam_type,parent,false);

        JSONObject jsonObject = (JSONObject) getItem(position);

        try {
            TextView tv = (TextView)view.findViewById(R.id.tv);
            tv.setText(jsonObject.getString("name"));

            TextView tv1 = (TextView)view.findViewById(R.id.tv1);
            // Builds the literal prefix 进度 followed by done/total, e.g. userdone 3 and total 10
            // give 进度3/10; nothing is divided, so a total of 0 simply prints as /0.
            tv1.setText("进度"+jsonObject.getInt("userdone")+"/"+jsonObject.getInt("total"));

            ImageView img = (ImageView)view.findViewById(R.id.img);
            // Codes 1 and 9 share one icon, 5 uses exam_type6 and 6 uses exam_type5, and a code
            // outside 1–6 and 9 matches no branch, leaving the layout's image.
            // ExamYearRightAdapter holds an identical table, so keeping the two alike gives a code
            // the same icon in both adapters.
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
